package com.raldera.offshore.emboss;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over the image that holds the text stickers.
 */
public class CanvasFrameLayout extends FrameLayout {

    /**
     * Code uses this form; layouts inflate through the AttributeSet form.
     */
    public CanvasFrameLayout(Context context) {
        super(context);
    }

    public CanvasFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
