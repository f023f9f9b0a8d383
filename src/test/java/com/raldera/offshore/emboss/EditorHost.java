/*
 * Static helpers shared by the editor tests. prepare sets up the host before each test, and open
 * builds a Show_Image_Activity for an image file and runs its looper. shown reads the picture the
 * editor currently shows, and touch and tap send synthetic touches. open, shown and opened all
 * work on static state, so they refer to the most recently opened editor.
 */
package com.raldera.offshore.emboss;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the editor's tests (a device with GL ES 2, background work run in line),
 * and the taps and pictures they use.
 */
class EditorHost {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void prepare() {
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the upper 16 bits, so 0x20000 reports GL ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // AsyncTask work runs on the calling thread, so background image work is done by the time
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    static void idle() {
        // Advances the main looper by 1.5 s, so posted and delayed work due within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    // Left half blue, right half red, the top-left quarter green.
    static Bitmap quarters(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                // For 200 by 100, columns 0 to 99 form the left half, with rows 0 to 49 green and
                // rows 50 to 99 blue, while columns 100 to 199 stay red; with an odd width the
                // extra column goes to the red side.
                bitmap.setPixel(x, y, y < height / 2 ? Color.GREEN : Color.BLUE);
            }
        }
        return bitmap;
    }

    static File write(Bitmap bitmap, String name) throws IOException {
        File file = new File(app().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument has no effect and the file decodes back to the
        // same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    // The last editor opened, to take it through the rest of its life.
    static ActivityController<Show_Image_Activity> opened;

    static Show_Image_Activity open(Uri image, int sourceId) {
        // e1 is the source id, set as the main screen sets it: 0 for a gallery image, 1 for a
        // camera photo.
        Intent intent = new Intent(app(), Show_Image_Activity.class).setData(image).putExtra("e1", sourceId);
        // setup() runs create, start, post-create, resume and visible, so the editor is on screen
        // before the looper is idled.
        opened = Robolectric.buildActivity(Show_Image_Activity.class, intent).setup();
        Show_Image_Activity editor = opened.get();
        idle();
        return editor;
    }

    static Show_Image_Activity open(Bitmap image) throws IOException {
        // Every call writes to the same picked.png, replacing the previous picture.
        return open(Uri.fromFile(write(image, "picked.png")), 0);
    }

    static Bitmap shown() {
        // mCropView is static on the activity, so this reads whichever editor set it last.
        return ((BitmapDrawable) Show_Image_Activity.mCropView.getDrawable()).getBitmap();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, and no meta keys are held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // A press and release on one of the editor's buttons, then time for its animations.
    static void tap(Show_Image_Activity editor, int id) {
        View button = editor.findViewById(id);
        // (1, 1) lies inside any button larger than a pixel; a press followed by a release gives
        // both touch listeners and click handlers a full tap.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        idle();
    }
}
