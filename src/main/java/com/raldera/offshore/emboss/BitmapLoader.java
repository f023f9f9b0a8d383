package com.raldera.offshore.emboss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picked image, a gallery content Uri or the camera's file, sampled down by powers of
 * two until it fits the given size.
 */
public class BitmapLoader
{
    public Bitmap load(Context context, int[] size, String url) throws IOException
    {
        Uri uri = Uri.parse(url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's size into the options and allocates no pixels.
        options.inJustDecodeBounds = true;
        // Each pass opens its own stream, since decoding uses up the one before.
        decode(context, uri, options);
        options.inSampleSize = 1;
        // Example: 4000x3000 into 1080x1920 needs 4, as 4000/2 = 2000 still exceeds 1080 and
        // 4000/4 = 1000 fits.
        while (options.outWidth / options.inSampleSize > size[0] || options.outHeight / options.inSampleSize > size[1])
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(context, uri, options);
    }

    private Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException
    {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try
        {
            return BitmapFactory.decodeStream(in, null, options);
        }
        finally
        {
            in.close();
        }
    }
}
