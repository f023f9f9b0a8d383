/*
 * Robolectric tests that drive the editor's text stickers through its screen, with native graphics
 * so bitmaps hold real pixels and text has real widths. Before each test, setUp opens the editor
 * on a black 300x200 image and keeps the frame that stickers join as children. The tests tap
 * buttons, send touch events and fill the text dialog. They then check the stickers in that frame,
 * their styling, which tool panels show, and the saved image. Stickers are found by child index,
 * in the order they were added.
 */
package com.raldera.offshore.emboss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.offshore.emboss.textclasses.StickerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static com.raldera.offshore.emboss.EditorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolsTest {
    private Show_Image_Activity editor;
    /**
     * Looked up once, so it still points at the first editor's frame after a test reopens the
     * editor; the first test therefore looks that frame up again.
     */
    private ViewGroup layer;

    @Before
    public void setUp() throws Exception {
        prepare();
        Bitmap black = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A black base means any pixel with red above 200 in the saved file comes from added text,
        // which brightPixels relies on.
        black.eraseColor(Color.BLACK);
        editor = open(black);
        layer = (ViewGroup) editor.findViewById(R.id.myframe);
    }

    private StickerTextView sticker(int index) {
        return (StickerTextView) layer.getChildAt(index);
    }

    // The sticker's views: its text, the delete handle and the resize-and-turn handle.
    private static View part(StickerTextView sticker, int index) {
        return sticker.getChildAt(index);
    }

    private static TextView text(StickerTextView sticker) {
        return (TextView) part(sticker, 0);
    }

    private static void doubleTap(View view) {
        // All four events share this down time and come 60 ms apart (0, 60, 120, 180 ms), at the
        // view's centre in its own coordinates.
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 60, actions[i], view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
    }

    /**
     * Precondition: the double tap must open a dialog whose view is an EditText, or
     * getLatestAlertDialog yields an older dialog or none. After the positive click, idle lets the
     * work posted by the dialog run.
     */
    private void type(StickerTextView sticker, String words) {
        doubleTap(sticker);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(words);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void textButtonAddsAStickerOnTheImageAndOpensTheTextTools() throws Exception {
        tap(editor, R.id.text_button);
        assertEquals(1, layer.getChildCount());
        assertEquals(editor.getString(R.string.sticker_hint), sticker(0).getText());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_listbox).getVisibility());

        // A second editor on another bitmap must also get exactly one sticker, counted in that
        // editor's own frame.
        editor = open(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        tap(editor, R.id.text_button);
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.myframe)).getChildCount());
    }

    @Test
    public void doubleTapEditsTheTextAndTheToolsThenActOnThatSticker() {
        tap(editor, R.id.text_button);
        // Done hides the tools first, so their return below comes from the double tap alone.
        tap(editor, R.id.done);
        doubleTap(sticker(0));
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_listbox).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The new sticker takes index 1 but the text goes into the first. Bold then reaches only
        // the first, so the tools act on the sticker last double-tapped rather than the newest.
        tap(editor, R.id.text_button);
        type(sticker(0), "Hello");
        assertEquals("Hello", sticker(0).getText());
        editor.findViewById(R.id.toolbar_bold).performClick();
        assertTrue(text(sticker(0)).getTypeface().isBold());
        // The untouched sticker's typeface may be null, so null counts as not bold.
        assertFalse(text(sticker(1)).getTypeface() != null && text(sticker(1)).getTypeface().isBold());
    }

    @Test
    public void stickersMoveResizeTurnAndDeleteAndATouchMovesTheControls() {
        tap(editor, R.id.text_button);
        tap(editor, R.id.text_button);
        // With two stickers, only the newest shows its resize-and-turn handle.
        assertEquals(View.INVISIBLE, part(sticker(0), 2).getVisibility());
        assertEquals(View.VISIBLE, part(sticker(1), 2).getVisibility());

        StickerTextView first = sticker(0);
        float x = first.getX(), y = first.getY(), middleX = first.getWidth() / 2f, middleY = first.getHeight() / 2f;
        // Drag offsets are in the sticker's own coordinates; a (30, 20) move must shift its
        // position by the same amount.
        touch(first, MotionEvent.ACTION_DOWN, middleX, middleY);
        touch(first, MotionEvent.ACTION_MOVE, middleX + 30, middleY + 20);
        touch(first, MotionEvent.ACTION_UP, middleX + 30, middleY + 20);
        assertEquals(x + 30, first.getX(), 0.5);
        assertEquals(y + 20, first.getY(), 0.5);
        assertEquals(View.VISIBLE, part(first, 2).getVisibility());
        assertEquals(View.INVISIBLE, part(sticker(1), 2).getVisibility());

        // The handle is driven with points given in screen coordinates: the layer's origin plus
        // the sticker's position plus half its size.
        int[] origin = new int[2];
        layer.getLocationOnScreen(origin);
        float centreX = origin[0] + first.getX() + first.getWidth() / 2f;
        float centreY = origin[1] + first.getY() + first.getHeight() / 2f;
        View handle = part(first, 2);
        // From 40 px right of the centre to 80 px below it, the distance doubles (scale 2) and the
        // angle goes from 0 to 90 degrees, screen y pointing down.
        touch(handle, MotionEvent.ACTION_DOWN, centreX + 40, centreY);
        touch(handle, MotionEvent.ACTION_MOVE, centreX, centreY + 80);
        assertEquals(2, first.getScaleX(), 0.01);
        assertEquals(90, first.getRotation(), 0.5);

        // Clicking the delete handle removes the first sticker, hides the text tools entirely
        // (GONE) and brings back the options panel.
        part(first, 1).performClick();
        idle();
        assertEquals(1, layer.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_listbox).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_options).getVisibility());
    }

    @Test
    public void toolsSwitchStylesAndSetTheFaceTheSizeAndTheColour() {
        tap(editor, R.id.text_button);
        type(sticker(0), "Hi there");
        TextView text = text(sticker(0));
        int[] styles = {R.id.toolbar_bold, R.id.toolbar_italic};
        int[] expected = {Typeface.BOLD, Typeface.ITALIC};
        for (int i = 0; i < styles.length; i++) {
            editor.findViewById(styles[i]).performClick();
            // Only the tested bit is compared, since a typeface may carry other style bits. After
            // the second click the typeface may be null, which counts as style 0.
            assertEquals(expected[i], text.getTypeface().getStyle() & expected[i]);
            editor.findViewById(styles[i]).performClick();
            assertEquals(0, text.getTypeface() == null ? 0 : text.getTypeface().getStyle() & expected[i]);
        }
        editor.findViewById(R.id.toolbar_underline).performClick();
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        editor.findViewById(R.id.toolbar_underline).performClick();
        assertEquals(0, text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        // Narrow letters make a face change show up in the measured width; face 3 must differ from
        // the current one.
        float width = text.getPaint().measureText("iiii");
        ListView faces = (ListView) editor.findViewById(R.id.fontname_list);
        faces.performItemClick(null, 3, 3);
        assertNotEquals(width, text.getPaint().measureText("iiii"), 0.5);

        ListView sizes = (ListView) editor.findViewById(R.id.fontsize_list);
        sizes.performItemClick(null, 2, 2);
        // Size item 2 is 22 sp, turned into pixels by the scaled density.
        assertEquals(22 * editor.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.1);

        editor.findViewById(R.id.toolbar_fontcolor).performClick();
        // Colour item 2 is expected to be red.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Color.RED, text.getCurrentTextColor());
    }

    @Test
    public void doneHidesTheControlsAndBackWithTheToolsOpenClearsTheText() {
        tap(editor, R.id.text_button);
        tap(editor, R.id.done);
        // Done leaves the controls and tools INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, part(sticker(0), 1).getVisibility());
        assertEquals(View.INVISIBLE, part(sticker(0), 2).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.ll_listbox).getVisibility());

        // A second sticker is added while the first exists. Back then leaves none, so it clears
        // the first as well.
        tap(editor, R.id.text_button);
        editor.onBackPressed();
        assertEquals(0, layer.getChildCount());
    }

    /**
     * Fails with an exception if no file was saved.
     */
    private int brightPixels() throws Exception {
        tap(editor, R.id.download_image);
        File[] saved = new File(app().getFilesDir(), "Emboss Photo Effect Editor").listFiles();
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // Deleting the file keeps the next call from reading an older save first.
        saved[0].delete();
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int bright = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The 200 threshold allows for JPEG softening near the edges of the text.
                if (Color.red(image.getPixel(x, y)) > 200) {
                    bright++;
                }
            }
        }
        return bright;
    }

    @Test
    public void savingIncludesTheText() throws Exception {
        // Before any sticker, the black image has no bright pixels.
        assertEquals(0, brightPixels());
        tap(editor, R.id.text_button);
        // Done is tapped before saving; the sticker's hint text must then add more than 50 bright
        // pixels.
        tap(editor, R.id.done);
        assertTrue(brightPixels() > 50);
    }
}
