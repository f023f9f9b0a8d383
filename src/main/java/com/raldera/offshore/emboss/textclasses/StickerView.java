/*
 * A sticker view that can be moved, resized, turned and deleted: a FrameLayout holding content
 * supplied through setMainView, two round handle views and a border drawn around them. Touches on
 * the body drag the sticker by the change in raw screen coordinates. Touches on the bottom-right
 * handle scale and rotate it around its centre, measured against values captured when that handle
 * is pressed. Both kinds of press report objno through returnno. The top-left handle detaches the
 * sticker from its parent and then broadcasts a "delete" event in the app. Hiding the controls
 * hides both handles and the border together.
 */
package com.raldera.offshore.emboss.textclasses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker over the image: its view in a border, a handle at the top left that deletes it and
 * one at the bottom right that resizes and turns it. Dragging the sticker moves it; touching it
 * reports its number.
 */
public class StickerView extends FrameLayout
{
    /**
     * Callback through which the sticker reports its objno when a press lands on its body or on
     * the resize handle, so the owner can tell which sticker is being worked on.
     */
    public interface Returnno
    {
        void ObjectNo(int ono);
    }

    /**
     * Side of each handle in dp; buttonSize() turns it into pixels, and the content margin, border
     * inset and stroke width are all derived from it.
     */
    private static final int BUTTON_SIZE_DP = 30;
    protected Returnno returnno;
    /**
     * Number passed to returnno; setObjno can change it later, and the next press reports the new
     * value.
     */
    protected int objno;
    /**
     * Left null here; when a subclass sets it, onTouchEvent feeds it every touch before its own
     * drag handling.
     */
    protected GestureDetector gestureDetector;
    private final Paint borderPaint = new Paint();
    private boolean controlsHidden;
    private ImageView deleteButton, scaleButton;
    /**
     * lastX and lastY hold the raw screen position of the previous body touch; the start values
     * are captured when the resize handle is pressed, and every later move is measured against
     * them rather than against the previous move.
     */
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public StickerView(Context context, Returnno returnno, int objno)
    {
        super(context);
        this.returnno = returnno;
        this.objno = objno;
        borderPaint.setStyle(Paint.Style.STROKE);
        // Integer division scales the stroke with density: at density 3 the handle is 90 px and
        // the stroke 6 px, at density 1 it is 30 / 15 = 2 px; the max keeps it at least 1 px.
        borderPaint.setStrokeWidth(Math.max(1, buttonSize() / 15));
        borderPaint.setColor(Color.WHITE);
        // The handles are added before any content view; setMainView inserts the content at index
        // 0, so the handles stay drawn on top of it.
        deleteButton = addControl(Color.RED, Gravity.TOP | Gravity.LEFT);
        scaleButton = addControl(Color.BLUE, Gravity.BOTTOM | Gravity.RIGHT);
        // WRAP_CONTENT makes the sticker's size follow its content plus the handle margins; it is
        // centred in a FrameLayout parent.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        deleteButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ViewGroup) getParent()).removeView(StickerView.this);
                // The view is detached first, and the broadcast carries only "delete" under the
                // "from" key, with no text.
                sendEvent("delete", null);
            }
        });
        scaleButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                scaleAndTurn(event);
                // Returning true keeps the handle receiving the move events that follow the press.
                return true;
            }
        });
    }

    private int buttonSize()
    {
        // The result is truncated to whole pixels: 30 dp at density 2.625 gives 78.75, so 78 px.
        return (int) (BUTTON_SIZE_DP * getResources().getDisplayMetrics().density);
    }

    private ImageView addControl(int colour, int gravity)
    {
        ImageView control = new ImageView(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(colour);
        control.setImageDrawable(dot);
        // Each handle is a square of buttonSize() pixels, pinned by its gravity to a corner of the
        // sticker.
        addView(control, new LayoutParams(buttonSize(), buttonSize(), gravity));
        return control;
    }

    // The sticker's own view goes inside the border, under the handles.
    protected void setMainView(View view)
    {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // A margin of one handle size on every side leaves the corner squares free, so each handle
        // sits just outside a corner of the content.
        params.setMargins(buttonSize(), buttonSize(), buttonSize(), buttonSize());
        addView(view, 0, params);
    }

    // The border runs through the handles' centres.
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if (!controlsHidden)
        {
            float inset = buttonSize() / 2f;
            // The border is drawn before super.dispatchDraw, so the children, the handles among
            // them, paint over it.
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
        super.dispatchDraw(canvas);
    }

    // Tells the editor, through the event it listens for, what happened to the sticker.
    protected void sendEvent(String from, String text)
    {
        Intent intent = new Intent("com.myApp.CUSTOM_EVENT");
        intent.putExtra("from", from);
        intent.putExtra("text", text);
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it; the "from" extra names what happened.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void setObjno(int objno)
    {
        this.objno = objno;
    }

    public int getObjno()
    {
        return objno;
    }

    public void setControlItemsHidden(boolean isHidden)
    {
        controlsHidden = isHidden;
        // INVISIBLE rather than GONE keeps the handles' space, so hiding the controls neither
        // changes the sticker's size nor shifts its content.
        deleteButton.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
        scaleButton.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
        // dispatchDraw reads controlsHidden, so this redraw is what makes the border appear or
        // vanish at once.
        invalidate();
    }

    // Used when the text tools close; the controls go or come back as with setControlItemsHidden.
    public void setControlItemsHiddenMytool(boolean isHidden)
    {
        setControlItemsHidden(isHidden);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The sticker number is reported on the press only, not on moves.
                returnno.ObjectNo(objno);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based and stay steady while the view itself moves
                // under the finger: lastX 100, rawX 130 and x 50 give a new x of 80.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
        }
        // This runs after every event, the press included, so the first move is measured from
        // where the finger went down.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consuming every event keeps the following moves coming to this view.
        return true;
    }

    // The finger's distance from the sticker's centre sets its scale, and its angle the turn.
    private void scaleAndTurn(MotionEvent event)
    {
        int[] origin = new int[2];
        ((View) getParent()).getLocationOnScreen(origin);
        // The centre on screen is the parent's screen origin plus the sticker's position plus half
        // its size; scaling and rotation turn around the view's default centre pivot, so this
        // point stays put while the handle is dragged.
        float dx = event.getRawX() - (origin[0] + getX() + getWidth() / 2f);
        float dy = event.getRawY() - (origin[1] + getY() + getHeight() / 2f);
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            returnno.ObjectNo(objno);
            startDistance = distance;
            startAngle = angle;
            // The current scale and rotation are kept so that a new drag continues from the
            // sticker's present state.
            startScale = getScaleX();
            startRotation = getRotation();
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE && startDistance > 0)
        {
            // Scale follows the ratio of distances, and the same factor goes to both axes so the
            // proportions are kept: start scale 1, press at 100 px and finger at 150 px give 1.5.
            setScaleX(startScale * distance / startDistance);
            setScaleY(startScale * distance / startDistance);
            // Rotation adds the change in angle: start rotation 10, press at 0 degrees and finger
            // at 90 give 100 degrees.
            setRotation(startRotation + angle - startAngle);
        }
    }
}
