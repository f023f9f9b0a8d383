/*
 * Runs a single-photo editing screen on Android. It loads a picture from the launching intent's
 * URI on a background task and shows it in a CropImageView. The user can crop to preset ratios,
 * rotate, flip, tune brightness, saturation and contrast, toggle an emboss filter and place text
 * stickers, then save or share the composed layout. Each tool button highlights and vibrates on
 * press; on release it fades the main option bar ll_options out and one tool panel in, and the
 * panel's close or OK button reverses that. The bitmap shown in mCropView is the shared working
 * image: crop, adjustment and emboss read it and write their result back, so their effects stack.
 * Sticker selection arrives through the StickerView.Returnno callback and text-panel events
 * through local broadcasts handled by onNotice, while saving and sharing go through
 * showInterstitial.
 */
package com.raldera.offshore.emboss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.emboss.Notification.MyApplication;
import com.raldera.offshore.emboss.Notification.SharedPreferenceManager;
import com.raldera.offshore.emboss.textclasses.FontTypeface_Adapter;
import com.raldera.offshore.emboss.textclasses.Font_TextSize_Adapter;
import com.raldera.offshore.emboss.textclasses.StickerTextView;
import com.raldera.offshore.emboss.textclasses.StickerView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Implements StickerView.Returnno so that a sticker can report its index through ObjectNo, which
 * makes that sticker the current one.
 */
public class Show_Image_Activity extends AppCompatActivity implements StickerView.Returnno {
    /**
     * Holds the last slide animation loaded for the crop ratio list; each show or hide of the list
     * loads a fresh one into this field.
     */
    private Animation animation;
    /**
     * Touch targets for the toolbar and the tool panels. Each gets an OnTouchListener in onCreate
     * that tints it on ACTION_DOWN and acts on ACTION_UP.
     */
    RelativeLayout Back_Button, Shar_Button, Emboss_Button, Crop_Function_Button, Adjustment_Oppration_Button,
            Download_Image, Ok_Adjustment, Close_Adjustment, ok_crop, Close_Crop, li_option_crop,
            britness_setting, flip_setting, Close_Rotation, menuView,
            Text_Button, Text_Done, Rotetion_Menu;
    LinearLayout ll_options, Rotate_Clockwise_Button, Rotate_Anticlkwise_Button, Flip_Horizontal_Button, Flip_Vertical_Button,
            Text_Listbox, Scrollview_Allname, Croplistview;
    ScrollView CropscrollView;
    /**
     * The choices in the crop ratio list; backgroundcolochang clears the pressed tint on all ten
     * of them at once.
     */
    TextView btn3_4, btn4_3, btn9_16, btn16_9, btn17_5, SQUARE, FIT_IMAGE,
            FREE, CIRCLE, CIRCALE_SQUARE;
    /**
     * Label in the adjustment panel; the brightness bar writes its title here when a drag starts.
     */
    public static TextView coloroperation_name;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The view that holds the working bitmap. It is static so the static helpers can reach it, and
     * since each onCreate assigns it again it points at the view of the most recently created
     * instance.
     */
    public static CropImageView mCropView;
    public static Flipanimation Flip_Opration;
    /**
     * 100 means the crop ratio list is closed and 101 that it is open. The list toggle reads it,
     * and scroll_view_fadout sets it back to 100.
     */
    public static int cropListState = 100;
    /**
     * True while the next emboss press turns the filter on; each press flips it.
     */
    private boolean isFirstImage = true;
    /*
     * Text
     */
    Uri bmpUri;
    /**
     * The bitmap shown before the current emboss started. A second emboss press puts it back and
     * clears it. EmbossTask.onPostExecute sets it only while it is null, so repeated strength
     * changes keep the first one.
     */
    public Bitmap SaveImage_Bitmap = null;
    /**
     * The latest sticker text received with the aftertextset broadcast. The text toolbar handlers
     * find the sticker whose text equals it, and they do nothing while it is empty.
     */
    String inputtext = "";
    /**
     * Reason string of the last local broadcast; onNotice reads it and sets it back to empty in
     * each case.
     */
    String from = "";
    int count = 1;
    /**
     * Vertical margins of the sticker frame as computed by changeFrameSize.
     */
    public static int bottomMargin, topMargin;

    public static GPUImage mGPUImage;
    /**
     * Emboss output. EmbossTask.doInBackground writes it and onPostExecute shows it; AsyncTask
     * makes the background write visible on the UI thread.
     */
    private Bitmap changeBitmap = null;
    /**
     * The source for every EmbossTask run while emboss is on, so each strength change filters the
     * same pre-emboss picture.
     */
    private Bitmap SaveImage_Bitmap_for_emboss = null;
    /**
     * bitmap_con_adj is the base image captured when the adjustment panel opens. Apply_Bri_Adj_Con
     * always filters from it, and Close_Adjustment puts it back on screen.
     */
    public static Bitmap bitmap_con_adj, ThirdBitFinal;
    public static SeekBar seekBar1;//britness_Bar
    public static VerticalSeekBar_Left verticalSeekBarLeft;
    public static VerticalSeekBar_Right verticalSeekBarRight;
    public static SeekBar seekBar_cartoon;
    /**
     * Together with source_id, decides in backToMain whether outputURL is broadcast.
     */
    private boolean save_status = false;
    private String imageUrl, outputURL = null;
    private Uri imageUri;
    /**
     * Read from the intent extra e1. The value 1 makes backToMain delete the image at imageUri and
     * send the broadcast.
     */
    private int source_id;
    /**
     * ObjNo is the index the next text sticker gets and, after each successful insert, equals the
     * number of stickers. CurrentObj is the sticker whose controls are shown, and 1000 matches
     * none. Share_Text_Current is set back to 100 whenever the text panel closes.
     */
    public static int ObjNo, CurrentObj, Share_Text_Current = 100;
    public static Vibrator vibrator;
    /**
     * Text stickers in creation order. Each one's list index equals the objno it was given, which
     * lets the handlers use an objno directly as a list index.
     */
    ArrayList<StickerTextView> stickerText = new ArrayList<>();
    String imagestring;
    SharedPreferences sp_inapp;
    SharedPreferences.Editor editor_inapp;
    Handler handler;

    /*
     * Text Chages
     */
    String[] fonttypeface_name;
    int[] font_textsize_array;
    Font_TextSize_Adapter font_textSize_adapter;
    FontTypeface_Adapter fontTypeface_adapter;
    public static ListView FnameList, FsizeList;
    public static ImageView Share_Text;
    CanvasFrameLayout CanvasFrame;
    /**
     * Absolute path of the last file written by saveImage; shareImage reads it right after saving.
     */
    String savedImagePath = "";
    /**
     * origobjno keeps the last sticker index matched against inputtext and is reused as it stands
     * when no sticker matches.
     */
    int origobjno = 0, actionAfterAd = 0;
    RelativeLayout rl;
    /**
     * Base context kept so the static setImage can show its error toast.
     */
    public static Context context;
    SharedPreferenceManager sharedPreferenceManager;
    public static AdRequest adRequest;

