/*
 * Robolectric tests of the editor screen, driven through its buttons, bars and crop view. They
 * cover loading and downscaling, the emboss toggle, the adjustment bars, crop ratios and frame
 * dragging, rotation and flips, saving, sharing, the back dialog and the blur helper. Each test
 * opens a fresh editor from a generated picture with EditorHost and reads results from the bitmap
 * the crop view shows, often through the activity's static views. Native graphics mode makes the
 * pixel reads real.
 */
package com.raldera.offshore.emboss;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.raldera.offshore.emboss.Notification.MyApplication;
import com.raldera.offshore.emboss.utility.BlurBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.raldera.offshore.emboss.EditorHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    @Before
    public void setUp() {
        // Runs before each open, so every editor starts with the GL version and inline background
        // work already in place.
        prepare();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void opensTheImageOfItsIntentAtMost720OnASide() throws Exception {
        // 960 by 480 is scaled by 0.75 to 720 by 360, keeping the 2:1 shape.
        open(quarters(960, 480));
        assertEquals(720, shown().getWidth());
        assertEquals(360, shown().getHeight());
        // In the scaled picture the green quarter covers x below 360 and y below 180, and (620,
        // 300) falls in the red right half.
        assertEquals(Color.GREEN, shown().getPixel(100, 50));
        assertEquals(Color.RED, shown().getPixel(620, 300));
    }

    @Test
    public void anImageThatCannotBeReadShowsTheError() {
        open(Uri.fromFile(new File(app().getFilesDir(), "missing.png")), 0);
        assertEquals(app().getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
    }

    private static int relief(Bitmap embossed) {
        // (100, 75) is the first red column in the lower half of a 200 by 100 quarters picture, on
        // its edge with the blue; emboss leaves flat areas at 128, so the difference from 128
        // measures the relief there.
        return Color.red(embossed.getPixel(100, 75)) - 128;
    }

    @Test
    public void embossButtonEmbossesWithTheBarsStrengthGivesTheImageBackAndStartsAgainFromLaterEdits() throws Exception {
        Show_Image_Activity editor = open(quarters(200, 100));
        Bitmap original = shown();
        tap(editor, R.id.emboss_button);
        // The strength bar starts at 50 when emboss is turned on.
        assertEquals(50, Show_Image_Activity.seekBar_cartoon.getProgress());
        // (150, 50) lies in the flat red area, which comes out mid grey.
        assertEquals(0xFF808080, shown().getPixel(150, 50));
        int atHalf = relief(shown());
        assertTrue(atHalf > 0);

        SeekBar bar = Show_Image_Activity.seekBar_cartoon;
        bar.setProgress(100);
        // setProgress alone does not end a drag, so the listener's stop callback is called
        // directly to apply the new strength.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertTrue(relief(shown()) > atHalf);

        tap(editor, R.id.emboss_button);
        // A second tap turns emboss off and gives back the very bitmap shown before, not a copy.
        assertSame(original, shown());
        assertEquals(View.INVISIBLE, bar.getVisibility());

        tap(editor, R.id.crop_function);
        tap(editor, R.id.SQUARE);
        tap(editor, R.id.ok_crop);
        // A square crop of 200 by 100 is 100 by 100, so emboss now works from the cropped picture,
        // and turning it off returns that picture.
        Bitmap cropped = shown();
        tap(editor, R.id.emboss_button);
        assertEquals(100, shown().getWidth());
        tap(editor, R.id.emboss_button);
        assertSame(cropped, shown());
    }

    @Test
    public void theBrightnessBarOfTheAdjustPanelBrightensThePictureAndKeepsItsColour() throws Exception {
        Bitmap colour = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // 0xFF306090 has red 0x30 (48), green 0x60 and blue 0x90 (144).
        colour.eraseColor(0xFF306090);
        Show_Image_Activity editor = open(colour);
        tap(editor, R.id.adjustment_opration);
        SeekBar bar = Show_Image_Activity.seekBar1;
        // A press and release at 80% of the bar's width set it to roughly that share of its range,
        // so above 50.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f, 10);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, 10);
        idle();
        assertEquals(app().getString(R.string.britness_opration), Show_Image_Activity.coloroperation_name.getText());
        assertTrue(bar.getProgress() > 50);
        assertEquals(80, shown().getHeight());
        // Brightness adds the progress to each channel, within 3: a progress of 78 gives red 126
        // and blue 222, so the hue stays.
        assertEquals(0x30 + bar.getProgress(), Color.red(shown().getPixel(50, 40)), 3);
        assertEquals(0x90 + bar.getProgress(), Color.blue(shown().getPixel(50, 40)), 3);
    }

    @Test
    public void cropRatioButtonsSetTheFrameOkKeepsTheFramedPartAndCloseKeepsTheImage() throws Exception {
        Show_Image_Activity editor = open(quarters(300, 150));
        tap(editor, R.id.crop_function);
        int[] buttons = {R.id.FIT_IMAGE, R.id.SQUARE, R.id.btn3_4, R.id.btn4_3, R.id.btn9_16, R.id.btn16_9,
                R.id.btn17_5, R.id.FREE, R.id.CIRCLE, R.id.CIRCALE_SQUARE};
        // FIT_IMAGE and FREE start at the image's own 300:150 = 2, and CIRCLE and CIRCALE_SQUARE
        // at 1; the check allows 0.03 of slack.
        float[] ratios = {2, 1, 3 / 4f, 4 / 3f, 9 / 16f, 16 / 9f, 7 / 5f, 2, 1, 1};
        for (int i = 0; i < buttons.length; i++) {
            tap(editor, buttons[i]);
            Bitmap framed = Show_Image_Activity.mCropView.getCroppedBitmap();
            assertEquals(ratios[i], framed.getWidth() / (float) framed.getHeight(), 0.03);
            // The last two buttons, i >= 8, must give a transparent top-left pixel, and the first
            // eight must not.
            assertEquals(i >= 8, Color.alpha(framed.getPixel(0, 0)) == 0);
        }

        tap(editor, R.id.btn4_3);
        tap(editor, R.id.ok_crop);
        // A 4:3 frame across the full 150 height is 200 wide, and ok keeps exactly that part.
        assertEquals(200, shown().getWidth());
        assertEquals(150, shown().getHeight());

        Bitmap cropped = shown();
        tap(editor, R.id.crop_function);
        tap(editor, R.id.SQUARE);
        tap(editor, R.id.close_crop);
        // Closing crop keeps the cropped bitmap itself, and the view is left framing all 200 of
        // its width rather than the square.
        assertSame(cropped, shown());
        assertEquals(200, Show_Image_Activity.mCropView.getCroppedBitmap().getWidth());
    }

    @Test
    public void theFrameIsResizedInItsRatioAndMovedInsideTheImageAlsoWhenCropIsOpenedAgain() throws Exception {
        Show_Image_Activity editor = open(quarters(300, 150));
        tap(editor, R.id.crop_function);
        // Crop is opened and closed first, so the frame is tested on a second opening.
        tap(editor, R.id.close_crop);
        tap(editor, R.id.crop_function);
        tap(editor, R.id.btn4_3);
        CropImageView view = Show_Image_Activity.mCropView;
        // The image's top inside the view; the touch y values below are given from it.
        float top = CropImageView.mImageRectInView.top;
        // The 4:3 frame spans the image's height, centred: its right-bottom corner is at x 266.7.
        touch(view, MotionEvent.ACTION_DOWN, 266, top + 159);
        // Dragging the bottom-right corner up and left shrinks the frame, which keeps 4:3 and ends
        // under 100 high.
        touch(view, MotionEvent.ACTION_MOVE, 200, top + 100);
        touch(view, MotionEvent.ACTION_UP, 200, top + 100);
        Bitmap framed = view.getCroppedBitmap();
        assertEquals(4 / 3f, framed.getWidth() / (float) framed.getHeight(), 0.03);
        assertTrue(framed.getHeight() < 100);

        touch(view, MotionEvent.ACTION_DOWN, 120, top + 50);
        // A drag from inside the frame to far past the image moves the frame, which stops at the
        // image's bottom-right corner, where the quarters picture is red.
        touch(view, MotionEvent.ACTION_MOVE, 1000, top + 1000);
        touch(view, MotionEvent.ACTION_UP, 1000, top + 1000);
        framed = view.getCroppedBitmap();
        assertEquals(4 / 3f, framed.getWidth() / (float) framed.getHeight(), 0.03);
        assertEquals(Color.RED, framed.getPixel(framed.getWidth() - 1, framed.getHeight() - 1));
    }

    private static void release(View bar, float fraction) {
        // x 10 lands on the vertical bar, and the fraction of its height sets where along it the
        // release falls, 0 being its top edge.
        touch(bar, MotionEvent.ACTION_UP, 10, bar.getHeight() * fraction);
    }

    @Test
    public void adjustmentBarsChangeTheImageOkKeepsItAndCloseRestoresIt() throws Exception {
        Bitmap colour = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        colour.eraseColor(0xFF306090);
        Show_Image_Activity editor = open(colour);
        Bitmap original = shown();
        tap(editor, R.id.adjustment_opration);
        // Brightness 40 is set directly; after the right bar's release at its middle, red and blue
        // each show +40, within 3.
        Show_Image_Activity.seekBar1.setProgress(40);
        release(Show_Image_Activity.verticalSeekBarRight, 0.5f);
        assertEquals(app().getString(R.string.saturation_opration), Show_Image_Activity.coloroperation_name.getText());
        int brighter = shown().getPixel(50, 50);
        assertEquals(0x30 + 40, Color.red(brighter), 3);
        assertEquals(0x90 + 40, Color.blue(brighter), 3);

        // Released at the top, the right bar takes the colour out: red and blue meet within 2.
        release(Show_Image_Activity.verticalSeekBarRight, 0);
        int grey = shown().getPixel(50, 50);
        assertEquals(Color.red(grey), Color.blue(grey), 2);

        // Released at the top, the left bar is named contrast and moves red further from 128 than
        // it was in the grey picture.
        release(Show_Image_Activity.verticalSeekBarLeft, 0);
        assertEquals(app().getString(R.string.contrast_opration), Show_Image_Activity.coloroperation_name.getText());
        assertTrue(Math.abs(Color.red(shown().getPixel(50, 50)) - 128) > Math.abs(Color.red(grey) - 128));

        tap(editor, R.id.close_adjustment);
        // Close gives back the bitmap that was shown before the panel opened.
        assertSame(original, shown());

        tap(editor, R.id.adjustment_opration);
        Show_Image_Activity.seekBar1.setProgress(40);
        release(Show_Image_Activity.verticalSeekBarRight, 0.5f);
        // Ok keeps the brightened picture.
        tap(editor, R.id.ok_britness);
        assertEquals(0x30 + 40, Color.red(shown().getPixel(50, 50)), 3);
    }

    @Test
    public void rotateTurnsTheImageAndFlipMirrorsIt() throws Exception {
        Show_Image_Activity editor = open(quarters(200, 100));
        tap(editor, R.id.rotetion_menu);
        // Clockwise turns 200 by 100 into 100 by 200: the green top-left quarter goes to the top
        // right, and the red right half goes to the bottom.
        tap(editor, R.id.rotate_clockwise);
        assertEquals(100, shown().getWidth());
        assertEquals(Color.GREEN, shown().getPixel(90, 10));
        assertEquals(Color.RED, shown().getPixel(10, 190));
        // Anticlockwise undoes the turn, so green is back at the top left.
        tap(editor, R.id.rotate_anticlkwise);
        assertEquals(200, shown().getWidth());
        assertEquals(Color.GREEN, shown().getPixel(10, 10));

        // After flip_vertical green is at the top right; flip_horizontal then moves it to the
        // bottom right and brings blue to the top right.
        tap(editor, R.id.flip_vertical);
        assertEquals(Color.GREEN, shown().getPixel(190, 10));
        tap(editor, R.id.flip_horizontal);
        assertEquals(Color.GREEN, shown().getPixel(190, 90));
        assertEquals(Color.BLUE, shown().getPixel(190, 10));
    }

    private static File[] savedIn(File parent) {
        return new File(parent, "Emboss Photo Effect Editor").listFiles();
    }

    @Test
    public void saveWritesAJpegOfTheImageToStorageOrElseToTheFilesDir() throws Exception {
        Show_Image_Activity editor = open(quarters(200, 100));
        // Opening the editor already starts loading an interstitial ad.
        assertTrue(MyApplication.interstitial.isLoading());
        tap(editor, R.id.download_image);
        // External storage is not mounted here, so the file goes into the named folder under the
        // files dir.
        File[] saved = savedIn(app().getFilesDir());
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The saved JPEG has the width of the rl layout on screen.
        assertEquals(editor.findViewById(R.id.rl).getWidth(), options.outWidth);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(editor, R.id.download_image);
        // Once storage reports mounted, the next save goes to the folder on external storage.
        assertEquals(1, savedIn(Environment.getExternalStorageDirectory()).length);
    }

    @Test
    public void withRemoveAdBoughtNoAdIsAskedForAndSavingRunsAtOnce() throws Exception {
        // The purchase flag is written before open, so the editor starts with it set.
        app().getSharedPreferences("In_app_purchase", 0).edit().putString("remove_ad", "yes").commit();
        Show_Image_Activity editor = open(quarters(200, 100));
        tap(editor, R.id.download_image);
        // With the flag set, no interstitial is loading and the save happens on the tap itself.
        assertFalse(MyApplication.interstitial.isLoading());
        assertEquals(1, savedIn(app().getFilesDir()).length);
    }

    @Test
    public void shareSavesThenOffersTheFileThroughTheProviderAndNothingWhenSavingFails() throws Exception {
        Show_Image_Activity editor = open(quarters(200, 100));
        File folder = new File(app().getFilesDir(), "Emboss Photo Effect Editor");
        // A plain file with the folder's name stops the folder from being made, so saving fails: a
        // toast appears and no chooser starts.
        assertTrue(folder.createNewFile());
        tap(editor, R.id.shar_button);
        assertEquals("Photo could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        folder.delete();
        tap(editor, R.id.shar_button);
        assertEquals("Photo saved to gallery", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content uri through the app's file provider, naming the saved
        // file.
        assertEquals("content", stream.getScheme());
        assertEquals("com.raldera.offshore.emboss.provider", stream.getAuthority());
        File[] saved = savedIn(app().getFilesDir());
        assertTrue(stream.getPath().endsWith("/" + saved[0].getName()));
    }

    @Test
    public void backAsksFirstThenOpensTheMainScreenAndDeletesTheCameraPhoto() throws Exception {
        File photo = write(quarters(200, 100), "camera.jpg");
        // Source id 1 marks a camera photo, which leaving through back is expected to delete.
        Show_Image_Activity editor = open(Uri.fromFile(photo), 1);
        tap(editor, R.id.back_button);
        ((BackDialog) ShadowDialog.getLatestDialog()).negative.performClick();
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        tap(editor, R.id.back_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((BackDialog) dialog).positive.performClick();
        // The positive answer opens the main screen, finishes the editor and deletes the camera
        // photo.
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertFalse(photo.exists());

        // After destroy, a double_tap event on the local broadcast must not make the tool list
        // visible.
        opened.destroy();
        View tools = editor.findViewById(R.id.ll_listbox);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("com.myApp.CUSTOM_EVENT").putExtra("from", "double_tap"));
        idle();
        assertNotEquals(View.VISIBLE, tools.getVisibility());
    }

    @Test
    public void blurBuilderGivesABlurredCopyAtThirtyPercent() {
        Bitmap sharp = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // A 100 by 50 bitmap, white with its left half painted black.
        sharp.eraseColor(Color.WHITE);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 50; y++) {
                sharp.setPixel(x, y, Color.BLACK);
            }
        }
        Bitmap blurred = BlurBuilder.blur(app(), sharp, 4);
        // 30% of 100 by 50 is 30 by 15.
        assertEquals(30, blurred.getWidth());
        assertEquals(15, blurred.getHeight());
        int spread = 0;
        for (int x = 0; x < 30; x++) {
            int red = Color.red(blurred.getPixel(x, 7));
            // Row 7 crosses the black-to-white edge; values strictly between 10 and 245 count as
            // blurred, and at least 4 of them show that the edge is spread over several pixels.
            if (red > 10 && red < 245) {
                spread++;
            }
        }
        assertTrue(spread >= 4);
    }
}
