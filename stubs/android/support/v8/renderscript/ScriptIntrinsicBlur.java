// Replacement for the support RenderScript blur intrinsic: a Gaussian blur computed in Java, a row
// pass then a column pass, with the edges repeated.
package android.support.v8.renderscript;

import android.graphics.Color;

public class ScriptIntrinsicBlur {
    private float radius = 5;
    private Allocation input;

    /**
     * The element is not checked here; the real intrinsic accepts only U8 or U8_4 elements and
     * throws on others.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    // Like the intrinsic, it takes a radius above 0 and up to 25.
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25): " + radius);
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    // The blur runs in Java here, so there is no native script to free.
    public void destroy() {
    }

    public void forEach(Allocation output) {
        int reach = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] weights = new float[2 * reach + 1];
        float sum = 0;
        for (int i = -reach; i <= reach; i++) {
            weights[i + reach] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += weights[i + reach];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        int[] rows = new int[input.pixels.length];
        pass(input.pixels, rows, input.width, input.height, weights, 1, 0);
        pass(rows, output.pixels, input.width, input.height, weights, 0, 1);
    }

    // One direction of the blur: each pixel is the weighted sum of its neighbours along (dx, dy).
    private static void pass(int[] from, int[] to, int width, int height, float[] weights, int dx, int dy) {
        int reach = weights.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int i = -reach; i <= reach; i++) {
                    int sx = Math.max(0, Math.min(width - 1, x + i * dx));
                    int sy = Math.max(0, Math.min(height - 1, y + i * dy));
                    int colour = from[sy * width + sx];
                    float w = weights[i + reach];
                    a += w * Color.alpha(colour);
                    r += w * Color.red(colour);
                    g += w * Color.green(colour);
                    b += w * Color.blue(colour);
                }
                to[y * width + x] = Color.argb(Math.round(a), Math.round(r), Math.round(g), Math.round(b));
            }
        }
    }
}