    /**
     * Fits the sticker frame CanvasFrame over the image rect of the crop view. It is posted once,
     * one second after onCreate; if CropImageView.mImageRectInView is still null at that moment,
     * the frame keeps its layout. Example: with zero starting margins and an image rect at left 30
     * and top 120, the frame gets margins 30, 120, 30, 120.
     */
    final Runnable changeFrameSize = new Runnable() {
        public void run() {
            if (CropImageView.mImageRectInView != null) {
                RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) CanvasFrame.getLayoutParams();
                // Both margins add the rect's top offset, so the frame is inset by the same amount
                // above and below, and the left offset is used for both sides.
                bottomMargin = myParams.bottomMargin + (int) CropImageView.mImageRectInView.top;
                topMargin = myParams.topMargin + (int) CropImageView.mImageRectInView.top;
                // A fresh LayoutParams replaces the old one, so only these margins and the fill
                // sizes carry over from here.
                RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
                vp.setMargins((int) CropImageView.mImageRectInView.left, topMargin,
                        (int) CropImageView.mImageRectInView.left, bottomMargin);
                CanvasFrame.setLayoutParams(vp);
            }
        }
    };

    /**
     * Binds the views, wires every tool's listener, registers the local receiver that onDestroy
     * unregisters, and starts loading the image, whose result arrives later through setImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__image_);

        // FLAG_TRANSLUCENT_STATUS exists from API 19, so the window flag is set only there; the
        // tint manager then colours the status bar area transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
        /*
         * First Code startup
		 */
        mGPUImage = new GPUImage(getBaseContext());
        context = getBaseContext();
        Flip_Opration = new Flipanimation(getBaseContext(), "ImageView");
        rl = (RelativeLayout) findViewById(R.id.rl);
        // Logs a Main_Screen analytics event carrying a fixed id and screen name.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("id", "3");
        bundle.putString("Show_Image_Activity", "Image Edite Frame");
        this.mFirebaseAnalytics.logEvent("Main_Screen", bundle);
        /********** Menu Option *********/
        this.menuView = (RelativeLayout) findViewById(R.id.menuistem);
        // Receives the text-panel events that onNotice handles; it is registered here and
        // unregistered in onDestroy.
        IntentFilter iff = new IntentFilter("com.myApp.CUSTOM_EVENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.onNotice, iff);

        sharedPreferenceManager = new SharedPreferenceManager(this);
        Back_Button = (RelativeLayout) findViewById(R.id.back_button);
        Shar_Button = (RelativeLayout) findViewById(R.id.shar_button);
        Emboss_Button = (RelativeLayout) findViewById(R.id.emboss_button);
        Crop_Function_Button = (RelativeLayout) findViewById(R.id.crop_function);
        Adjustment_Oppration_Button = (RelativeLayout) findViewById(R.id.adjustment_opration);
        Rotetion_Menu = (RelativeLayout) findViewById(R.id.rotetion_menu);
        Download_Image = (RelativeLayout) findViewById(R.id.download_image);
        Rotate_Clockwise_Button = (LinearLayout) findViewById(R.id.rotate_clockwise);
        Rotate_Anticlkwise_Button = (LinearLayout) findViewById(R.id.rotate_anticlkwise);
        Flip_Horizontal_Button = (LinearLayout) findViewById(R.id.flip_horizontal);
        Flip_Vertical_Button = (LinearLayout) findViewById(R.id.flip_vertical);
        Text_Button = (RelativeLayout) findViewById(R.id.text_button);
        Text_Listbox = (LinearLayout) findViewById(R.id.ll_listbox);
        Share_Text = (ImageView) findViewById(R.id.share_image);
        Share_Text.setBackgroundResource(R.drawable.share);
        Text_Done = (RelativeLayout) findViewById(R.id.done);
        CanvasFrame = (CanvasFrameLayout) findViewById(R.id.myframe);
        // Sticker numbering restarts at 0 for each new activity, matching the empty stickerText
        // list.
        ObjNo = 0;
        FnameList = (ListView) findViewById(R.id.fontname_list);
        FsizeList = (ListView) findViewById(R.id.fontsize_list);
        seekBar_cartoon = (SeekBar) findViewById(R.id.seekBar_cartoon);
        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        // One rounded translucent background instance is shared by seekBar1 and seekBar_cartoon.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(100);
        gradientDrawable.setColor(getResources().getColor(R.color.button_transparent));
        gradientDrawable.setBounds(0, 0, 600, 600);
        seekBar1.setBackgroundDrawable(gradientDrawable);
        seekBar_cartoon.setBackgroundDrawable(gradientDrawable);
        // Sets a thumb drawn from the brightness icon just before the first draw, then removes
        // itself so the decode runs only once; returning true lets that draw go ahead.
        seekBar1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.brighgtness50);
                // The icon is drawn scaled into a 50 by 50 bitmap, whatever its own size, through
                // the src and dst rects.
                Bitmap mutableBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mutableBitmap);
                Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                Rect dst = new Rect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight());
                c.drawBitmap(icon, src, dst, null);
                BitmapDrawable newThumb = new BitmapDrawable(getResources(), mutableBitmap);
                seekBar1.setThumb(newThumb);
                seekBar1.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        coloroperation_name = (TextView) findViewById(R.id.coloroperation_name);
        FIT_IMAGE = (TextView) findViewById(R.id.FIT_IMAGE);
        SQUARE = (TextView) findViewById(R.id.SQUARE);
        btn3_4 = (TextView) findViewById(R.id.btn3_4);
        btn4_3 = (TextView) findViewById(R.id.btn4_3);
        btn9_16 = (TextView) findViewById(R.id.btn9_16);
        btn16_9 = (TextView) findViewById(R.id.btn16_9);
        btn17_5 = (TextView) findViewById(R.id.btn17_5);
        FREE = (TextView) findViewById(R.id.FREE);
        CIRCLE = (TextView) findViewById(R.id.CIRCLE);
        CIRCALE_SQUARE = (TextView) findViewById(R.id.CIRCALE_SQUARE);
        CropscrollView = (ScrollView) findViewById(R.id.verticalScrollView);
        CropscrollView.setVisibility(View.INVISIBLE);
        Croplistview = (LinearLayout) findViewById(R.id.croplistview);
        ll_options = (LinearLayout) findViewById(R.id.ll_options);
        li_option_crop = (RelativeLayout) findViewById(R.id.li_option_crop);
        li_option_crop.setVisibility(View.INVISIBLE);
        britness_setting = (RelativeLayout) findViewById(R.id.britness_setting);
        britness_setting.setVisibility(View.INVISIBLE);
        flip_setting = (RelativeLayout) findViewById(R.id.flip_setting);
        flip_setting.setVisibility(View.INVISIBLE);
        Close_Crop = (RelativeLayout) findViewById(R.id.close_crop);
        ok_crop = (RelativeLayout) findViewById(R.id.ok_crop);
        Close_Adjustment = (RelativeLayout) findViewById(R.id.close_adjustment);
        Ok_Adjustment = (RelativeLayout) findViewById(R.id.ok_britness);
        Close_Rotation = (RelativeLayout) findViewById(R.id.close_rotation);
        Scrollview_Allname = (LinearLayout) findViewById(R.id.scrollview_allname);
        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        // Handles and guides stay hidden until the crop panel opens; the crop button turns them
        // on.
        mCropView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
        mCropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        mCropView.setAnimationDuration(200);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A fresh start reads the source id e1 and the image URI from the intent and loads in the
        // background. Any exception, such as missing extras, is printed and leaves no image
        // loaded.
        if (savedInstanceState == null) {
            try {
                source_id = getIntent().getExtras().getInt("e1");
                imageUri = getIntent().getData();
                loadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On recreation the bitmap stored under a1 goes straight to setImage, which shows the
            // not-found toast when it is null.
            imageUrl = savedInstanceState.getString("a2");
            source_id = savedInstanceState.getInt("a5");
            setImage((Bitmap) savedInstanceState.getParcelable("a1"));
        }
        verticalSeekBarLeft = (VerticalSeekBar_Left) findViewById(R.id.seekBar2);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(100);
        gd.setColor(getResources().getColor(R.color.button_transparent));
        gd.setBounds(600, 600, 0, 0);
        verticalSeekBarLeft.setBackgroundDrawable(gd);
        verticalSeekBarRight = (VerticalSeekBar_Right) findViewById(R.id.seekBar3);
        verticalSeekBarRight.setBackgroundDrawable(gd);
        // The same one-time thumb setup as seekBar1, using the saturation icon.
        verticalSeekBarLeft.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.saturation50);
                Bitmap mutableBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mutableBitmap);
                Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                Rect dst = new Rect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight());
                c.drawBitmap(icon, src, dst, null);
                BitmapDrawable newThumb = new BitmapDrawable(getResources(), mutableBitmap);
                verticalSeekBarLeft.setThumb(newThumb);
                verticalSeekBarLeft.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;

            }
        });

        // The same one-time thumb setup, using the contrast icon.
        verticalSeekBarRight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.contrast50);
                Bitmap mutableBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mutableBitmap);
                Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                Rect dst = new Rect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight());
                c.drawBitmap(icon, src, dst, null);
                BitmapDrawable newThumb = new BitmapDrawable(getResources(), mutableBitmap);
                verticalSeekBarRight.setThumb(newThumb);
                verticalSeekBarRight.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // A fade-in followed at once by a fade-out on the same view replaces the pending animation
        // values and listener, so each panel ends up hidden. Before the first layout getHeight()
        // returns 0, so no slide takes place here.
        View_fadin(li_option_crop);
        View_fadout(li_option_crop);
        View_fadin(britness_setting);
        View_fadout(britness_setting);
        View_fadin(flip_setting);
        View_fadout(flip_setting);
		/*
         * Text Value
		 */
        View_fadout(Text_Listbox);
        // Fade-out then fade-in on ll_options leaves the main option bar showing at start.
        ll_options_fadout();
        ll_options_fadin();
        // Font names and sizes come from array resources; the click handlers map list positions
        // one to one onto these arrays.
        fonttypeface_name = getResources().getStringArray(R.array.font_name);
        font_textsize_array = getResources().getIntArray(R.array.font_size);
        fontTypeface_adapter = new FontTypeface_Adapter(this, fonttypeface_name);
        font_textSize_adapter = new Font_TextSize_Adapter(this, font_textsize_array);
        FnameList.setAdapter(fontTypeface_adapter);
        FsizeList.setAdapter(font_textSize_adapter);

        // Rotetion_Menu
        Rotetion_Menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every tool button follows this pattern: ACTION_DOWN tints the button and
                // vibrates for 50 ms, and ACTION_UP runs the action and clears the tint. Returning
                // true claims the whole gesture, so ACTION_UP reaches this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Rotetion_Menu.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        // Opening a tool hides the emboss strength bar.
                        seekBar_cartoon.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Swaps the main option bar for the rotate and flip panel.
                        ll_options_fadout();
                        View_fadin(flip_setting);
                        Rotetion_Menu.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Close_Rotation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Close_Rotation.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        View_fadout(flip_setting);
                        ll_options_fadin();
                        Close_Rotation.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        // Crop_Function_Button
        Crop_Function_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Crop_Function_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        seekBar_cartoon.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:


                        // Removes any touch listener from the crop view, then enables it and shows
                        // handles and guides for the crop frame.
                        mCropView.setOnTouchListener(null);
                        mCropView.setEnabled(true);
                        mCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
                        mCropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
                        ll_options_fadout();
                        View_fadin(li_option_crop);
                        Crop_Function_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Close_Crop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Close_Crop.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Cancel restores FIT_IMAGE, hides handles and guides and disables the
                        // view without touching the bitmap, so the chosen crop frame is dropped.
                        mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                        mCropView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
                        mCropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
                        mCropView.setEnabled(false);
                        View_fadout(li_option_crop);
                        ll_options_fadin();
                        // The ratio list is closed only when it is open, so its slide-down
                        // animation is not played on a hidden list.
                        if (CropscrollView.getVisibility() == View.VISIBLE) {
                            scroll_view_fadout();
                        }
                        Close_Crop.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        ok_crop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ok_crop.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        mCropView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
                        mCropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
                        // The cropped result replaces the displayed bitmap, so later crops,
                        // adjustments and emboss start from it.
                        mCropView.setImageBitmap(mCropView.getCroppedBitmap());
                        mCropView.setEnabled(false);
                        View_fadout(li_option_crop);
                        ll_options_fadin();
                        if (CropscrollView.getVisibility() == View.VISIBLE) {
                            scroll_view_fadout();
                        }
                        ok_crop.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        // Adjustment_Oppration_Button
        Adjustment_Oppration_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Adjustment_Oppration_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        seekBar_cartoon.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            // Captures the current bitmap as the adjustment base. If the drawable
                            // is not a BitmapDrawable the cast throws, and the activity returns to
                            // MainActivity through backToMain.
                            bitmap_con_adj = ((BitmapDrawable) mCropView.getDrawable()).getBitmap();
                        } catch (Exception e) {
                            e.printStackTrace();
                            backToMain();
                        }
                        ll_options_fadout();
                        View_fadin(britness_setting);
                        seekBar1.setVisibility(View.VISIBLE);
                        verticalSeekBarLeft.setVisibility(View.VISIBLE);
                        verticalSeekBarRight.setVisibility(View.VISIBLE);
                        // Brightness and contrast start at 1 each time the adjustment panel opens,
                        // and saturation at 30, which leaves it unchanged. bitmap_con_adj holds the
                        // image as it was when the panel opened, so every change is computed from
                        // that base.
                        verticalSeekBarRight.setProgress(30);
                        verticalSeekBarLeft.setProgress(1);
                        seekBar1.setProgress(1);
                        Adjustment_Oppration_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Close_Adjustment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Close_Adjustment.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        View_fadout(britness_setting);
                        ll_options_fadin();
                        seekBar1.setVisibility(View.INVISIBLE);
                        verticalSeekBarLeft.setVisibility(View.INVISIBLE);
                        verticalSeekBarRight.setVisibility(View.INVISIBLE);
                        // Cancel puts back the base captured when the panel opened, dropping the
                        // adjusted result.
                        mCropView.setImageBitmap(bitmap_con_adj);
                        Close_Adjustment.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Ok_Adjustment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Ok_Adjustment.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // OK keeps whatever Apply_Bri_Adj_Con last put into mCropView; nothing
                        // else is stored.
                        View_fadout(britness_setting);
                        ll_options_fadin();
                        seekBar1.setVisibility(View.INVISIBLE);
                        verticalSeekBarLeft.setVisibility(View.INVISIBLE);
                        verticalSeekBarRight.setVisibility(View.INVISIBLE);
                        Ok_Adjustment.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        // Emboss effect button
        Emboss_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Emboss_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The emboss button alternates between two states. The first press shows
                        // the strength bar and runs the filter. The next press restores the
                        // pre-filter bitmap, if one was stored, hides the bar and forgets that
                        // bitmap, so the next emboss starts from the picture as it is then.
                        if (isFirstImage) {
                            // EmbossTask reads its strength from this bar, so the progress is set
                            // before the task starts; 50 gives a strength of 50.
                            seekBar_cartoon.setProgress(50);
                            seekBar_cartoon.setVisibility(View.VISIBLE);
                            new EmbossTask().execute();
                            isFirstImage = !isFirstImage;
                        } else {
                            if (SaveImage_Bitmap != null) {
                                mCropView.setImageBitmap(SaveImage_Bitmap);
                            }
                            SaveImage_Bitmap = SaveImage_Bitmap_for_emboss = null;
                            seekBar_cartoon.setVisibility(View.INVISIBLE);
                            isFirstImage = !isFirstImage;
                        }
                        Emboss_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });
		/*
		 * Text Oppration Button
		 */
        Text_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Text_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        rl.setDrawingCacheEnabled(true);
                        rl.setDrawingCacheEnabled(false);
                        try {
                            View_fadin(Text_Listbox);
                            // The sticker is inserted at index ObjNo. This only works while ObjNo
                            // equals stickerText.size(); otherwise add throws and the catch below
                            // swallows it. onCreate starts ObjNo with the empty list, and
                            // onBackPressed resets both together to keep them in step.
                            stickerText.add(ObjNo, new StickerTextView(Show_Image_Activity.this.getBaseContext(), Show_Image_Activity.this, ObjNo));
                            // The new sticker goes into CanvasFrame, the layout that
                            // changeFrameSize fits over the image.
                            CanvasFrame.addView(stickerText.get(ObjNo));
                            CurrentObj = ObjNo;
                            // With the new sticker made current, RemoveBordeAllObjects shows
                            // controls on it and hides them on every other sticker.
                            RemoveBordeAllObjects();
                            stickerText.get(ObjNo).setObjno(ObjNo);
                            stickerText.get(ObjNo).setDobbleClick();
                            ObjNo++;
                        } catch (Exception e) {
                        }
                        Text_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Text_Done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Text_Done.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        View_fadout(Text_Listbox);
                        ll_options_fadin();
                        Share_Text.setBackgroundResource(R.drawable.share);
                        Share_Text_Current = 100;
                        System.out.println("Current obj no===" + CurrentObj);
                        // Hides the control items of every sticker once the text panel closes.
                        for (int tab_no = 0; tab_no < stickerText.size(); tab_no++) {
                            stickerText.get(tab_no).setControlItemsHiddenMytool(true);
                        }
                        Text_Done.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });
        /*
         * Text Setting To array Adapter
		 */
        FnameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Finds the sticker whose text equals inputtext; if several match the last one
                // wins, and if none match origobjno keeps its earlier value. The objno works as a
                // list index because each sticker was inserted at the index equal to its objno.
                if (!inputtext.equals("")) {
                    for (int ij = 0; ij < stickerText.size(); ij++) {
                        if (inputtext.equals(stickerText.get(ij).getText())) {
                            origobjno = stickerText.get(ij).getObjno();
                        }
                    }
                    // Passes the font name at the clicked position to that sticker; the name list
                    // closes only when a font was applied.
                    stickerText.get(origobjno).setTface(fonttypeface_name[arg2]);
                    View_fadout(FnameList);
                    CurrentObj = origobjno;
                }
            }
        });
        FsizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!inputtext.equals("")) {
                    for (int ij = 0; ij < stickerText.size(); ij++) {
                        if (inputtext.equals(stickerText.get(ij).getText())) {
                            origobjno = stickerText.get(ij).getObjno();
                        }
                    }
                    System.out.println("no==" + origobjno);
                    CurrentObj = origobjno;
                    stickerText.get(CurrentObj).setfontsize(font_textsize_array[arg2]);
                }
                // Unlike the name list, the size list closes even when inputtext is empty and
                // nothing was changed.
                View_fadout(FsizeList);
            }
        });

        findViewById(R.id.toolbar_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bold, italic, underline and colour use the same text lookup as the font lists,
                // then call one styling method on the matched sticker.
                if (!inputtext.equals("")) {
                    for (int ij = 0; ij < stickerText.size(); ij++) {
                        if (inputtext.equals(stickerText.get(ij).getText())) {
                            origobjno = stickerText.get(ij).getObjno();
                        }
                    }
                    System.out.println("no==" + origobjno);
                    CurrentObj = origobjno;
                    stickerText.get(CurrentObj).setbold();
                }
            }
        });

        findViewById(R.id.toolbar_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputtext.equals("")) {
                    for (int ij = 0; ij < stickerText.size(); ij++) {
                        if (inputtext.equals(stickerText.get(ij).getText())) {
                            origobjno = stickerText.get(ij).getObjno();
                        }
                    }
                    System.out.println("no==" + origobjno);
                    CurrentObj = origobjno;
                    stickerText.get(CurrentObj).setitalic();
                }
            }
        });

        findViewById(R.id.toolbar_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputtext.equals("")) {
                    for (int ij = 0; ij < stickerText.size(); ij++) {
                        if (inputtext.equals(stickerText.get(ij).getText())) {
                            origobjno = stickerText.get(ij).getObjno();
                        }
                    }
                    System.out.println("no==" + origobjno);
                    CurrentObj = origobjno;
                    stickerText.get(CurrentObj).setunderline();
                }
            }
        });

        findViewById(R.id.toolbar_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the size list first so at most one of the two lists is open; a second
                // press on this button closes the name list.
                if (FsizeList.getVisibility() == View.VISIBLE) {
                    View_fadout(FsizeList);
                }
                if (FnameList.getVisibility() != View.VISIBLE) {
                    View_fadin(FnameList);
                } else {
                    View_fadout(FnameList);
                }
            }
        });

        findViewById(R.id.toolbar_fontcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputtext.equals("")) {
                    for (int ij = 0; ij < stickerText.size(); ij++) {
                        if (inputtext.equals(stickerText.get(ij).getText())) {
                            origobjno = stickerText.get(ij).getObjno();
                        }
                    }
                    System.out.println("no==" + origobjno);
                    CurrentObj = origobjno;
                    stickerText.get(CurrentObj).setMyColor(Show_Image_Activity.this);
                }
            }
        });

        findViewById(R.id.toolbar_fontsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FnameList.getVisibility() == View.VISIBLE) {
                    View_fadout(FnameList);
                }
                if (FsizeList.getVisibility() != View.VISIBLE) {
                    View_fadin(FsizeList);
                } else {
                    View_fadout(FsizeList);
                }
            }
        });

        // The same fade-in then fade-out pairing as above, leaving both font lists hidden at
        // start.
        View_fadin(FsizeList);
        View_fadout(FsizeList);
        View_fadin(FnameList);
        View_fadout(FnameList);

        Rotate_Clockwise_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Rotate_Clockwise_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Rotation is handed to the crop view with a 500 ms animation.
                        mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D, 500);
                        Rotate_Clockwise_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Rotate_Anticlkwise_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Rotate_Anticlkwise_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // ROTATE_M90D turns the image the other way, also over 500 ms.
                        mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D, 500);
                        Rotate_Anticlkwise_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Flip_Horizontal_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Flip_Horizontal_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Flips only when the crop view has a bitmap; the flip object is given the
                        // view itself.
                        if (((BitmapDrawable) mCropView.getDrawable()).getBitmap() != null) {
                            Flip_Opration.startFlip_Top_To_Bottom(mCropView);
                        }
                        Flip_Horizontal_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Flip_Vertical_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Flip_Vertical_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (((BitmapDrawable) mCropView.getDrawable()).getBitmap() != null) {
                            Flip_Opration.startFlip_Right_To_left(mCropView);
                        }
                        Flip_Vertical_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Scrollview_Allname.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Toggles the crop ratio list
        Croplistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Croplistview.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (cropListState == 100) {
                            scroll_view_fadin();
                            // Each opening scrolls the list back to its top.
                            CropscrollView.scrollTo(0, 0);
                            cropListState = 101;
                        } else {
                            scroll_view_fadout();
                        }
                        Croplistview.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        // crop_free_mode_view
        FIT_IMAGE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        FIT_IMAGE.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Clears the tint on all ten choices, sets the crop mode and closes the
                        // list; the ratio buttons below do the same with their own mode.
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        SQUARE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        SQUARE.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        btn3_4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn3_4.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        btn4_3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn4_3.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        btn9_16.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn9_16.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        btn16_9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn16_9.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        btn17_5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn17_5.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        // Sets a custom 7 to 5 ratio rather than one of the preset crop modes.
                        mCropView.setCustomRatio(7, 5);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        FREE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        FREE.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.FREE);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        CIRCLE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CIRCLE.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });
        CIRCALE_SQUARE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CIRCALE_SQUARE.setBackgroundColor(Color.parseColor("#E6000000"));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        backgroundcolochang();
                        mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                        scroll_view_fadout();
                        break;
                }
                return true;
            }
        });

        Back_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Back_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        Back_Button.setBackgroundColor(Color.TRANSPARENT);
                        // onBackPressed closes the innermost open text view first and asks for
                        // confirmation before leaving.
                        onBackPressed();
                        break;
                }
                return true;
            }
        });

        Download_Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Download_Image.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        seekBar_cartoon.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        actionAfterAd = 1;
                        showInterstitial();
                        Download_Image.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        Shar_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Shar_Button.setBackgroundColor(getResources().getColor(R.color.button_transparent));
                        vibrator.vibrate(50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Hides the text panel and calls setControlItemsHiddenMytool(true) on
                        // every sticker before the share path captures rl through saveImage.
                        View_fadout(Text_Listbox);
                        ll_options_fadin();
                        for (int tab_no = 0; tab_no < stickerText.size(); tab_no++) {
                            stickerText.get(tab_no).setControlItemsHiddenMytool(true);
                        }
                        actionAfterAd = 0;
                        showInterstitial();
                        Shar_Button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });

        // Brightness is applied only when the drag ends, so each release rebuilds the image once
        // from bitmap_con_adj.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                coloroperation_name.setText(getResources().getString(R.string.britness_opration));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Apply_Bri_Adj_Con();
            }
        });

        seekBar_cartoon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each release re-runs the filter with the new strength on
                // SaveImage_Bitmap_for_emboss, not on the shown result.
                new EmbossTask().execute();
            }
        });
        handler = new Handler();
        handler.postDelayed(changeFrameSize, 1000);
    }/* End  OnCreate*/


    /*
     * Frame to Image
     */

    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // Returns a new bitmap of bmp1's size and config with bmp1 drawn at the origin and bmp2,
        // scaled by getResizedBitmap, on top. Anything of bmp2 beyond bmp1's bounds is clipped by
        // the canvas. On any exception bmp1 itself is returned.
        try {
            Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, new Matrix(), null);
            Bitmap resizedbmp2 = getResizedBitmap(bmp1.getHeight(), bmp1.getWidth(), bmp2);
            canvas.drawBitmap(resizedbmp2, new Matrix(), null);
            return bmOverlay;
        } catch (Exception e) {
            e.printStackTrace();
            return bmp1;
        }
    }


    /**
     * Scales uniformly by one factor: portrait images are matched to newWidth, others to
     * newHeight, and the other side follows the aspect ratio. Example: a 400 by 800 image with
     * newWidth 600 scales by 1.5 to 600 by 1200. The height comes first in the parameter list.
     */
    public Bitmap getResizedBitmap(int newHeight, int newWidth, Bitmap imagebit) {
        int width = imagebit.getWidth();
        int height = imagebit.getHeight();
        if (width < height) {
            float scaleWidth = ((float) newWidth) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            return Bitmap.createBitmap(imagebit, 0, 0, width, height, matrix, false);
        }
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix2 = new Matrix();
        matrix2.postScale(scaleHeight, scaleHeight);
        return Bitmap.createBitmap(imagebit, 0, 0, width, height, matrix2, false);
    }

    /*
     * Text
     */

    public void RemoveBordeAllObjects() {
        // Shows control items only on the sticker at CurrentObj and hides them on all others; with
        // CurrentObj at 1000, or any index past the list, every sticker is hidden.
        for (int i = 0; i < stickerText.size(); i++) {
            if (CurrentObj == i) {
                stickerText.get(i).setControlItemsHidden(false);
            } else {
                stickerText.get(i).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Receives a sticker index, makes it current and updates the controls on all stickers.
     */
    @Override
    public void ObjectNo(int ono) {
        CurrentObj = ono;
        RemoveBordeAllObjects();
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, two
     * digits per byte, with a leading zero for values under 16; a byte 0x0a gives 0a. It returns
     * an empty string if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {

        }
        return "";
    }

    /**
     * Captures rl through its drawing cache, so text stickers are included in the saved image. The
     * file name is the time in milliseconds and a random number from 0 to 9999, plus ".jpg", so a
     * later save does not overwrite an earlier one. The savedImagePath field keeps the path for
     * shareImage, and the result tells whether the file was written.
     */
    private boolean saveImage() {
        // If getDrawingCache returns null, bm.compress throws inside the try below, which shows
        // the failure toast and returns false.
        rl.setDrawingCacheEnabled(true);
        Bitmap bm = rl.getDrawingCache();
        // Writes under the external storage root when it is mounted, otherwise under the app's
        // files directory; both branches name and write the file the same way.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(extStorageDirectory + "/Emboss Photo Effect Editor");
            // If the folder cannot be made, opening the stream below throws and the method returns
            // false.
            myDir.mkdirs();
            Random generator = new Random();
            int n = generator.nextInt(10000);
            String fname = System.currentTimeMillis() + "_" + n + ".jpg";
            File file = new File(myDir, fname);
            savedImagePath = file.getAbsolutePath();
            Log.i("Path of saved image.", savedImagePath);
            System.err.print("Path of saved image." + savedImagePath);
            try {
                FileOutputStream outStream = new FileOutputStream(file);
                try {
                    // JPEG at quality 100; the finally block closes the stream even when compress
                    // or flush throws.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
                Toast.makeText(getApplicationContext(), "Photo saved to gallery", Toast.LENGTH_SHORT).show();
                // bmpUri keeps a file URI of the saved image.
                bmpUri = Uri.fromFile(file);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Photo could not be saved", Toast.LENGTH_SHORT).show();
                Log.e("Exception", e.toString());
                return false;
            }
            // Asks the media scanner to index the new file; the callback only logs the path and
            // the content URI it got.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedImagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("MediaScanner", "Scanned " + path + ":");
                    Log.i("MediaScanner", "-> uri=" + uri);
                }//public void onScanCompleted
            });
        } else {

            File file = new File(getFilesDir() + "/Emboss Photo Effect Editor");
            file.mkdirs();
            Random generator = new Random();
            int n = generator.nextInt(10000);
            String fname = System.currentTimeMillis() + "_" + n + ".jpg";
            File myPath = new File(file, fname);
            savedImagePath = myPath.getAbsolutePath();
            Log.i("Path of saved image.", savedImagePath);
            System.err.print("Path of saved image." + savedImagePath);
            try {
                FileOutputStream outStream = new FileOutputStream(myPath);
                try {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
                Toast.makeText(getApplicationContext(), "Photo saved to gallery", Toast.LENGTH_SHORT).show();
                bmpUri = Uri.fromFile(myPath);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Photo could not be saved", Toast.LENGTH_SHORT).show();
                Log.e("Exception", e.toString());
                return false;
            }
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedImagePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("MediaScanner", "Scanned " + path + ":");
                            Log.i("MediaScanner", "-> uri=" + uri);
                        }

                    });


        }
        return true;
    }

    private void shareImage() {
        // Saving comes first because the share intent points at the path that saveImage stores in
        // savedImagePath; nothing is shared when the file could not be written.
        if (!saveImage()) {
            return;
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        Uri uri;
        //check marshmallows
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the share uses a content URI from FileProvider under the authority made
            // of the package name plus .provider; earlier versions share a plain file URI.
            uri = FileProvider
                    .getUriForFile(Show_Image_Activity.this,
                            getApplicationContext().getPackageName()
                                    + ".provider", new File(savedImagePath));
        } else {
            uri = Uri.fromFile(new File(savedImagePath));
        }

        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // A failure to start the chooser is swallowed, so the user sees only the save toast.
            startActivity(Intent.createChooser(sharingIntent, "Share Photo Via"));
        } catch (Exception ex) {

        }
    }


    /**
     * Slides ll_options down by its own height while fading it over 300 ms, and makes it INVISIBLE
     * at the end so it no longer takes touches.
     */
    public void ll_options_fadout() {
        ll_options.animate().translationY(ll_options.getHeight()).alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ll_options.setVisibility(View.INVISIBLE);
                    }

                });

    }


    public void ll_options_fadin() {
        // Moves ll_options back into place and fades it in; VISIBLE is set when the animation
        // starts so the fade can be seen.
        ll_options.animate().translationY(0).alpha(1.0f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        ll_options.setVisibility(View.VISIBLE);
                    }

                });
    }

    /*
     * View Fade In and Fade Out
     */

    public void View_fadout(final View v) {
        // The same slide-down fade as ll_options_fadout, for any view; setListener replaces the
        // listener on that view's animator.
        v.animate().translationY(v.getHeight()).alpha(0.0f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.INVISIBLE);
                    }

                });

    }

    public void View_fadin(final View v) {
        // The same fade-in as ll_options_fadin, for any view.
        v.animate().translationY(0).alpha(1.0f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        v.setVisibility(View.VISIBLE);
                    }

                });
    }

    public void scroll_view_fadout() {
        // Plays slide_down on the crop ratio list, hides the list at once and marks it closed.
        animation = AnimationUtils.loadAnimation(Show_Image_Activity.this, R.anim.slide_down);
        CropscrollView.startAnimation(animation);
        CropscrollView.setVisibility(View.INVISIBLE);
        cropListState = 100;

    }

    public void backgroundcolochang() {
        // Clears the pressed tint on all ten ratio choices.
        FIT_IMAGE.setBackgroundColor(Color.TRANSPARENT);
        SQUARE.setBackgroundColor(Color.TRANSPARENT);
        btn3_4.setBackgroundColor(Color.TRANSPARENT);
        btn4_3.setBackgroundColor(Color.TRANSPARENT);
        btn9_16.setBackgroundColor(Color.TRANSPARENT);
        btn16_9.setBackgroundColor(Color.TRANSPARENT);
        btn17_5.setBackgroundColor(Color.TRANSPARENT);
        FREE.setBackgroundColor(Color.TRANSPARENT);
        CIRCLE.setBackgroundColor(Color.TRANSPARENT);
        CIRCALE_SQUARE.setBackgroundColor(Color.TRANSPARENT);
    }

    public void scroll_view_fadin() {
        // Makes the list visible before starting slide_up, so the animation is drawn.
        CropscrollView.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(Show_Image_Activity.this, R.anim.slide_up);
        CropscrollView.startAnimation(animation);
    }

    /**
     * Static so the load task and the restore path can both show a bitmap; it shrinks the bitmap
     * with resizeImageForImageView before showing it. A null bitmap or any exception shows the
     * not-found toast through the static context.
     */
    public static void setImage(Bitmap b) {
        hideLoading();
        try {
            if (b != null) {
                mCropView.setImageBitmap(resizeImageForImageView(b));
            } else {
                Toaster.make(context, R.string.error_img_not_found);
            }
        } catch (Exception e) {
            Toaster.make(context, R.string.error_img_not_found);
        }

    }

    /**
     * Has no body; setImage calls it first.
     */
    public static void hideLoading() {
    }

    /**
     * Caps the longer side at 720 pixels and keeps the aspect ratio with integer division: 1440 by
     * 1080 becomes 720 by 540, and 1000 by 3000 becomes 240 by 720. An image within 720 on both
     * sides is returned as the same object.
     */
    public static Bitmap resizeImageForImageView(Bitmap originalImage) {
        int MAXIMUM_TEXTURE_SIZE = 720;
        if (originalImage.getHeight() > MAXIMUM_TEXTURE_SIZE
                || originalImage.getWidth() > MAXIMUM_TEXTURE_SIZE) {
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            if (originalImage.getWidth() > originalImage.getHeight()) {
                height = MAXIMUM_TEXTURE_SIZE * originalImage.getHeight()
                        / originalImage.getWidth();
                width = MAXIMUM_TEXTURE_SIZE;
            } else {
                width = MAXIMUM_TEXTURE_SIZE * originalImage.getWidth()
                        / originalImage.getHeight();
                height = MAXIMUM_TEXTURE_SIZE;
            }
            return Bitmap.createScaledBitmap(originalImage, width, height, true);
        }
        return originalImage;
    }


    @Override
    public void onBackPressed() {
        // Closes at most one thing per press, in this order: the size list, the name list, then
        // the text panel; only when none is open does the leave dialog appear.
        if (FsizeList.getVisibility() == View.VISIBLE) {
            View_fadout(FsizeList);
        } else if (FnameList.getVisibility() == View.VISIBLE) {
            View_fadout(FnameList);
        } else if (Text_Listbox.getVisibility() == View.VISIBLE) {
            View_fadout(Text_Listbox);
            ll_options_fadin();
            Share_Text.setBackgroundResource(R.drawable.share);
            Share_Text_Current = 100;
            // Closing the text panel with Back deletes every text sticker: CurrentObj 1000 hides
            // all controls, the list and CanvasFrame are emptied, and ObjNo goes back to 0 to stay
            // equal to the list size.
            CurrentObj = 1000;
            RemoveBordeAllObjects();
            stickerText.clear();
            CanvasFrame.removeAllViews();
            ObjNo = 0;
        } else {
            displayBackDialog();
        }
    }

    /**
     * Shows BackDialog; confirming leaves through backToMain, and the other button only dismisses
     * it.
     */
    private void displayBackDialog() {
        final BackDialog dialog = new BackDialog(this);
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                backToMain();
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Frees the bitmaps, removes the stickers and returns to MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing MainActivity, then
     * finishes without a transition. For source_id 1 it deletes the image at imageUri through
     * UriToUrl.deleteUri; outputURL is broadcast when save_status is set or source_id is 1.
     */
    private void backToMain() {
        recycleBitmap();
        stickerText.clear();
        CanvasFrame.removeAllViews();
        Intent intent = new Intent(getApplicationContext(),
                MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
        if (source_id == 1) {
            UriToUrl.deleteUri(getApplicationContext(), imageUri);
        }
        if (save_status || source_id == 1) {
            UriToUrl.sendBroadcast(getApplicationContext(), outputURL);
        }
        finish();
    }

    /**
     * Recycles the shown bitmap before detaching it from the view, then the adjustment base; any
     * exception, such as a null from bitmap(), ends the method at that step.
     */
    private void recycleBitmap() {
        try {
            bitmap().recycle();
            mCropView.setImageBitmap(null);
            if (bitmap_con_adj != null)
                bitmap_con_adj.recycle();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the crop view's bitmap, or null when the drawable is missing or is not a
     * BitmapDrawable.
     */
    private Bitmap bitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) mCropView.getDrawable()).getBitmap();
        } catch (Exception e) {
        }
        return bitmap;
    }



    /**
     * Starts BitmapWorkerTask, which resolves the path and decodes the picture off the UI thread.
     */
    private void loadImage() throws Exception {
        new BitmapWorkerTask().execute();
    }


    /**
     * Its constructor runs on the calling thread and resolves imageUrl from imageUri through
     * UriToUrl.get; the display metrics are read when the task is created.
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BitmapLoader bitmapLoader;
        public BitmapWorkerTask(){
            imageUrl = UriToUrl.get(getApplicationContext(), imageUri);
            bitmapLoader = new BitmapLoader();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap b = null;
            try {
                // Passes the screen's pixel width and height and the resolved path to
                // BitmapLoader; any exception leaves b null.
                b = bitmapLoader.load(getApplicationContext(), new int[] { metrics.widthPixels, metrics.heightPixels }, imageUrl);
            } catch (Exception e) {
            }
            return b;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // A null result shows the not-found toast; otherwise setImage downsizes the bitmap and
            // shows it.
            if (bitmap != null){
                setImage(bitmap);
            } else {
                Toaster.make(context, R.string.error_img_not_found);
            }
        }
    }

    /**
     * Unless ads were removed, starts an interstitial load when none is loaded or loading and a
     * connection check answers, then installs the ad listener again, replacing the one set at the
     * previous resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!sharedPreferenceManager.get_Remove_Ad()) {
            if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoaded() && !MyApplication.interstitial.isLoading()) {
                ConnectionBuddy.getInstance()
                        .hasNetworkConnection(
                                new NetworkRequestCheckListener() {
                                    @Override
                                    public void onResponseObtained() {
                                        // Called when http request for
                                        // response-string is successful.
                                        MyApplication.interstitial.loadAd(new AdRequest.Builder().build());

                                    }

                                    @Override
                                    public void onNoResponse() {
                                        // Called when http request for
                                        // response-string fails.
                                    }
                                });

            }
            MyApplication.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The next ad starts loading as soon as this one closes, before the pending
                    // action runs.
                    MyApplication.interstitial.loadAd(new AdRequest.Builder().build());

                    // actionAfterAd selects the action run after the ad closes: 0 means share and
                    // 1 means save. The download and share buttons set it just before calling
                    // showInterstitial.
                    if (actionAfterAd == 0) {
                        shareImage();
                    } else if (actionAfterAd == 1) {
                        saveImage();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // On a failed load, another load starts when the connection check answers and
                    // no load is already running.
                    if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoading()){
                        ConnectionBuddy.getInstance()
                                .hasNetworkConnection(
                                        new NetworkRequestCheckListener() {
                                            @Override
                                            public void onResponseObtained() {

                                                MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                                            }

                                            @Override
                                            public void onNoResponse() {
                                                // Called when http request for
                                                // response-string fails.
                                            }
                                        });
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the shown image from bitmap_con_adj, with seekBar1 as the brightness offset, the
     * left bar as contrast and the right bar divided by 30 as saturation; right progress 30 gives
     * 1.0, no change, and 15 gives 0.5. It does nothing before the adjustment panel has captured a
     * base.
     */
    public static void Apply_Bri_Adj_Con() {
        if (bitmap_con_adj != null) {
            try {
                Bitmap myBitmap = Bitmap_Combo(bitmap_con_adj, seekBar1.getProgress(), verticalSeekBarLeft.getProgress(), (verticalSeekBarRight.getProgress() / 30f));
                mCropView.setImageBitmap(myBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("my", "Problume In Adj Contrast");
            }
        }
    }

    /**
     * Builds three new bitmaps in turn: brightness per pixel, saturation through a ColorMatrix
     * draw, then contrast per pixel; source is only read. Example for a red of 100 with brightness
     * 1, saturation 1 and contrast 1: 100 plus 1 is 101; the contrast factor is 1.01 squared,
     * 1.0201; 101/255 is 0.3961, minus 0.5, times 1.0201, plus 0.5 gives 0.3940, times 255 is
     * 100.47, truncated to 100. Any exception returns source itself.
     */
    public static Bitmap Bitmap_Combo(Bitmap source, int brightness, float mycontrast, float mysaturation) {
        int pixR, pixG, pixB, pixA;
        Bitmap bmOut;
        try {
            int A, R, G, B;
            // bmOut keeps the source's config, so the brightness pass writes pixels in the same
            // format.
            bmOut = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
            int[] pixels = new int[source.getWidth() * source.getHeight()];
            source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

            int length = pixels.length;

            for (int i = length - 1; i >= 0; --i) {
                // The arithmetic shift keeps alpha's sign bits, but shifting A left by 24 below
                // drops them again, so alpha passes through unchanged.
                A = (pixels[i] >> 24);
                R = (pixels[i] >> 16) & 0xff;
                G = (pixels[i] >> 8) & 0xff;
                B = pixels[i] & 0xff;
                // apply the changes to RGB
                R += brightness;
                // Each channel is clamped to 0..255; for example 250 plus 10 gives 255.
                if (R > 255) {
                    R = 255;
                }
                if (R < 0) {
                    R = 0;
                }

                G += brightness;
                if (G > 255) {
                    G = 255;
                }
                if (G < 0) {
                    G = 0;
                }

                B += brightness;
                if (B > 255) {
                    B = 255;
                }
                if (B < 0) {
                    B = 0;
                }
                pixels[i] = (A << 24) | (R << 16) | (G << 8) | B;
            }
            bmOut.setPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            // The saturation pass draws into an ARGB_8888 bitmap, whatever the source config was.
            Bitmap bitmap = Bitmap.createBitmap(bmOut.getWidth(), bmOut.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            ColorMatrix saturationbit = new ColorMatrix();
            saturationbit.setSaturation(mysaturation);
            paint.setColorFilter(new ColorMatrixColorFilter(saturationbit));
            canvas.drawBitmap(bmOut, 0, 0, paint);
            // The contrast factor is ((100 + c) / 100) squared; c of 0 gives 1 and c of 10 gives
            // 1.21.
            float contrast = (100 + mycontrast) / 100;
            contrast *= contrast;
            // increase contrast
            Bitmap contrastBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            float mR, mG, mB;

            for (int i = pixels.length - 1; i >= 0; i--) {

                pixA = pixels[i] >> 24;
                // Shift binds tighter than &, so these reads match the masked reads of the
                // brightness pass.
                pixR = pixels[i] >> 16 & 0xFF;
                pixG = pixels[i] >> 8 & 0xFF;
                pixB = pixels[i] & 0xFF;

                mR = pixR / 255.0f;
                // Each channel is stretched around the midpoint 0.5 of the 0..1 range, then scaled
                // back and truncated; a factor above 1 pushes values away from 127.5.
                mR = (((mR - 0.5f) * contrast) + 0.5f) * 255.0f;
                mG = pixG / 255.0f;
                mG = (((mG - 0.5f) * contrast) + 0.5f) * 255.0f;
                mB = pixB / 255.0f;
                mB = (((mB - 0.5f) * contrast) + 0.5f) * 255.0f;

                pixR = (int) (mR);
                if (pixR > 255) {
                    pixR = 255;
                }
                if (pixR < 0) {
                    pixR = 0;
                }
                pixG = (int) (mG);
                if (pixG > 255) {
                    pixG = 255;
                }
                if (pixG < 0) {
                    pixG = 0;
                }
                pixB = (int) (mB);
                if (pixB > 255) {
                    pixB = 255;
                }
                if (pixB < 0) {
                    pixB = 0;
                }

                pixels[i] = (pixA << 24) | (pixR << 16) | (pixG << 8) | (pixB);
            }
            contrastBitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                    bitmap.getWidth(), bitmap.getHeight());
            return contrastBitmap;

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("my", "Problume In Adj Contrast");
        }
        return source;

    }

    /**
     * Logs a and b joined by an arrow under the tag my.
     */
    public void print(String a, String b) {

        Log.i("my", a + " -> " + b);
    }

    /**
     * onCreate calls this only on API 19 and above, where the translucent status flag exists.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent status bit, leaving the other window flags as they
        // are.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /*
    interstitialAd show
     */

    public void showInterstitial() {
        // When ads are removed the chosen action runs at once. With a loaded ad only show is
        // called here, and the action runs later in the onAdClosed of the listener set in
        // onResume.
        if (sharedPreferenceManager.get_Remove_Ad()) {
            if (actionAfterAd == 0) {
                shareImage();
            } else if (actionAfterAd == 1) {
                saveImage();
            }
        } else {
            if (MyApplication.interstitial != null && MyApplication.interstitial.isLoaded()) {
                MyApplication.interstitial.show();

            } else {
                // With no ad ready, a load starts when the connection check answers and none is
                // running, and the action then runs right away without an ad.
                if (!MyApplication.interstitial.isLoading()) {
                    ConnectionBuddy.getInstance()
                            .hasNetworkConnection(
                                    new NetworkRequestCheckListener() {
                                        @Override
                                        public void onResponseObtained() {

                                            MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                                        }

                                        @Override
                                        public void onNoResponse() {
                                            // Called when http request for
                                            // response-string fails.
                                        }
                                    });
                }
                if (actionAfterAd == 0) {
                    shareImage();
                } else if (actionAfterAd == 1) {
                    saveImage();
                }
            }
        }
    }


    /*
    Menu
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        // Reads from out of the extras: double_tap opens the text panel in place of the option bar
        // and sets count to 0, aftertextset stores the sent text in inputtext, and any other value
        // closes the text panel and sets count to 1. from is emptied after each case.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            from = bundle.getString("from", "");
            if (from.equals("double_tap")) {
                // The panel is made visible before View_fadin, and ll_options is set GONE, so the
                // option bar frees its space at once instead of fading.
                Text_Listbox.setVisibility(View.VISIBLE);
                ll_options.setVisibility(View.GONE);
                View_fadin(Text_Listbox);
                count = 0;
                from = "";
            } else if (from.equals("aftertextset")) {
                inputtext = bundle.getString("text");
                System.out.println("text==" + inputtext);
                from = "";
            } else {
                Text_Listbox.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);
                count = 1;
                from = "";
            }
        }
    };

    /**
     * Runs one emboss pass with the strength from seekBar_cartoon while a progress dialog is
     * shown; the dialog is built when the task is created, on the calling thread.
     */
    private class EmbossTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        float strength;
        ProgressDialog asyncDialog = new ProgressDialog(
                Show_Image_Activity.this);

        @Override
        protected void onPreExecute() {
            asyncDialog.setMessage("Loading");
            asyncDialog.setCanceledOnTouchOutside(false);
            asyncDialog.show();

            try {

                // The source bitmap is cached while the emboss is on, so that moving the slider
                // again filters the picture from before the emboss, not an already-embossed
                // result.
                if (SaveImage_Bitmap_for_emboss == null) {
                    SaveImage_Bitmap_for_emboss = ((BitmapDrawable) mCropView.getDrawable()).getBitmap();
                }
                bitmap = SaveImage_Bitmap_for_emboss;
                strength = seekBar_cartoon.getProgress();
                // Progress 0 becomes a strength of 2; progress 50 gives 50.
                if (strength < 1) {
                    strength = 2f;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                asyncDialog.dismiss();
                // cancel makes AsyncTask call onCancelled instead of onPostExecute, so the shown
                // bitmap stays as it was.
                cancel(true);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // After the first run bitmap is the cached pre-emboss source, not the shown image,
                // so strengths do not compound.
                changeBitmap = BitmapFilter.changeStyle(bitmap, BitmapFilter.EMBOSS_STYLE, strength);

            } catch (Exception ex) {
                ex.printStackTrace();
                cancel(true);
                asyncDialog.dismiss();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            asyncDialog.dismiss();

            mCropView.setImageBitmap(changeBitmap);
            // The pre-filter bitmap of this emboss is kept, so toggling emboss off returns to that
            // image.
            if (SaveImage_Bitmap == null) {
                SaveImage_Bitmap = bitmap;
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate so it gets no broadcasts after
        // destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onNotice);
        super.onDestroy();
    }

    /**
     * Lets the superclass write its state, then empties the bundle, so nothing from it reaches a
     * recreated activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
