/*
 * Shows a Bluetooth battery pill that grows out of the floating view, holds, then shrinks back,
 * with an optional larger detail card. initView inflates the layout and caches its child views.
 * initAnim builds and starts mAnimatorSet, which widens the view from floatInfo's size to a
 * centred pill, waits, then shrinks it and removes it unless isPermanent. onExpandAnim pauses that
 * set and runs startExpandAnim, which crossfades to the detail group; floatTime later,
 * onShrinkAnim reverses that growth and resumes mAnimatorSet. All these animators write the same
 * LayoutParams of view, which is why the pause comes first.
 */
package com.solrinix.dynamiccapsule.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.bluetooth.BluetoothInfo;
import com.solrinix.dynamiccapsule.util.SystemUtils;
import com.solrinix.dynamiccapsule.util.TToast;
import com.solrinix.dynamiccapsule.widget.BatteryLevelLargerView;
import com.solrinix.dynamiccapsule.widget.BatteryLevelView;
import com.solrinix.dynamiccapsule.widget.dynamic.SpringScaleInterpolator;

public class BlueToothIsLandInfo extends BaseIsLandInfo {
    private static final String TAG = "BlueToothIsLandInfo";
    /**
     * May be null; then no battery level is set and onExpandAnim does nothing beyond the base
     * call.
     */
    private BluetoothInfo mBluetoothInfo;

    private BatteryLevelView mBatteryLevel;
    private BatteryLevelLargerView mBatteryLevelLarger;
    private FrameLayout mSimpleGroup;
    private ConstraintLayout mDetailGroup;
    private TextView mPodInfo;

    private AnimatorSet mAnimatorSet;
    /**
     * Milliseconds the pill stays grown before shrinking, and also the wait in the detail card
     * before onShrinkAnim.
     */
    private int floatTime = 4000;

    /**
     * Pill size in dp, used as the grown size by initAnim and as the collapsed size of the detail
     * animation.
     */
    private int maxWdp = 207;
    private int maxHdp = 40;
    /**
     * These sizes are computed once, when the instance is built, so windowW must already hold the
     * window width after the base constructor. Example at density 3: originWidth 621 px,
     * originHeight 120 px, expandedWidth 1020 px, expandedHeight 210 px.
     */
    int originWidth = SystemUtils.dip2px(maxWdp);
    int originHeight = SystemUtils.dip2px(maxHdp);
    int originMargin = (windowW - originWidth) / 2; // initAnim 居中后的左边距
    int expandedWidth = SystemUtils.dip2px(340); // 展开宽度
    int expandedHeight = SystemUtils.dip2px(70); // 展开高度
    int screenWidth = SystemUtils.getScreenWidth(App.getInstance());
    /**
     * With a 1080 px screen this gives 30 px, so the card's start moves left from 229 px when
     * windowW is also 1080.
     */
    int expandedMargin = (screenWidth - expandedWidth) / 2; // 居中后的左边距

    public BlueToothIsLandInfo(FloatInfo floatInfo, BluetoothInfo bluetoothInfo) {
        super(floatInfo);
        mBluetoothInfo = bluetoothInfo;
    }

