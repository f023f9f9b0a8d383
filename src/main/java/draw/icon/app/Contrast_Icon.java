/*
 * Draws a glyph from a path laid out on a 50x50 grid, mapped to the requested size through the
 * inherited init and matrix, and filled with one anti-aliased paint.
 */
package draw.icon.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import icon.flash.draw.shapeImg;

public class Contrast_Icon extends shapeImg{
    float gridHeight = 50,gridWidth = 50;
    public Paint paint = new Paint();
    public ContrastPath path = new ContrastPath();
    public Contrast_Icon(int Width, int Height, int dpX, int dpY)
    {
        width  = Width;
        height = Height;
        // init receives pixels per grid unit, so a 100x100 icon gives 2 on each axis. The path is
        // transformed once, with the matrix as init leaves it.
        super.init(width/gridWidth, height/gridHeight, dpX, dpY);
        path.transform(matrix);
        paint.setColor(0x4A5E578B);
        paint.setAntiAlias(true);
    }
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    class ContrastPath extends Path {
        public ContrastPath() {
            moveTo(42.55f, 7.50f);
            quadTo(50.05f, 14.50f, 50.05f, 25.00f);//Q
            quadTo(50.05f, 35.65f, 42.55f, 42.65f);//Q
            quadTo(35.55f, 50.00f, 25.05f, 50.00f);//Q
            quadTo(14.35f, 50.00f, 7.50f, 42.65f);//Q
            quadTo(0.00f, 35.85f,  0.00f, 25.00f);//Q
            quadTo(-0.15f, 14.50f, 7.50f, 7.50f);//Q
            quadTo(14.35f,  0.00f, 25.05f, 0.00f);//Q
            quadTo(35.55f,  0.00f, 42.55f, 7.50f);//Q

            // This inner contour runs counterclockwise on screen, opposite to the outer one. Under
            // the default winding fill, the left half-disc inside the ring is therefore left
            // unfilled.
            moveTo(24.85f, 6.35f);
            quadTo(16.85f, 6.35f, 11.85f, 12.00f);//Q
            quadTo(6.20f, 17.00f,  6.20f, 25.00f);//Q
            quadTo(6.20f, 33.15f, 11.85f, 38.15f);//Q
            quadTo(16.85f, 43.85f,24.85f, 43.85f);//Q
            lineTo(24.85f, 6.35f);
        }
    }

}
