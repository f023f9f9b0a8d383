package com.raldera.offshore.emboss;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The saturation bar: upright like the left bar, but turned the other way, its minimum at the
 * top.
 */
public class VerticalSeekBar_Right extends VerticalSeekBar_Left
{
    public VerticalSeekBar_Right(Context context)
    {
        super(context);
    }

    public VerticalSeekBar_Right(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void turnUpright(Canvas canvas)
    {
        // A bar point (u, v) lands at screen (width - v, u), so the minimum u = 0 is at the top.
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
    }

    @Override
    protected int progressAt(float y)
    {
        // Progress grows downwards. Example: max 100, height 400, y = 100 gives 25.
        return (int) (getMax() * y / getHeight());
    }

    @Override
    protected int adjustmentName()
    {
        return R.string.saturation_opration;
    }
}
