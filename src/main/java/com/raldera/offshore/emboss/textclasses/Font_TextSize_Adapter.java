/*
 * Wraps the given sizes as Integer items in font_row rows, where ArrayAdapter shows each one as
 * its number's text.
 */
package com.raldera.offshore.emboss.textclasses;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.raldera.offshore.emboss.R;

/**
 * Lists the text sizes.
 */
public class Font_TextSize_Adapter extends ArrayAdapter<Integer>
{
    public Font_TextSize_Adapter(Context context, int[] sizes)
    {
        super(context, R.layout.font_row);
        for (int size : sizes)
        {
            add(size);
        }
    }
}
