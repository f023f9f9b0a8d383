/*
 * Shows each font name from the array in a row drawn in that font, looking the face up by name
 * through the same switch the text stickers use.
 */
package com.raldera.offshore.emboss.textclasses;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldera.offshore.emboss.R;

/**
 * Lists the font names, each in its own face.
 */
public class FontTypeface_Adapter extends ArrayAdapter<String>
{
    private TypefaceManager typefaceManager;

    public FontTypeface_Adapter(Context context, String[] fontNames)
    {
        super(context, R.layout.font_row, fontNames);
        typefaceManager = new TypefaceManager(context.getAssets(), context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // ArrayAdapter inflates font_row and sets the name as its text; the cast holds only while
        // that layout is a TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Names missing from the switch are drawn in Verdana.
        row.setTypeface(StickerTextView.getTypeface(typefaceManager, getItem(position)));
        return row;
    }
}
