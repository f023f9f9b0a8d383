/*
 * Puts a TextView into a StickerView as its main view and keeps the typeface, bold and italic
 * state, so each style change rebuilds the face from all three. Once setDobbleClick has installed
 * the detector, a double tap reports "double_tap" and opens a text dialog. Pressing OK in that
 * dialog reports "aftertextset" with the new text through sendEvent. Font names map to faces
 * through getTypeface, which the font list also uses, and colours come from a list dialog whose
 * positions index TEXT_COLOURS.
 */
package com.raldera.offshore.emboss.textclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldera.offshore.emboss.R;

/**
 * A sticker that shows text. A double tap opens a dialog to type it; the editor's text tools set
 * its face, size, style and colour.
 */
public class StickerTextView extends StickerView
{
    /**
     * Indexed by the position picked in R.array.text_colour_names, so both must list the same
     * colours in the same order.
     */
    private static final int[] TEXT_COLOURS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private TextView tv_main;
    private TypefaceManager typefaceManager;
    /**
     * The chosen face without any style; applyStyle adds bold and italic on top of it.
     */
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Toggled independently, so with both on the text is bold italic.
     */
    private boolean bold, italic;

    public StickerTextView(Context context, Returnno returnno, int objno)
    {
        super(context, returnno, objno);
        typefaceManager = new TypefaceManager(context.getAssets(), context);
        tv_main = new TextView(context);
        // Shows the hint text, white, 24 sp and centred, until the user types.
        tv_main.setText(R.string.sticker_hint);
        tv_main.setTextColor(Color.WHITE);
        tv_main.setTextSize(24);
        tv_main.setGravity(Gravity.CENTER);
        setMainView(tv_main);
    }

    public String getText()
    {
        return tv_main.getText().toString();
    }

    public void setDobbleClick()
    {
        // Replaces the detector held by StickerView; without this call a double tap does not open
        // the dialog.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                // Reported before the dialog shows, while the sticker still has its old text.
                sendEvent("double_tap", null);
                showTextDialog();
                return true;
            }
        });
    }

    private void showTextDialog()
    {
        final EditText input = new EditText(getContext());
        // The dialog starts with the current text, and cancelling leaves it unchanged.
        input.setText(getText());
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        tv_main.setText(input.getText().toString());
                        // Reports the text as the sticker now shows it.
                        sendEvent("aftertextset", getText());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The sticker is made with the activity's base context, so the dialog is attached to the
        // sticker's window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        dialog.getWindow().getAttributes().token = getWindowToken();
        dialog.show();
    }

    // The face of a name from R.array.font_name.
    public static Typeface getTypeface(TypefaceManager manager, String name)
    {
        // A switch on a null name throws a NullPointerException. Any name not listed here, such as
        // one added to the array without a case, falls back to Verdana.
        switch (name)
        {
            case "Aller Display": return manager.getAller_Display();
            case "Aller Lt": return manager.getAller_Lt();
            case "Aller Regular": return manager.getAller_Regular();
            case "Andale Mono": return manager.getAndale_Mono();
            case "Apple Braille": return manager.getApple_Braille();
            case "Arial Rounded Bold": return manager.getArial_Rounded_Bold();
            case "Arial Black": return manager.getArial_Black();
            case "Arial Narrow": return manager.getArial_Narrow();
            case "Baskerville": return manager.getBaskerville();
            case "Big Caslon": return manager.getBigCaslon();
            case "Caviar Dreams": return manager.getCaviar_Dreams();
            case "Chalkboard": return manager.getChalkboard();
            case "Futura Medium": return manager.getFutura_Medium();
            case "Gill Sans": return manager.getGillSans();
            case "Keyboard": return manager.getKeyboard();
            case "Ostrich Black": return manager.getOstrich_Black();
            case "Ostrich Light": return manager.getOstrich_Light();
            case "Ostrich Regular": return manager.getOstrich_Regular();
            case "Oswald Heavy": return manager.getOswald_Heavy();
            case "Oswald Light": return manager.getOswald_Light();
            case "Oswald Medium": return manager.getOswald_Medium();
            case "Oswald Regular": return manager.getOswald_Regular();
            case "Oswald Stencil": return manager.getOswald_Stencil();
            case "San Francisco Display": return manager.getSystem_San_Francisco_Display_Regular();
            default: return manager.getVerdana();
        }
    }

    public void setTface(String name)
    {
        typeface = getTypeface(typefaceManager, name);
        // Keeps the current bold and italic on the new face.
        applyStyle();
    }

    public void setfontsize(int size)
    {
        // setTextSize with an int is in sp, so the sizes scale with the user's font setting.
        tv_main.setTextSize(size);
    }

    public void setbold()
    {
        // Toggles, so a second call turns bold off again.
        bold = !bold;
        applyStyle();
    }

    public void setitalic()
    {
        italic = !italic;
        applyStyle();
    }

    public void setunderline()
    {
        // XOR flips only the underline flag, so each call toggles it and leaves the other paint
        // flags as they were.
        tv_main.setPaintFlags(tv_main.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
    }

    private void applyStyle()
    {
        // Combines the style flags: bold and italic together give 1 | 2 = 3, which is
        // Typeface.BOLD_ITALIC.
        tv_main.setTypeface(typeface, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
    }

    public void setMyColor(Activity activity)
    {
        new AlertDialog.Builder(activity)
                .setItems(R.array.text_colour_names, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the picked row's position, used directly as the index into
                        // TEXT_COLOURS.
                        tv_main.setTextColor(TEXT_COLOURS[which]);
                    }
                })
                .show();
    }
}
