/*
 * A ScrollView whose first child bounces when it is dragged past the top or bottom edge, and which
 * reports the scroll position to a listener. While the content is scrolled to an edge, each finger
 * move shifts the child by a sixth of the finger's travel. The child's original bounds are saved
 * in normal, and on release it slides back to them. The listener fires on every touch event. After
 * release, a handler keeps polling until scrolling settles, so a fling's final position is also
 * reported.
 */
package com.solrinix.dynamiccapsule.widget.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private OnScrollListener onScrollListener;
    /**
     * Last scrollY reported, shared by the touch code and the handler polling; polling stops once
     * a reading equals it.
     */
    private int lastScrollY;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * Damping divisor: a finger move of 30 px shifts the child 30 / 6 = 5 px.
     */
    private static final int size = 6;
    private View inner;
    /**
     * Y of the previous touch event, so each move uses only the change since the last event.
     */
    private float y;
    /**
     * Child bounds before the bounce drag began; an empty rect means the child is not displaced.
     */
    private Rect normal = new Rect();

    float downY = 0;
    float moveY = 0;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate only runs after XML inflation, so a view built in code keeps inner null
        // and skips the bounce logic.
        super.onFinishInflate();
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    // Keeps reporting the scroll position until scrolling has settled
    private Handler handler = new Handler() {
        // If scrollY changed since the last reading, it is stored and another check is queued in 5
        // ms; the listener is called on every run, including the final one where nothing changed.
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }

    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A move more than 5 px from the down point is claimed by returning true, so children stop
        // getting the gesture; for example, down at 100 and move to 106 is intercepted, while a
        // move to 104 is not.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() != downY) {
                    moveY = ev.getY();
                    if (Math.abs(moveY - downY) > 5) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner == null) {
            return super.onTouchEvent(ev);
        } else {
            // The bounce logic runs before super, and super still handles the event either way, so
            // normal scrolling keeps working.
            commOnTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void commOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (onScrollListener != null) {
            // Stored before notifying, so the polling started on ACTION_UP compares against this
            // position.
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                y = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Starts settle polling 20 ms after release.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                if (isNeedAnimation()) {
                    animation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float preY = y;
                float nowY = ev.getY();
                // The cast binds before the division, so the pixel difference is truncated and
                // then integer-divided: moves of 5 px or less give 0.
                int deltaY = (int) (preY - nowY) / size;
                y = nowY;
                if (isNeedMove()) {
                    // The first edge move only records the child's untouched bounds, so the return
                    // point is captured before any offset is applied.
                    if (normal.isEmpty()) {
                        normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
                        return;
                    }
                    int yy = inner.getTop() - deltaY;
                    // Finger moving down gives a negative deltaY, which pushes the child down;
                    // finger moving up pushes it up.
                    inner.layout(inner.getLeft(), yy, inner.getRight(), inner.getBottom() - deltaY);
                }
                break;
            default:
                break;
        }
    }

    public void animation() {
        // The layout snaps back at once while the animation draws an offset from the current top
        // to the saved top; for example, top 30 and normal.top 0 slide over 200 ms.
        TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(), normal.top);
        ta.setDuration(200);
        inner.startAnimation(ta);
        inner.layout(normal.left, normal.top, normal.right, normal.bottom);
        // Clearing normal stops a second animation on the next release, and lets the next edge
        // drag capture the bounds again.
        normal.setEmpty();


    }

    public boolean isNeedAnimation() {
        return !normal.isEmpty();
    }

    public boolean isNeedMove() {
        // Maximum scroll: a child measured at 1500 in a 1000 px view gives 500. If the child is
        // shorter than the view, the value is negative and only scrollY 0 matches.
        int offset = inner.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            return true;
        }
        return false;
    }

}
