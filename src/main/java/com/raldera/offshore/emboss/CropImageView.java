/*
 * Lays a bitmap out centred and scaled to fit the view, keeps a crop frame on top of it in view
 * coordinates, and maps that frame back to bitmap pixels when cropping. setupLayout runs on every
 * new drawable or new size and sets mScale and mImageRect, which drawing, touching and cropping
 * all read. Mode changes and quarter turns run through a ValueAnimatorWrapper, whose progress
 * drives mFrameRect or mAngle and a redraw. A touch-down picks a corner or the frame, and later
 * moves move or resize mFrameRect, clamped to mImageRect.
 */
package com.raldera.offshore.emboss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the image fitted in the view with a crop frame over it. While it is enabled and the
 * handles are shown, a touch moves the frame or drags a corner to resize it in the mode's ratio;
 * getCroppedBitmap returns the part of the image under the frame.
 */
public class CropImageView extends ImageView
{
    /**
     * ratioOf gives each mode's width-to-height ratio; FIT_IMAGE follows the image's own ratio and
     * FREE has none, so a resize keeps whatever shape the finger makes.
     */
    public enum CropMode { FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CIRCLE, CIRCLE_SQUARE, CUSTOM }

    /**
     * For the handles, NOT_SHOW hides the whole frame and passes touches on to ImageView; for the
     * guides it hides only the lines at the thirds.
     */
    public enum ShowMode { SHOW_ALWAYS, NOT_SHOW }

    public enum RotateDegrees
    {
        /**
         * value is in degrees for Canvas and Matrix rotation, where a positive angle turns
         * clockwise on screen.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int value;

        RotateDegrees(int value)
        {
            this.value = value;
        }
    }

    /**
     * In view pixels: the drawn handle size, how close a touch must land to a corner to grab it,
     * and the smallest side a resize may leave.
     */
    private static final float HANDLE_RADIUS = 14, TOUCH_RADIUS = 40, MIN_FRAME = 50;
    // Touch targets: the corners are 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom.
    private static final int NONE = -2, MOVE = -1;

    /**
     * Where the image is drawn in the view; the editor fits its text layer to it.
     */
    public static RectF mImageRectInView;

