/*
 * Shows a generic pill for low battery or silent mode that grows out of the floating view, holds,
 * then shrinks back. The constructor stores the type; initView inflates the layout and makes the
 * matching child visible. initAnim builds and starts a grow, wait, shrink AnimatorSet, hiding the
 * floating view meanwhile and removing the pill at the end unless isPermanent. cancelAnim ends
 * that set early, which triggers the same end handling.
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

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.util.SystemUtils;

public class CommonIsLandInfo extends BaseIsLandInfo {
    private static final String TAG = "CommonIsLandInfo";

    private AnimatorSet mAnimatorSet;
    private int floatTime = 4000;
    private int maxWdp = 207;
    private int maxHdp = 40;

    /**
     * Values for the type argument; any other value, including the default 0, makes neither child
     * visible here.
     */
    public static final int LOW_BATTERY = 1;
    public static final int SILENT = 2;

    private int mType = 0;

    public CommonIsLandInfo(FloatInfo floatInfo, int type) {
        super(floatInfo);
        mType = type;
    }

    @Override
    protected View initView() {
        View inflate = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_common, null);
        inflate.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        switch (mType) {
            case LOW_BATTERY:
                inflate.findViewById(R.id.lowBattery).setVisibility(View.VISIBLE);
                break;
            case SILENT:
                inflate.findViewById(R.id.silent).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return inflate;
    }


    @Override
    public void cancelAnim() {
        // end() fires onAnimationEnd, so cleanup runs; mAnimatorSet stays null until initAnim has
        // run.
        mAnimatorSet.end();
    }

    @Override
    protected AnimatorSet initAnim() {
        mAnimatorSet = new AnimatorSet();
        // Target size in px from the dp constants: height goes from oldH to h while width goes
        // from pointW to the centred width.
        int w = SystemUtils.dip2px(maxWdp);
        int marginS = (windowW - w) / 2;
        int h = SystemUtils.dip2px(maxHdp);
        int oldH = SystemUtils.dip2px(floatInfo.getH());
        // oldX comes from getMarginStart for the stored position; the FloatInfo sizes and y are
        // read as dp.
        int oldX = getMarginStart(floatInfo.getPosition());
        int oldY = SystemUtils.dip2px(floatInfo.getY());
        int pointW = SystemUtils.dip2px(floatInfo.getW());
        // Width to gain, so the final width is windowW − 2·marginS. This equals w − pointW, or
        // one px more when windowW − w is odd.
        int changW = windowW - marginS * 2 - pointW;
        // 创建动画
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(0, changW);
        // Growth phase: value goes 0 to changW, width becomes pointW + value, and height and start
        // margin move in proportion, so changW must not be zero. Example: value = changW/2 puts
        // the height halfway between oldH and h.
        valueAnimator1.setDuration(1000);
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // 设置宽度和高度
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The set's anticipate-overshoot interpolator pushes value briefly below 0 and
                // above changW, so the width dips under pointW and overshoots before settling.
                params.width = pointW + value;
                params.height = oldH + (h - oldH) * value / changW;

                // 更新位置
                params.topMargin = oldY + (oldY - oldY) * value / changW;
                params.setMarginStart(oldX + (marginS - oldX) * value / changW);
                view.setLayoutParams(params);
            }
        });
        // Shrink phase: the same formulas run with value falling from changW to 0, ending at
        // pointW, oldH and oldX.
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(changW, 0);
        valueAnimator2.setDuration(1000);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // 设置宽度和高度
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.width = pointW + value;
                params.height = oldH + (h - oldH) * value / changW;

                // 更新位置
                params.setMarginStart(oldX + (marginS - oldX) * value / changW);
                params.topMargin = oldY + (oldY - oldY) * value / changW;
                view.setLayoutParams(params);
            }
        });

        // 创建动画集合并按顺序执行
        mAnimatorSet.play(valueAnimator1);
        // valueAnimator2 waits for both a floatTime delay counted from the set's start and the end
        // of valueAnimator1, so it begins about 4000 ms in.
        mAnimatorSet.play(valueAnimator2).after(floatTime).after(valueAnimator1);
        mAnimatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f, 2.5f));
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hidden while the pill replaces it; end and cancel both make it visible again.
                floatInfo.getFloatView().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "onAnimationEnd: ");
                // Only the end path calls onAnimEnd; cancel just removes a non-permanent pill and
                // restores the floating view.
                onAnimEnd();
                if (!isPermanent) {
                    rootView.removeView(view);
                }
                floatInfo.getFloatView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (!isPermanent) {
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
        // This type has no expanded state; only the base behaviour runs.
        super.onExpandAnim();

    }

    @Override
    protected void bindData() {

    }
}
