/*
 * Returns a blurred copy of a bitmap shrunk to 30% on each side, using the RenderScript blur
 * intrinsic, and also keeps that result in the static outputBitmap.
 */
package com.raldera.offshore.emboss.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {
    private static final float BITMAP_SCALE = 0.3f;

    public static Bitmap outputBitmap ;

    public static Bitmap blur(Context context,Bitmap image, float blurRadius) {
        // For example, a 1000x600 image gives 300x180, and the returned bitmap keeps that smaller
        // size.
        int width = Math.round(image.getWidth()* BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        if(width > 0 && height > 0) {
            Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
            outputBitmap = Bitmap.createBitmap(inputBitmap);

            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            rs.destroy();
        }

        // If either side rounds to 0, for example a 1 px side (0.3 rounds to 0), the bitmap from
        // the previous call is returned, or null on the first call.
        return outputBitmap;
    }
}