    /**
     * FIT_IMAGE by default, so a new image starts with the frame over all of it.
     */
    private CropMode mCropMode = CropMode.FIT_IMAGE;
    private ShowMode mHandleShowMode = ShowMode.SHOW_ALWAYS, mGuideShowMode = ShowMode.SHOW_ALWAYS;
    /**
     * Used only by CUSTOM, where width over height is X divided by Y; 2 and 1 give a frame twice
     * as wide as it is tall.
     */
    private float mCustomRatioX = 1, mCustomRatioY = 1;
    private int mAnimationDuration = 100;
    /**
     * Both are in view coordinates: mImageRect is where the bitmap is drawn and mFrameRect is the
     * crop frame, which the touch code keeps inside it.
     */
    private final RectF mImageRect = new RectF(), mFrameRect = new RectF();
    // View pixels per image pixel, and the turn drawn while a rotation runs.
    private float mScale = 1, mAngle = 0;
    /**
     * Holds NONE, MOVE or a corner index from 0 to 3; it is chosen on ACTION_DOWN and cleared on
     * up or cancel.
     */
    private int mTouched = NONE;
    /**
     * mLastX and mLastY are the previous event's position, used for move steps; mAnchorX and
     * mAnchorY are the corner that stays fixed during a resize.
     */
    private float mLastX, mLastY, mAnchorX, mAnchorY;
    /**
     * Filtering smooths the bitmap when it is drawn scaled into mImageRect.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * One paint serves the dimming fill, the outline, the guides and the handles, so each step
     * sets its own style and colour first.
     */
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context)
    {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // A drawable set before the first layout sees a width and height of 0 here, so setupLayout
        // returns and onSizeChanged lays it out later.
        setupLayout(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        setupLayout(w, h);
    }

    private Bitmap getBitmap()
    {
        Drawable drawable = getDrawable();
        // Only a bitmap drawable counts; with any other drawable the view draws nothing and a crop
        // returns null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    // Fits the image in the view, centred, and puts the frame of the current mode on it.
    private void setupLayout(int viewWidth, int viewHeight)
    {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || viewWidth == 0 || viewHeight == 0)
        {
            return;
        }
        // This scale fits the whole bitmap. For a 1000x800 view and a 2000x1000 bitmap, min(0.5,
        // 0.8) = 0.5, so the image is drawn 1000x500 and mImageRect is (0, 150, 1000, 650).
        mScale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * mScale, height = bitmap.getHeight() * mScale;
        mImageRect.set((viewWidth - width) / 2, (viewHeight - height) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2);
        // Stored as a copy, so later changes to mImageRect do not reach the shared static.
        mImageRectInView = new RectF(mImageRect);
        // The frame is reset without animation, which drops any earlier move or resize.
        mFrameRect.set(frameFor(mCropMode));
        invalidate();
    }

    // The largest frame of the mode's ratio, centred on the image; FREE takes the whole image.
    private RectF frameFor(CropMode mode)
    {
        float ratio = ratioOf(mode);
        float width = mImageRect.width(), height = mImageRect.height();
        if (ratio > 0)
        {
            // A frame wider than the ratio loses width, otherwise it loses height, so it never
            // leaves the image. For a 1000x500 image in SQUARE mode, 2 > 1 gives a width of 500,
            // centred at x 250 to 750.
            if (width / height > ratio)
            {
                width = height * ratio;
            }
            else
            {
                height = width / ratio;
            }
        }
        return new RectF(mImageRect.centerX() - width / 2, mImageRect.centerY() - height / 2,
                mImageRect.centerX() + width / 2, mImageRect.centerY() + height / 2);
    }

    // Width over height of the mode's frame, 0 where the frame is free.
    private float ratioOf(CropMode mode)
    {
        switch (mode)
        {
            case FIT_IMAGE:
                // The image's own ratio, which makes frameFor return the whole image.
                return mImageRect.width() / mImageRect.height();
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE:
                return 1;
            case RATIO_3_4:
                return 3f / 4;
            case RATIO_4_3:
                return 4f / 3;
            case RATIO_9_16:
                return 9f / 16;
            case RATIO_16_9:
                return 16f / 9;
            case CUSTOM:
                // The ratio comes from the whole numbers given to setCustomRatio, divided as
                // floats, so 4 and 3 give 1.333.
                return mCustomRatioX / mCustomRatioY;
            default:
                return 0;
        }
    }

    private boolean isCircle()
    {
        // Both circle modes keep a square frame; only the dimming and the cropped output are
        // round.
        return mCropMode == CropMode.CIRCLE || mCropMode == CropMode.CIRCLE_SQUARE;
    }

    public void setCropMode(CropMode mode)
    {
        mCropMode = mode;
        // The animation starts from wherever the frame is now, not from the full image.
        animateFrameTo(frameFor(mode));
    }

    public void setCustomRatio(int ratioX, int ratioY)
    {
        mCustomRatioX = ratioX;
        mCustomRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    public void setHandleShowMode(ShowMode mode)
    {
        mHandleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode)
    {
        mGuideShowMode = mode;
        invalidate();
    }

    // How long the frame takes to move to a new mode's place.
    public void setAnimationDuration(int durationMillis)
    {
        mAnimationDuration = durationMillis;
    }

    private void runAnimation(long durationMillis, SimpleValueAnimatorListener listener)
    {
        // Each call makes its own animator, so a new animation does not stop one that is already
        // running.
        SimpleValueAnimator animator = new ValueAnimatorWrapper();
        animator.addAnimatorListener(listener);
        animator.startAnimation(durationMillis);
    }

    private void animateFrameTo(final RectF to)
    {
        // Copied because the listener rewrites mFrameRect on every step; blending from the live
        // rect would compound the steps.
        final RectF from = new RectF(mFrameRect);
        runAnimation(mAnimationDuration, new SimpleValueAnimatorListener()
        {
            @Override
            public void onAnimationStarted()
            {
            }

            @Override
            public void onAnimationUpdated(float progress)
            {
                // Each edge is blended linearly; halfway from a left edge of 0 to 250 gives 125.
                mFrameRect.set(from.left + (to.left - from.left) * progress, from.top + (to.top - from.top) * progress,
                        from.right + (to.right - from.right) * progress, from.bottom + (to.bottom - from.bottom) * progress);
                invalidate();
            }

            @Override
            public void onAnimationFinished()
            {
                // Lands exactly on the target even if the last update stopped short of progress 1.
                mFrameRect.set(to);
                invalidate();
            }
        });
    }

    // Turns the image a quarter; once the animation ends the drawable's bitmap is the turned image.
    public void rotateImage(final RotateDegrees degrees, long durationMillis)
    {
        final Bitmap bitmap = getBitmap();
        if (bitmap == null)
        {
            return;
        }
        runAnimation(durationMillis, new SimpleValueAnimatorListener()
        {
            @Override
            public void onAnimationStarted()
            {
            }

            @Override
            public void onAnimationUpdated(float progress)
            {
                // Only the drawing turns while the animation runs; mImageRect, mFrameRect and the
                // bitmap stay as they were.
                mAngle = degrees.value * progress;
                invalidate();
            }

            @Override
            public void onAnimationFinished()
            {
                // Reset before the turned bitmap is set, so that bitmap is not drawn turned a
                // second time.
                mAngle = 0;
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees.value);
                // Uses the bitmap taken when the turn began; the filter flag smooths the pixels
                // the rotation matrix produces.
                setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
            }
        });
    }

    public Bitmap getCroppedBitmap()
    {
        Bitmap bitmap = getBitmap();
        if (bitmap == null)
        {
            return null;
        }
        // View coordinates become bitmap pixels as the offset from the image's corner divided by
        // mScale. At mScale 0.5, a frame whose left edge is 250 past the image's left edge starts
        // at pixel 500.
        int left = Math.max(0, Math.round((mFrameRect.left - mImageRect.left) / mScale));
        int top = Math.max(0, Math.round((mFrameRect.top - mImageRect.top) / mScale));
        // Rounding can push the span one pixel past the bitmap, so capping it by what remains
        // after left keeps createBitmap in bounds.
        int width = Math.min(bitmap.getWidth() - left, Math.round(mFrameRect.width() / mScale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(mFrameRect.height() / mScale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (!isCircle())
        {
            return cropped;
        }
        // ARGB_8888 carries the alpha that leaves the corners outside the circle transparent.
        Bitmap circle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque oval is the mask; SRC_IN then keeps the cropped pixels only where the oval
        // was drawn.
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Bitmap bitmap = getBitmap();
        if (bitmap == null)
        {
            return;
        }
        // Saved and restored so that only the bitmap turns during a rotation, not the frame.
        canvas.save();
        canvas.rotate(mAngle, mImageRect.centerX(), mImageRect.centerY());
        canvas.drawBitmap(bitmap, null, mImageRect, mBitmapPaint);
        canvas.restore();
        if (mHandleShowMode == ShowMode.SHOW_ALWAYS)
        {
            drawFrame(canvas);
        }
    }

    // Dims the image outside the frame, then draws the frame, its guides and its handles.
    private void drawFrame(Canvas canvas)
    {
        Path outside = new Path();
        // EVEN_ODD leaves the area covered by both shapes unfilled, so only the image outside the
        // frame is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(mImageRect, Path.Direction.CW);
        if (isCircle())
        {
            outside.addOval(mFrameRect, Path.Direction.CW);
        }
        else
        {
            outside.addRect(mFrameRect, Path.Direction.CW);
        }
        mFramePaint.setStyle(Paint.Style.FILL);
        // Semi-transparent black, so the dimmed part of the image still shows through.
        mFramePaint.setColor(0xAA000000);
        canvas.drawPath(outside, mFramePaint);

        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3);
        // The outline is a rectangle in every mode, the circle modes included.
        canvas.drawRect(mFrameRect, mFramePaint);
        if (mGuideShowMode == ShowMode.SHOW_ALWAYS)
        {
            mFramePaint.setStrokeWidth(1);
            // i = 1 and i = 2 draw the lines at one third and two thirds of each side.
            for (int i = 1; i < 3; i++)
            {
                float x = mFrameRect.left + mFrameRect.width() * i / 3;
                float y = mFrameRect.top + mFrameRect.height() * i / 3;
                canvas.drawLine(x, mFrameRect.top, x, mFrameRect.bottom, mFramePaint);
                canvas.drawLine(mFrameRect.left, y, mFrameRect.right, y, mFramePaint);
            }
        }
        // The handles are filled with the white left over from the outline.
        mFramePaint.setStyle(Paint.Style.FILL);
        for (int corner = 0; corner < 4; corner++)
        {
            canvas.drawCircle(cornerX(corner), cornerY(corner), HANDLE_RADIUS, mFramePaint);
        }
    }

    private float cornerX(int corner)
    {
        // Even indexes 0 and 2 are on the left; odd indexes are on the right.
        return corner % 2 == 0 ? mFrameRect.left : mFrameRect.right;
    }

    private float cornerY(int corner)
    {
        // Indexes 0 and 1 are on the top.
        return corner < 2 ? mFrameRect.top : mFrameRect.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // When the view is disabled or the handles are hidden, the frame cannot be touched and
        // ImageView handles the event.
        if (!isEnabled() || mHandleShowMode != ShowMode.SHOW_ALWAYS)
        {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        // getAction keeps the pointer index, so a second finger's down or up matches no case here.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mTouched = touchedAt(x, y);
                if (mTouched >= 0)
                {
                    // 3 - corner is the opposite corner, pairing 0 with 3 and 1 with 2. Grabbing
                    // the right-top corner (1) anchors the left-bottom one (2).
                    mAnchorX = cornerX(3 - mTouched);
                    mAnchorY = cornerY(3 - mTouched);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouched == MOVE)
                {
                    moveFrame(x - mLastX, y - mLastY);
                }
                else if (mTouched >= 0)
                {
                    resizeFrame(x, y);
                }
                // Redraws on every move, even when the touch missed the frame.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouched = NONE;
                break;
        }
        // Saved on every event, down included, so the first move steps from the touch-down point.
        mLastX = x;
        mLastY = y;
        // Every event is consumed, including touches outside the frame.
        return true;
    }

    private int touchedAt(float x, float y)
    {
        // Corners are checked before the inside of the frame, in order 0 to 3, so where two handle
        // areas overlap on a small frame the lower index wins.
        for (int corner = 0; corner < 4; corner++)
        {
            if (Math.hypot(x - cornerX(corner), y - cornerY(corner)) <= TOUCH_RADIUS)
            {
                return corner;
            }
        }
        return mFrameRect.contains(x, y) ? MOVE : NONE;
    }

    // Moves the frame by the finger's step, as far as the image's edges allow.
    private void moveFrame(float dx, float dy)
    {
        // Clamps the step between how far the frame may go left or up (negative) and how far right
        // or down. A frame 10 pixels from the image's left edge can move at most 10 pixels left.
        dx = Math.max(mImageRect.left - mFrameRect.left, Math.min(mImageRect.right - mFrameRect.right, dx));
        dy = Math.max(mImageRect.top - mFrameRect.top, Math.min(mImageRect.bottom - mFrameRect.bottom, dy));
        mFrameRect.offset(dx, dy);
    }

    // The corner opposite the one first touched stays put; the frame spans to the finger in the mode's
    // ratio, inside the image.
    private void resizeFrame(float x, float y)
    {
        // The finger is held inside the image first, so the frame spanned from the anchor stays
        // inside it too.
        x = Math.max(mImageRect.left, Math.min(mImageRect.right, x));
        y = Math.max(mImageRect.top, Math.min(mImageRect.bottom, y));
        float width = Math.abs(x - mAnchorX), height = Math.abs(y - mAnchorY);
        float ratio = ratioOf(mCropMode);
        if (ratio > 0)
        {
            // Example: anchor (500, 500), finger (200, 350), SQUARE mode. The span is 300 by 150,
            // and since 2 > 1 the width becomes 150, giving the frame (350, 350, 500, 500).
            if (width / height > ratio)
            {
                width = height * ratio;
            }
            else
            {
                height = width / ratio;
            }
        }
        // A frame that would be too small is ignored, and the last valid frame stays.
        if (width < MIN_FRAME || height < MIN_FRAME)
        {
            return;
        }
        // The frame lies on whichever side of the anchor the finger is.
        float left = x < mAnchorX ? mAnchorX - width : mAnchorX;
        float top = y < mAnchorY ? mAnchorY - height : mAnchorY;
        mFrameRect.set(left, top, left + width, top + height);
    }
}