    @Override
    protected View initView() {
        // Inflated without a parent, so layout params are set by hand below; they are FrameLayout
        // params, matching the cast in the animation listeners.
        View inflate = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_bluetooth, null);
        mBatteryLevel = inflate.findViewById(R.id.batteryLevel);
        mBatteryLevelLarger = inflate.findViewById(R.id.batteryLevel2);
        mSimpleGroup = inflate.findViewById(R.id.simpleGroup);
        mDetailGroup = inflate.findViewById(R.id.detailGroup);
        mPodInfo = inflate.findViewById(R.id.podInfo);
        inflate.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Only the small battery view is filled here; the larger one and the device name are
        // filled in onExpandAnim.
        if (mBluetoothInfo != null) {
            mBatteryLevel.setLevel(mBluetoothInfo.getBatteryLevel());
        }
        return inflate;
    }


    @Override
    public void cancelAnim() {
        // end() jumps every child to its final value and fires onAnimationEnd, so onAnimEnd runs
        // and a non-permanent pill is removed. initAnim must have run first, or mAnimatorSet is
        // null.
        mAnimatorSet.end();
    }

    @Override
    protected AnimatorSet initAnim() {
        mAnimatorSet = new AnimatorSet();
        int w = SystemUtils.dip2px(maxWdp);
        // changW is the width to gain; the final width is windowW − 2·marginS, the centered pill.
        // Example: windowW 1080 at density 3 gives w = 621 and marginS = 229. With pointW = 105
        // (35 dp), changW = 517. Integer halving can make the final width one px less than w.
        int marginS = (windowW - w) / 2;
        int h = SystemUtils.dip2px(maxHdp);
        // The FloatInfo sizes and y are read as dp; oldX comes from getMarginStart for the stored
        // position.
        int oldH = SystemUtils.dip2px(floatInfo.getH());
        int oldX = getMarginStart(floatInfo.getPosition());
        int oldY = SystemUtils.dip2px(floatInfo.getY());
        int pointW = SystemUtils.dip2px(floatInfo.getW());
        // Every ratio below divides by changW, so it must not be zero.
        int changW = windowW - marginS * 2 - pointW;
        // 创建动画
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(0, changW);
        valueAnimator1.setDuration(1000);
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // view can be null here; the toast reports it and the frame is skipped instead of
                // throwing.
                if (view == null) {
                    TToast.show(App.getInstance(), "辅助功能异常");
                    return;
                }
                int value = (int) valueAnimator.getAnimatedValue();
                // 设置宽度和高度
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Width grows one px per unit of value, while height and start margin move by the
                // fraction value/changW. Example: changW 517 and value 258 give width pointW + 258
                // and a margin about halfway from oldX to marginS. The set's anticipate-overshoot
                // interpolator briefly drives value below 0 and above changW, so the pill dips
                // under pointW and over-stretches before settling.
                params.width = pointW + value;
                params.height = oldH + (h - oldH) * value / changW;

                // 更新位置
                params.topMargin = oldY + (oldY - oldY) * value / changW;
                // The start margin slides from oldX at value 0 to marginS at value changW; the top
                // margin stays at oldY.
                params.setMarginStart(oldX + (marginS - oldX) * value / changW);
                view.setLayoutParams(params);
            }
        });
        // Mirror of valueAnimator1: value runs from changW back to 0, so the same formulas return
        // the view to pointW, oldH and oldX.
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(changW, 0);
        valueAnimator2.setDuration(1000);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (view == null) {
                    TToast.show(App.getInstance(), "辅助功能异常");
                    return;
                }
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
        // valueAnimator2 waits for both a floatTime delay, which starts with the set, and the end
        // of valueAnimator1; with 1000 ms of growth and a 4000 ms delay it starts about 4 s in.
        mAnimatorSet.play(valueAnimator2).after(floatTime).after(valueAnimator1);
        // Set on the whole set, so each child animator gets it, including the delay.
        mAnimatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f, 2.5f));
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The floating view stays hidden while the pill stands in for it; end and cancel
                // both show it again.
                floatInfo.getFloatView().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "onAnimationEnd: ");
                onAnimEnd();
                // Non-permanent pills are taken off rootView; permanent ones stay attached.
                if (!isPermanent) {
                    rootView.removeView(view);
                }
                floatInfo.getFloatView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel skips onAnimEnd but otherwise does the same cleanup as end.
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

    /**
     * Detail-card animation; its end schedules onShrinkAnim.
     */
    private AnimatorSet mExpandAnimSet;

    private void startExpandAnim() {
        // progress runs 0 to 1 over 1200 ms, fading the simple group out as the detail group fades
        // in.
        mExpandAnimSet = new AnimatorSet();
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.setDuration(1200);
        expandAnimator.setInterpolator(new SpringScaleInterpolator(0.5f));
        expandAnimator.addUpdateListener(animation -> {
            if (view == null) {
                TToast.show(App.getInstance(), "辅助功能异常");
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            float progress = (float) animation.getAnimatedValue();

            mSimpleGroup.setAlpha(1 - progress);
            mDetailGroup.setAlpha(progress);
            // 宽度变化：originWidth → expandedWidth
            params.width = (int) (originWidth + (expandedWidth - originWidth) * progress);
            // 高度变化：originHeight → expandedHeight
            params.height = (int) (originHeight + (expandedHeight - originHeight) * progress);
            // Example at density 3, screen and windowW both 1080 px: at progress 0.5 the width is
            // (int)(621 + 399·0.5) = 820 px and the margin (int)(229 − 199·0.5) = 129 px.
            params.setMarginStart((int) (originMargin - (originMargin - expandedMargin) * progress));
            view.setLayoutParams(params);
        });
        mExpandAnimSet.play(expandAnimator);
        // 详情停留 floatTime 后收回，收回时恢复暂停的动画
        mExpandAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted on view, so the shrink starts floatTime ms after the card finishes
                // opening.
                view.postDelayed(() -> onShrinkAnim(), floatTime);
            }
        });
        mExpandAnimSet.start();
    }

    @Override
    protected void onShrinkAnim() {
        super.onShrinkAnim();
        // Same progress range as the expand with each formula reversed, so at progress 1 the size
        // is originWidth by originHeight and the margin is originMargin again.
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.setDuration(1200);
        expandAnimator.setInterpolator(new SpringScaleInterpolator(0.5f));
        expandAnimator.addUpdateListener(animation -> {
            if (view == null) {
                TToast.show(App.getInstance(), "辅助功能异常");
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            float progress = (float) animation.getAnimatedValue();

            mSimpleGroup.setAlpha(progress);
            mDetailGroup.setAlpha(1 - progress);
            // 宽度变化：expandedWidth → originWidth
            params.width = (int) (expandedWidth - (expandedWidth - originWidth) * progress);
            // 高度变化：expandedHeight → originHeight
            params.height = (int) (expandedHeight - (expandedHeight - originHeight) * progress);
            params.setMarginStart((int) (expandedMargin + (originMargin - expandedMargin) * progress));
            view.setLayoutParams(params);
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resumes the paused set and seeks it to 1000 ms, the end of valueAnimator1, so
                // the pill is at full width with valueAnimator2 still to play.
                mAnimatorSet.resume();
                mAnimatorSet.setCurrentPlayTime(1000);
            }
        });
        expandAnimator.start();
    }

    @Override
    protected void onExpandAnim() {
        super.onExpandAnim();
        if (mBluetoothInfo != null) {
            mBatteryLevelLarger.setLevel(mBluetoothInfo.getBatteryLevel());
            mPodInfo.setText(mBluetoothInfo.getName());
            // Pausing freezes the grown pill, so mAnimatorSet stops writing layout params while
            // the detail animation runs; onShrinkAnim resumes it.
            mAnimatorSet.pause();
            startExpandAnim();
        }
    }

    @Override
    protected void bindData() {

    }
}
