package icon.flash.draw;

import android.graphics.Matrix;

/**
 * Base of the drawn icons: the icon is laid out on a design grid, and matrix maps that grid to
 * the requested size at the requested offset.
 */
public class shapeImg {
    public int width, height;
    public Matrix matrix = new Matrix();

    public void init(float scaleX, float scaleY, int dpX, int dpY) {
        // Scale comes before the shift, so dpX and dpY are output pixels, not grid units.
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(dpX, dpY);
    }
}
