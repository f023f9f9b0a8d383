// Replacement for the cn.Ragnarok image-filter library (not served here): only the emboss style,
// the one the editor uses, computed for real over the pixels.
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapFilter {
    public static final int EMBOSS_STYLE = 20;

    // Returns a new bitmap in the given style; styles other than emboss are not part of this
    // replacement and give the input back.
    public static Bitmap changeStyle(Bitmap bitmap, int style, float strength) {
        // Other styles come back unfiltered here, as the same bitmap; the library applies them.
        if (style != EMBOSS_STYLE) {
            return bitmap;
        }
        return emboss(bitmap, strength);
    }

    // Each pixel becomes mid grey plus the difference between its lower-right and upper-left
    // neighbours' brightness, so edges stand out in relief, more as the strength grows.
    private static Bitmap emboss(Bitmap bitmap, float strength) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        float gain = strength / 25f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int upperLeft = in[Math.max(y - 1, 0) * width + Math.max(x - 1, 0)];
                int lowerRight = in[Math.min(y + 1, height - 1) * width + Math.min(x + 1, width - 1)];
                int grey = Math.round(128 + gain * (brightness(lowerRight) - brightness(upperLeft)));
                grey = Math.max(0, Math.min(255, grey));
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]), grey, grey, grey);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private static float brightness(int colour) {
        return 0.299f * Color.red(colour) + 0.587f * Color.green(colour) + 0.114f * Color.blue(colour);
    }
}
