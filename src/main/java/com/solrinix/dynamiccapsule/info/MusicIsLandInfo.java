/*
 * Shows a title and optional icon in an inflated card, then animates the card's layout params from
 * the small pill described by floatInfo out to a centred maxWdp by maxHdp box and back. initView
 * inflates the card and caches its child views, and bindData fills them, so bindData needs
 * initView to have run first. initAnim builds, starts and returns the expand-hold-shrink set, and
 * cancelAnim needs it to have run. While the set plays, floatInfo's own float view is hidden; it
 * comes back when the set ends or is cancelled, and the card leaves rootView unless isPermanent.
 */
package com.solrinix.dynamiccapsule.info;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.util.SystemUtils;
import com.solrinix.dynamiccapsule.widget.ui.RoundImageView;

public class MusicIsLandInfo extends BaseIsLandInfo {
    private static final String TAG = "MusicIsLandInfo";
    private RoundImageView musicIcon;
    private ImageView musicTip;
    private TextView musicTitle;
    private AnimatorSet mAnimatorSet;

    private String title = "";
    private String content = "";
    private Drawable iconDrawable = null;
    /**
     * Hold delay in milliseconds, counted from when the set starts, so with the 1000 ms expand the
     * card stays fully open for about 3000 ms.
     */
    private int floatTime = 4000;
    private int maxWdp = 207;
    private int maxHdp = 40;

    public MusicIsLandInfo(FloatInfo floatInfo, String title, String content, Drawable iconDrawable) {
        super(floatInfo);
        this.title = title;
        this.content = content;
        this.iconDrawable = iconDrawable;
    }

    @Override
    public View initView() {
        View inflate = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_music_layout, null);
        musicIcon = inflate.findViewById(R.id.musicIcon);
        musicTitle = inflate.findViewById(R.id.musicTitle);
        musicTip = inflate.findViewById(R.id.musicTip);
        inflate.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return inflate;
    }

    @Override
    protected void bindData() {
        // GONE rather than INVISIBLE, so a missing icon takes no space in the layout.
        if (iconDrawable == null) {
            musicIcon.setVisibility(View.GONE);
        } else {
            musicIcon.setImageDrawable(iconDrawable);
            musicIcon.setVisibility(View.VISIBLE);
        }
        musicTitle.setText(title);
    }

    @Override
    public void cancelAnim() {
        // end() jumps both animators to their final values and fires onAnimationEnd, so the card
        // is shrunk back and removed unless isPermanent; needs initAnim to have run, since
        // mAnimatorSet is null before that.
        mAnimatorSet.end();
    }

    @Override
    protected AnimatorSet initAnim() {
        mAnimatorSet = new AnimatorSet();
        int maxW = SystemUtils.dip2px(maxWdp);
        //扩张后的窗口大小及边距
        int marginStart = (windowW - maxW) / 2;
        int maxH = SystemUtils.dip2px(maxHdp);

        // 扩张前的窗口大小及边距
        int areaH = SystemUtils.dip2px(floatInfo.getH());
        int areaMStart = getMarginStart(floatInfo.getPosition());
        int areaMTop = SystemUtils.dip2px(floatInfo.getY());

        int areaW = SystemUtils.dip2px(floatInfo.getW());
        // W差值 = ( 窗口宽度 - 扩张后的距最左边的边距*2 ) - 扩张前的宽度 ；他们的用于属性动画的确定值
        int wOffset = windowW - marginStart * 2 - areaW;

        // 第1个属性动画负责窗口的 扩张过程（从扩张前到扩张时）
        final ValueAnimator expandAnim = ValueAnimator.ofInt(0, wOffset);
        expandAnim.setDuration(1000);
        expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = areaW + value;
                // Multiplying before dividing keeps integer division from rounding the fraction to
                // zero; at value 161 of 322 the height sits halfway between areaH and maxH.
                layoutParams.height = areaH + (maxH - areaH) * value / wOffset;
                // The delta areaMTop - areaMTop is zero, so topMargin stays at areaMTop
                // throughout.
                layoutParams.topMargin = areaMTop + (areaMTop-areaMTop) * value / wOffset;
                layoutParams.setMarginStart(areaMStart + (value * (marginStart - areaMStart) / wOffset));
                view.setLayoutParams(layoutParams);
            }
        });

        // 第2个属性动画负责窗口的 收缩过程（从扩张时到扩张前）
        final ValueAnimator shrinkAnim = ValueAnimator.ofInt(wOffset, 0);
        shrinkAnim.setDuration(1000);
        shrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = areaW + value;
                layoutParams.height = areaH + (maxH - areaH) * value / wOffset;
                layoutParams.setMarginStart(areaMStart + (value * (marginStart - areaMStart) / wOffset));
                layoutParams.topMargin = areaMTop + value * (areaMTop-areaMTop) / wOffset;
                view.setLayoutParams(layoutParams);
            }
        });

        // 将属性动画组合起来
        mAnimatorSet.play(expandAnim);            // 第1个属性动画：窗口扩张 无延时
        // after(floatTime) adds a delay that starts with the set, and after(expandAnim) also waits
        // for the expand, so the shrink begins at the later of 4000 and 1000 ms, i.e. 4000 ms, and
        // the set ends at 5000 ms.
        mAnimatorSet.play(shrinkAnim).after(floatTime).after(expandAnim);   // 第2个属性动画：窗口收缩，收缩开始的时间是第1个属性动画结束后

        //窗口开始移动，过度效果为抛扔的动画
        mAnimatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f, 2.5f));

        // 属性动画监听
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                floatInfo.getFloatView().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.i(TAG, "onAnimationEnd: ");
                onAnimEnd();

                if (!isPermanent) {
                    rootView.removeView(view);
                }
                floatInfo.getFloatView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                //设置了初始状态后,需要移除view
                if (!isPermanent) {
                    rootView.removeView(view);
                }
                floatInfo.getFloatView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimatorSet.start();
        return mAnimatorSet;
    }

    @Override
    protected void onExpandAnim() {
        super.onExpandAnim();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Drawable getIcon() {
        return iconDrawable;
    }

    public void setIcon(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }
}
