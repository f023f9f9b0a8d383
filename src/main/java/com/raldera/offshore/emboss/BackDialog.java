package com.raldera.offshore.emboss;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Asks whether to leave the editor; the caller sets what yes (positive) and no (negative) do.
 */
public class BackDialog extends Dialog
{
    public View positive, negative;

    public BackDialog(Context context)
    {
        super(context);
        // The title feature has to be requested before setContentView sets the layout, or the
        // window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_back);
        positive = findViewById(R.id.positive);
        negative = findViewById(R.id.negative);
    }
}
