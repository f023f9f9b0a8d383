package com.raldera.offshore.emboss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Flips the picture of an image view: the view turns edge-on, the bitmap is mirrored, and the
 * view turns back, leaving the flipped bitmap in it.
 */
public class Flipanimation
{
    private static final int HALF_TURN_MILLIS = 150;
    Context context;
    String viewType;

    public Flipanimation(Context context, String viewType)
    {
        this.context = context;
        this.viewType = viewType;
    }

    // Upside down: turns about the horizontal axis.
    public void startFlip_Top_To_Bottom(View view)
    {
        flip(view, 1, -1);
    }

    // Mirrored left to right: turns about the vertical axis.
    public void startFlip_Right_To_left(View view)
    {
        flip(view, -1, 1);
    }

    private void flip(final View view, final float scaleX, final float scaleY)
    {
        Log.i("Flipanimation", "flip " + viewType);
        // A negative Y scale is the upside-down flip, so the turn is about the X axis.
        final boolean aboutX = scaleY < 0;
        // The first half stops edge-on at 90 degrees, where the bitmap swap cannot be seen.
        view.animate().rotationX(aboutX ? 90 : 0).rotationY(aboutX ? 0 : 90).setDuration(HALF_TURN_MILLIS)
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The view must be an ImageView holding a BitmapDrawable, or these casts
                        // throw.
                        ImageView imageView = (ImageView) view;
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        Matrix matrix = new Matrix();
                        // -1 on one axis mirrors the image along it; createBitmap makes a new
                        // bitmap.
                        matrix.preScale(scaleX, scaleY);
                        imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                        // Starting the second half from -90 brings the view in from the other side
                        // and ends flat at 0, so it looks like one turn.
                        view.setRotationX(aboutX ? -90 : 0);
                        view.setRotationY(aboutX ? 0 : -90);
                        view.animate().rotationX(0).rotationY(0).setDuration(HALF_TURN_MILLIS);
                    }
                });
    }
}
