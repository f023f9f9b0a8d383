/*
 * Robolectric tests of the app's entry points and a few helpers. They cover the splash's routing
 * by granted permissions, the order of the permission walk-through, and how the main screen hands
 * gallery and camera images to the editor. They also check when the reminder service posts or
 * clears its notification, the alarm it schedules, and how an icon draws and a square layout
 * measures. Permission grants, task lists, notifications and alarms are all set and read through
 * Robolectric shadows of the application's system services.
 */
package com.raldera.offshore.emboss;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.offshore.emboss.utility.SquaredRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import draw.icon.app.Contrast_Icon;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The Robolectric application, through which the helpers grant permissions and reach system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void assertOpened(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the started intent off Robolectric's queue, so successive
        // calls check successive starts; a call when nothing was started fails with a
        // NullPointerException.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithoutGrantsOpensThePermissionWalkThrough() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertOpened(splash, PermitionActivity.class);
        // With no permissions granted, the splash hands over to the permission screen and
        // finishes.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithAllGrantsOpensTheMainScreenAfterItsDelay() {
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // AsyncTask work runs inline, so only the looper's clock decides when the hand-off
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Nothing has started at 1400 ms, but MainActivity has by 1600 ms, so the splash delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpened(splash, MainActivity.class);
    }

    private static void assertIcon(Activity activity, int id, int drawable) {
        // Compares the resource id that Robolectric records as the source of the ImageView's
        // drawable.
        assertEquals(drawable, shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    // The user answers the last request; the permission is granted when the answer is yes.
    private void answer(PermitionActivity activity, boolean yes) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (yes) {
            // The grant is made before the callback, so the activity's own permission checks
            // inside it already see the new state.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static void assertAsked(PermitionActivity activity, int requestCode, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        // Only the first requested permission is checked, since each step is expected to ask for
        // one.
        assertEquals(permission, request.requestedPermissions[0]);
    }

    @Test
    public void allowAsksCameraThenReadThenWriteStorageAndThenGoesOn() {
        PermitionActivity activity = Robolectric.buildActivity(PermitionActivity.class).setup().get();
        View allow = activity.findViewById(R.id.tv_allow_permission);
        allow.performClick();
        assertAsked(activity, 111, CAMERA);
        // After a no, the last request is still the camera under code 111; the following tap is
        // answered yes.
        answer(activity, false);
        assertAsked(activity, 111, CAMERA);

        allow.performClick();
        answer(activity, true);
        // Once the camera is granted, the storage row shows a warning until read storage, asked
        // next under 112, is granted; write storage then follows under 113.
        assertIcon(activity, R.id.read_contacts_permission, R.mipmap.warning);
        assertAsked(activity, 112, READ_EXTERNAL_STORAGE);
        answer(activity, true);
        assertIcon(activity, R.id.read_contacts_permission, R.drawable.right_tick);
        assertAsked(activity, 113, WRITE_EXTERNAL_STORAGE);
        answer(activity, true);
        assertIcon(activity, R.id.camera_permission, R.drawable.right_tick);
        assertIcon(activity, R.id.read_contacts_permission, R.drawable.right_tick);
        // With all three granted, the allow button reads continue, and its next tap leaves for the
        // main screen.
        assertEquals(activity.getString(R.string.continue_txt), ((TextView) allow).getText().toString());

        allow.performClick();
        assertOpened(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    // Taps the button and answers the screen that it asks for with the result; returns the question.
    private static Intent ask(MainActivity main, int button, Intent result) {
        // The tap must start an activity for result, or the next line fails.
        main.findViewById(button).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // receiveResult delivers RESULT_OK with the given data to the main screen, as if the asked
        // screen had answered.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, result);
        return asked;
    }

    private static Intent openedEditor(MainActivity main) {
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(Show_Image_Activity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    @Test
    public void mainScreenStartsTheReminderAndOpensAGalleryPickInTheEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up the main screen also starts the Receiver service.
        assertEquals(Receiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ask(main, R.id.gallery_button, new Intent().setData(picked));
        Intent editor = openedEditor(main);
        assertEquals(picked, editor.getData());
        // The e1 extra marks where the image came from: 0 for a gallery pick, 1 for a camera
        // photo.
        assertEquals(0, editor.getIntExtra("e1", -1));
    }

    @Test
    public void mainScreenOpensACameraPhotoInTheEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The camera answers with no data intent, and the photo is expected at the EXTRA_OUTPUT
        // uri instead.
        Intent camera = ask(main, R.id.camera_button, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.raldera.offshore.emboss.provider", output.getAuthority());
        Intent editor = openedEditor(main);
        assertEquals(1, editor.getIntExtra("e1", -1));
        // The file exists although the camera stub wrote nothing, so the main screen must create
        // it before asking.
        assertTrue(new File(editor.getData().getPath()).exists());
    }

    private void putInFront(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the package of the top activity changes between calls; the class part is built from
        // it.
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void reminderIsPostedWhileNoTaskOrAnotherAppIsInFrontAndClearedWithThisOne() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ServiceController<Receiver> service = Robolectric.buildService(Receiver.class).create();
        // No task list has been set yet, and the first command posts one notification.
        service.startCommand(0, 1);
        assertEquals(1, notifications.size());
        putInFront(app.getPackageName());
        // With this app's own package in front, the reminder is cleared.
        service.startCommand(0, 2);
        assertEquals(0, notifications.size());

        putInFront("com.other.app");
        service.startCommand(0, 3);
        assertEquals(1, notifications.size());
        // The reminder is read back under notification id 1; its text must be one of the
        // notification_text entries, and tapping it opens the splash.
        Notification reminder = notifications.getNotification(1);
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.notification_text))
                .contains(shadowOf(reminder).getContentText().toString()));
        assertEquals(Splash.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void removingTheTaskSetsAnHourlyAlarmThatStartsTheReminder() {
        // setupService creates the service, and onTaskRemoved is then called with a null intent.
        Robolectric.setupService(Receiver.class).onTaskRemoved(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 60 * 60 * 1000 ms is one hour, and RTC_WAKEUP lets the alarm wake the device.
        assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(Receiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contrastIconDrawsItsShapeInsideTheRequestedSize() {
        // NATIVE graphics mode makes Robolectric rasterise real pixels, which getPixel needs here.
        Bitmap bitmap = Bitmap.createBitmap(140, 120, Bitmap.Config.ARGB_8888);
        new Contrast_Icon(100, 100, 20, 10).draw(new Canvas(bitmap));
        // The arguments are read as a 100 by 100 icon placed 20 across and 10 down: the two probes
        // inside it must be painted, while probes at x 125 and x 10 and at y 115 fall outside x 20
        // to 120 and y 10 to 110 and must stay transparent.
        assertNotEquals(0, bitmap.getPixel(70, 60));
        assertNotEquals(0, bitmap.getPixel(30, 60));
        assertEquals(0, bitmap.getPixel(125, 60));
        assertEquals(0, bitmap.getPixel(10, 60));
        assertEquals(0, bitmap.getPixel(70, 115));
    }

    @Test
    public void squaredRelativeLayoutMeasuresSquare() {
        SquaredRelativeLayout layout = new SquaredRelativeLayout(app);
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Given exactly 300 by 200, the layout takes the smaller side for both dimensions.
        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(200, layout.getMeasuredHeight());
    }
}
