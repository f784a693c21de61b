/*
 * Shows the battery level as an island that grows from the floating dot to a centered bar and then
 * shrinks back. The constructor stores the level, initView inflates the layout to fill its parent,
 * and bindData fills the text and the battery graphic. initAnim builds, starts and returns one
 * AnimatorSet. That set hides the floating view while it runs, restores it afterward, and removes
 * the island view unless it is permanent.
 */
package com.solrinix.dynamiccapsule.info;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.util.SystemUtils;
import com.solrinix.dynamiccapsule.widget.BatteryView;

public class BatteryIsLandInfo extends BaseIsLandInfo{
    private static final String TAG = "BatteryIsLandInfo";
    //电量
    private int battery = -100;

    //小岛滞留时间
    private int floatTime = 4000;

    //最大宽度
    private int maxWdp = 340;
    //最大高度
    private int maxHdp = 40;
    private TextView batteryTitle;
    private TextView batteryLevel;
    private BatteryView batteryView;
    private AnimatorSet mAnimatorSet;

    public  BatteryIsLandInfo(FloatInfo floatInfo, int battery){
        super(floatInfo);
        this.battery = battery;
    }

    @Override
    public View initView() {
        //载入view
        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_battery_layout, null);
        //绑定对象
        batteryTitle = view.findViewById(R.id.batteryTitle);
        batteryLevel = view.findViewById(R.id.batteryView);
        batteryView = view.findViewById(R.id.batteryView1);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void bindData() {
        if (battery >= 0) {
            batteryLevel.setText(battery + "%");
            batteryView.setBattery(battery);
        }
    }


    //初始化动画并开始
    @Override
    protected AnimatorSet initAnim() {
        mAnimatorSet = new AnimatorSet();
        //最大宽度像素
        int maxW= SystemUtils.dip2px(maxWdp);

        // Start margin that centers the maximum width; for example, windowW 1080 and maxW 900 give
        // 90.
        int marginS= (windowW - maxW) / 2;

        //最大高度像素
        int maxH= SystemUtils.dip2px(maxHdp);

        //初始高度像素
        int oldH= SystemUtils.dip2px(floatInfo.getH());

        //初始marginStart像素
        int oldX=getMarginStart(floatInfo.getPosition());
        //初始marginTop像素
        int oldY= SystemUtils.dip2px(floatInfo.getY());

        //点状宽度像素
        int pointW= SystemUtils.dip2px(floatInfo.getW());
        //变化宽度像素
        int changW= windowW -(marginS*2)-pointW;



        //变长动画
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, changW);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = pointW+currentValue;
                // Height and margin are scaled by currentValue / changW, multiplying before
                // dividing to keep integer precision; at currentValue 400 of 800 the height is
                // halfway between oldH and maxH.
                layoutParams.height=(oldH+(maxH-oldH)*currentValue/changW);
                // (oldY - oldY) is zero, so topMargin stays at oldY throughout.
                layoutParams.topMargin=oldY+(oldY-oldY)*currentValue/changW;
                layoutParams.setMarginStart(oldX+(marginS-oldX)*currentValue/changW);
                view.setLayoutParams(layoutParams);
            }
        });

        //变短动画
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(changW, 0);
        valueAnimator1.setDuration(1000);
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Mirrors the widen step with values running from changW back to 0, returning the
                // view to the dot's width, height and margin.
                layoutParams.width = pointW+currentValue;
                layoutParams.height=(oldH+(maxH-oldH)*currentValue/changW);
                layoutParams.setMarginStart(oldX+(marginS-oldX)*currentValue/changW);
                layoutParams.topMargin=oldY+currentValue*(oldY-oldY)/changW;
                view.setLayoutParams(layoutParams);
            }
        });

        mAnimatorSet.play(valueAnimator);
        // The shrink waits for both a 4000 ms delay animator, which starts with the set, and the
        // 1000 ms widen step, so it begins about 4000 ms in, not 5000.
        mAnimatorSet.play(valueAnimator1).after(floatTime).after(valueAnimator);
        // The interpolator is set on every child, so animated values briefly go below 0 and past
        // changW, overshooting the sizes at both ends.
        mAnimatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f, 2.5f));
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The floating dot is hidden while the island stands in for it.
                floatInfo.getFloatView().setVisibility(View.GONE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "onAnimationEnd: ");
                // Posts the WRAP_CONTENT size before the view is removed and the dot is shown
                // again.
                onAnimEnd();
                if(!isPermanent) {
                    rootView.removeView(view);
                }
                floatInfo.getFloatView().setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                if(!isPermanent) {
                    rootView.removeView(view);
                }
                floatInfo.getFloatView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorSet.start();
        return mAnimatorSet;
    }


    @Override
    protected void onExpandAnim() {
        super.onExpandAnim();
    }

    //结束动画
    @Override
    public void cancelAnim() {
        // end() jumps to the final values and fires onAnimationEnd, so the cleanup there runs;
        // mAnimatorSet is only set by initAnim, which must have run first.
        mAnimatorSet.end();
    }
}
