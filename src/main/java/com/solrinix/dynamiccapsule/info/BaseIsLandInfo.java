/*
 * Base for content shown in a floating island: subclasses supply initView, bindData, initAnim and
 * cancelAnim, and this class wires them together. show inflates the view, adds it to the given
 * root, binds data and attaches a long-press gesture, but only when the global switch is on and
 * the root is non-null. Size changes are not applied directly; each one is posted as a LayoutSize
 * on the "layout_update" event of SimpleEventBus. show must run before startAnim, since subclasses
 * animate the view it created.
 */
package com.solrinix.dynamiccapsule.info;

import android.animation.AnimatorSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.Constant;
import com.solrinix.dynamiccapsule.util.SimpleEventBus;
import com.solrinix.dynamiccapsule.util.SystemUtils;
import com.solrinix.dynamiccapsule.window.LayoutSize;

public abstract class BaseIsLandInfo {
    private static final String TAG = "BaseIsLandInfo";
    //动画对象
    private AnimatorSet animator = null;
    //需要操作的所有view集合
    protected ViewGroup rootView = null;

    protected View view = null;

    //悬浮窗信息
    protected FloatInfo floatInfo;

    //手势
    private GestureDetector mGestureDetector;

    //是否为永久显示
    protected boolean isPermanent = false;

    /**
     * Screen width in pixels, read once when the object is built; margin and width math here and
     * in subclasses uses it.
     */
    protected int windowW= SystemUtils.getScreenWidth(App.getInstance());

    public BaseIsLandInfo(FloatInfo floatInfo){
        this.floatInfo = floatInfo;
    }

    /**
     * Returns this cast to the caller's expected subtype for chaining; when the switch is off or
     * rootView is null, nothing is built and view stays null.
     */
    public <T extends BaseIsLandInfo> T show(ViewGroup rootView){
        if(Constant.App.SWITCH_STATE&&rootView!=null){
            this.rootView = rootView;
            view = initView();
            rootView.addView(view);
            bindData();
            // setGestureDetector reads view's context and sets its touch listener, so it must
            // follow initView.
            setGestureDetector();
        }
        return (T) this;
    }
    //设置手势
    private void setGestureDetector(){
        Log.i(TAG, "setGestureDetector");
        // Of all gesture callbacks only onLongPress acts, posting the expanded size; the others
        // just log.
        mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                Log.i(TAG, "onDown");
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Log.i(TAG, "onShowPress");

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.i(TAG, "onSingleTapUp");

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                Log.i(TAG, "onScroll");

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.i(TAG, "onLongPress");
                onExpandAnim();

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                Log.i(TAG, "onFling");

                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseIsLandInfo.this.mGestureDetector.onTouchEvent(event);
                // Returning true claims the whole touch sequence, so later move and up events keep
                // reaching the detector, which it needs to recognise a long press.
                return true;
            }
        });
    }
    //绘制一个UI界面
    abstract protected View initView();
    //赋值数据并展示到UI
    abstract protected void bindData();


    //开始执行动画
    public void startAnim(){
        if(!Constant.App.SWITCH_STATE){
            return;
        }
        // 91 dp is the collapsed height; onShrinkAnim posts the same value, and onExpandAnim posts
        // 151 dp.
        int hdp = 91;
        int dip2px = SystemUtils.dip2px(hdp);
        SimpleEventBus.getInstance().post("layout_update", new LayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, dip2px));
        // initAnim() starts the set itself.
        animator = initAnim();
    }
    //执行扩张动画
    protected void onExpandAnim() {
        int hdp = 151;
        int dip2px = SystemUtils.dip2px(hdp);
        SimpleEventBus.getInstance().post("layout_update", new LayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, dip2px));
    }

    //执行收缩动画
    protected void onShrinkAnim() {
        int hdp = 91;
        int dip2px = SystemUtils.dip2px(hdp);
        SimpleEventBus.getInstance().post("layout_update", new LayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, dip2px));
    }

    //动画结束的回调
    public void onAnimEnd(){
        // When an animation ends, WRAP_CONTENT both ways is posted in place of the (MATCH_PARENT,
        // pixel height) size sent elsewhere.
        SimpleEventBus.getInstance().post("layout_update", new LayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    //结束动画
    abstract public void cancelAnim();

    /**
     * Turns floatInfo's position code into a start margin in pixels: 0 places the island offset dp
     * from the left, 1 centers its width, 2 ends it offset dp before the right edge, and any other
     * code gives 0. Example with windowW 1080 and a width converting to 200 px: position 1 gives
     * (1080 - 200) / 2 = 440.
     */
    protected int getMarginStart(int position) {
        int marginStart;
        switch (position) {
            case 0:
                marginStart = SystemUtils.dip2px(App.getInstance(), floatInfo.getOffset());
                break;
            case 1:
                marginStart = (windowW - SystemUtils.dip2px(App.getInstance(), floatInfo.getW())) / 2;
                break;
            case 2:
                marginStart =
                        windowW - SystemUtils.dip2px(App.getInstance(), floatInfo.getW() + floatInfo.getOffset());
                break;
            default:
                marginStart = 0;
                break;
        }
        return marginStart;
    }

    //初始化动画并开始
    abstract protected AnimatorSet initAnim();

    public AnimatorSet getAnimator() {
        return animator;
    }

    public void setAnimator(AnimatorSet animator) {
        this.animator = animator;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public void setFloatInfo(FloatInfo floatInfo) {
        this.floatInfo = floatInfo;
    }

    public boolean isPermanent() {
        return isPermanent;
    }

    /**
     * Returns this for chaining; when this is true, BatteryIsLandInfo keeps its view in the root
     * after the animation.
     */
    public <T extends BaseIsLandInfo> T setPermanent(boolean permanent) {
        isPermanent = permanent;
        return (T) this;
    }

}
