package com.raldera.offshore.emboss;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The contrast bar: a SeekBar drawn and dragged upright, its minimum at the bottom. At the end of
 * a drag it names its adjustment and applies the three adjustments to the image.
 */
public class VerticalSeekBar_Left extends SeekBar
{
    public VerticalSeekBar_Left(Context context)
    {
        super(context);
    }

    public VerticalSeekBar_Left(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // The bar is laid out lying down, its length along the view's height.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Swapping width and height lays the bar out lying down, its length along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measured with the specs swapped and the result swapped back, so the view comes out tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // A new thumb or progress places its drawables along the view's width again.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        turnUpright(canvas);
        super.onDraw(canvas);
    }

    protected void turnUpright(Canvas canvas)
    {
        // A bar point (u, v) lands at screen (v, height - u), so the minimum u = 0 is at the
        // bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            // A disabled bar takes no touches, leaving them to the views behind.
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setProgress(progressAt(event.getY()));
                // The thumb is placed again for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                // The adjustment runs only when the finger lifts, not while dragging.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    Show_Image_Activity.coloroperation_name.setText(adjustmentName());
                    Show_Image_Activity.Apply_Bri_Adj_Con();
                }
                break;
        }
        return true;
    }

    protected int progressAt(float y)
    {
        // Screen y grows downwards, so the progress is inverted. Example: max 100, height 400, y =
        // 100 gives 75. setProgress holds values past either end to the range.
        return getMax() - (int) (getMax() * y / getHeight());
    }

    protected int adjustmentName()
    {
        return R.string.contrast_opration;
    }
}
