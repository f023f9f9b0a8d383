package com.raldera.offshore.emboss;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Turns the editor's image Uri into the string that BitmapLoader loads, and tidies up after it.
 */
public class UriToUrl
{
    public static String get(Context context, Uri uri)
    {
        // The loader parses the string back with Uri.parse.
        return uri.toString();
    }

    // Deletes the temporary camera image, a file Uri or a content Uri of its provider.
    public static void deleteUri(Context context, Uri uri)
    {
        if ("file".equals(uri.getScheme()))
        {
            // The result is not checked; a file already gone is passed over.
            new File(uri.getPath()).delete();
        }
        else
        {
            // A content Uri is deleted through its provider.
            context.getContentResolver().delete(uri, null, null);
        }
    }

    // Asks the media scanner to scan a saved path; without a path there is nothing to scan.
    public static void sendBroadcast(Context context, String path)
    {
        if (path != null)
        {
            // The scan adds the saved file to the media store so gallery apps show it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}
