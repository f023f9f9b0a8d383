/*
 * Shows a long toast from either a string resource id or a plain string, both through
 * Toast.makeText.
 */
package com.raldera.offshore.emboss;

import android.content.Context;
import android.widget.Toast;

public class Toaster
{
    public static void make(Context context,int toastMessage)
    {
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
    }

    public static void make(Context context, String toastMessage)
    {
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
    }
}
