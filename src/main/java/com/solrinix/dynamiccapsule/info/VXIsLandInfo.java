/*
 * Shows a message-count pill with an icon, parsing the count out of the notification text in the
 * constructor, and plays the same expand-hold-shrink layout animation as the music card. A long
 * press on either group pauses that set, fills the detail views and runs a second set. That set
 * cross-fades from the simple group to the detail group while growing the card to 340 by 70 dp,
 * holds, then shrinks back, and its end resumes the first set. Taps route to goWechat for type 0
 * and goQQ for any other type. initView must run before bindData, and initAnim before cancelAnim
 * or a long press.
 */
package com.solrinix.dynamiccapsule.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.util.RouteUtil;
import com.solrinix.dynamiccapsule.util.SystemUtils;
import com.solrinix.dynamiccapsule.widget.dynamic.SpringScaleInterpolator;
import com.solrinix.dynamiccapsule.widget.ui.RoundImageView;

public class VXIsLandInfo extends BaseIsLandInfo {

    private static final String TAG = "VXIsLandInfo";
    private ConstraintLayout mSimpleGroup;
    private ConstraintLayout mDetailGroup;
    private RoundImageView vxIcon;
    private TextView vxSize;

    // 消息提示框的动画播放完成后的进行的动画 显示内容详情
    private AnimatorSet mExpandAnimSet;
    // 用于消息提示的动画
    private AnimatorSet mAnimatorSet;
    private ShapeableImageView mAvatar;
    private TextView mUserName;
    private TextView mMessage;

    private String title;
    private String content;
    private Drawable iconDrawable = null;
    private int mSize = 1;
    private int mType = 0;

    /**
     * Hold delay in ms for both sets, counted from each set's start.
     */
    private int floatTime = 3000;
    private int maxWdp = 207;
    private int maxHdp = 40;

    public VXIsLandInfo(FloatInfo floatInfo, int type, String title, String content, Drawable iconDrawable) {
        super(floatInfo);
        this.title = title;
        this.content = content;
        this.iconDrawable = iconDrawable;
        this.mType = type;

        try {
            if (type == 0) {
                // Type 0 takes the text between the first character of content and its first "条",
                // e.g. "[3条]..." gives indexOf 2, substring(1, 2) = "3", so mSize is 3.
                mSize = Integer.parseInt(content.substring(1, content.indexOf("条")));
            } else if (type == 1) {
                // Type 1 reads the second space-separated word of title, e.g. "name (5条新消息)"
                // yields "(5条新消息)" and then "5".
                String QQString = title.split(" ")[1];
                Log.i(TAG, "VXIsLandInfo: QQ infoCount = " + QQString);
                mSize = Integer.parseInt(QQString.substring(1, QQString.indexOf("条")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "VXIsLandInfo: floatInfo = " + floatInfo
                + "\ntitle = " + title
                + "\ncontent = " + this.content
                + "\nicon = " + iconDrawable
                + "\nmSize = " + mSize);
    }

    @Override
    public View initView() {
        View inflate = LayoutInflater.from(App.getInstance()).inflate(R.layout.float_vx_layout, null);
        mSimpleGroup = inflate.findViewById(R.id.simpleGroup);
        mDetailGroup = inflate.findViewById(R.id.detailGroup);
        vxIcon = inflate.findViewById(R.id.vxIcon);
        vxSize = inflate.findViewById(R.id.vxSize);

        mAvatar = inflate.findViewById(R.id.avatar);
        mUserName = inflate.findViewById(R.id.userName);
        mMessage = inflate.findViewById(R.id.wxMessage);

        mSimpleGroup.setOnClickListener(view -> {
            if (mType == 0) {
                //启动微信
                RouteUtil.goWechat(mSimpleGroup.getContext());
            } else {
                RouteUtil.goQQ(mSimpleGroup.getContext());
            }
        });

        mDetailGroup.setOnClickListener(view -> {
            if (mType == 0) {
                RouteUtil.goWechat(mSimpleGroup.getContext());
            } else {
                RouteUtil.goQQ(mSimpleGroup.getContext());
            }
        });

        // 两个分组可点击，会拦下根布局的手势，长按在这里展开详情
        View.OnLongClickListener expand = view -> {
            // Returning true consumes the long press, so no tap fires after it.
            onExpandAnim();
            return true;
        };
        mSimpleGroup.setOnLongClickListener(expand);
        mDetailGroup.setOnLongClickListener(expand);

        inflate.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return inflate;
    }

    @Override
    protected void bindData() {
        if (iconDrawable == null) {
            vxIcon.setImageResource(R.mipmap.vx_icon);
        } else {
            vxIcon.setImageDrawable(iconDrawable);
        }

        // Zero or a negative count leaves the badge blank; only type 1 switches the text to white,
        // and other types keep the layout's colour.
        if (mSize <= 0) {
            vxSize.setText("");
        } else {
            vxSize.setText(String.valueOf(mSize));
            // QQ 的消息数用白色文字显示
            if (mType == 1) {
                vxSize.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public void cancelAnim() {
        // end() jumps the outer set to its final values and fires onAnimationEnd, removing the
        // card unless isPermanent; it does not touch mExpandAnimSet.
        mAnimatorSet.end();
    }

    @Override
    protected AnimatorSet initAnim() {
        mAnimatorSet = new AnimatorSet();
        //扩展模式后的大尺寸窗口
        int maxW = SystemUtils.dip2px(maxWdp);
        //扩张后的窗口大小及边距
        int marginStart = (windowW - maxW) / 2;
        // 扩张后的高度
        int maxH = SystemUtils.dip2px(maxHdp);

        // 普通模式的窗口，跟随通知面板状态
        //扩张前的窗口大小及边距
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
                // Skips the frame while view is null instead of reading its layout params.
                if (view == null) {
                    return;
                }
                int value = (int) valueAnimator.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                //逐步变大 从areaW到 areaW + wOffset
                layoutParams.width = areaW + value;
                // Multiplied before dividing so integer division keeps the fraction; the topMargin
                // delta is zero, so it stays at areaMTop.
                layoutParams.height = areaH + (maxH - areaH) * value / wOffset;
                layoutParams.topMargin = areaMTop + (areaMTop - areaMTop) * value / wOffset;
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
                //逐步变小 从 areaW + wOffset 到 areaW
                layoutParams.width = areaW + value;
                layoutParams.height = areaH + (maxH - areaH) * value / wOffset;
                layoutParams.setMarginStart(areaMStart + (value * (marginStart - areaMStart) / wOffset));
                layoutParams.topMargin = areaMTop + value * (areaMTop - areaMTop) / wOffset;
                view.setLayoutParams(layoutParams);
            }
        });

        // 将属性动画组合起来
        mAnimatorSet.play(expandAnim);            // 第1个属性动画：窗口扩张 无延时
        // The shrink waits for both the floatTime delay, which starts with the set, and the 1000
        // ms expand, so it begins at 3000 ms. A pause from onExpandAnim stops this clock, so the
        // hold stretches by however long the set stays paused.
        mAnimatorSet.play(shrinkAnim).after(floatTime).after(expandAnim);   // 第2个属性动画：窗口收缩，收缩开始的时间是第1个属性动画结束后

        //窗口开始移动，过度效果为抛扔的动画
        mAnimatorSet.setInterpolator(new SpringScaleInterpolator(0.5f));

        // 属性动画监听
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Hides floatInfo's own float view while the card shows; both end and cancel make
                // it visible again.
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

    /**
     * The starting size must match what initAnim leaves the view at, maxWdp x maxHdp, or the first
     * frame jumps. simpleStart centres it on windowW, as initAnim does.
     */
    private void startExpandAnim() {
        // 窗口扩张之后的大小
        int simpleWidth = SystemUtils.dip2px(maxWdp);
        int simpleHeight = SystemUtils.dip2px(maxHdp);
        int simpleStart = (windowW - simpleWidth) / 2;
        // 详情状态的大小
        int detailWidth = SystemUtils.dip2px(340.0f);
        int detailHeight = SystemUtils.dip2px(70.0f);
        // This start is centred on the screen width from SystemUtils, not on windowW, so the two
        // starts line up only when those widths match.
        int detailStart = (SystemUtils.getScreenWidth(view.getContext()) - detailWidth) / 2;

        // One LayoutParams object, read once, is mutated by both listeners; setLayoutParams on
        // each frame makes the view lay out again.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

        mExpandAnimSet = new AnimatorSet();

        // 窗口从提示状态展开到详情状态的动画
        final ValueAnimator expandAnim = ValueAnimator.ofFloat(0, 1);
        expandAnim.setDuration(1200);
        expandAnim.setInterpolator(new SpringScaleInterpolator(0.5f));
        expandAnim.addUpdateListener(valueAnimator -> {
            // Fades, scale and size all follow one 0 to 1 value, e.g. at 0.5 both groups are half
            // transparent and the width is simpleWidth + (detailWidth - simpleWidth) / 2.
            float value = (float) valueAnimator.getAnimatedValue();
            mSimpleGroup.setAlpha(1 - value);
            mDetailGroup.setAlpha(value);
            mMessage.setScaleX(value);
            mMessage.setScaleY(value);
            lp.width = (int) (simpleWidth + (float) (detailWidth - simpleWidth) * value);
            lp.height = (int) (simpleHeight + (float) (detailHeight - simpleHeight) * value);
            lp.setMarginStart((int) (simpleStart - (float) (simpleStart - detailStart) * value));
            view.setLayoutParams(lp);
        });

        // 窗口从详情状态收回到提示状态的动画
        final ValueAnimator shrinkAnim = ValueAnimator.ofFloat(0, 1);
        shrinkAnim.setDuration(1200);
        shrinkAnim.setInterpolator(new SpringScaleInterpolator(0.5f));
        shrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mSimpleGroup.setAlpha(value);
                mDetailGroup.setAlpha(1 - value);
                mMessage.setScaleX(1 - value);
                mMessage.setScaleY(1 - value);
                lp.width = (int) (detailWidth + (float) (simpleWidth - detailWidth) * value);
                lp.height = (int) (detailHeight + (float) (simpleHeight - detailHeight) * value);
                lp.setMarginStart((int) (detailStart + (float) (simpleStart - detailStart) * value));
                view.setLayoutParams(lp);
            }
        });

        mExpandAnimSet.play(expandAnim);  // 先展开为详情状态
        // Shrink starts at the later of floatTime from the set's start and the 1200 ms expand,
        // i.e. 3000 ms, ending at 4200 ms.
        mExpandAnimSet.play(shrinkAnim).after(floatTime).after(expandAnim);  // 停留 floatTime 后收回到提示状态

        // 属性动画监听
        mExpandAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resuming lets the outer set carry on its hold and shrink from where the long
                // press froze it; onShrinkAnim follows.
                mAnimatorSet.resume();
                onShrinkAnim();
            }
        });
        mExpandAnimSet.start();
    }

    @Override
    protected void onExpandAnim() {
        // The detail views are filled here rather than in bindData, so they show whatever title,
        // content and icon the setters last stored; a null icon falls back to icon_wechat_corner
        // for either type.
        super.onExpandAnim();
        mUserName.setText(title);
        mMessage.setText(content);
        if (iconDrawable != null) {
            mAvatar.setImageDrawable(iconDrawable);
        } else {
            mAvatar.setImageResource(R.mipmap.icon_wechat_corner);
        }
        // Both sets write the view's LayoutParams, so pausing the outer one leaves the detail set
        // alone driving the card until its end listener resumes it.
        mAnimatorSet.pause();

        // Each long press builds and starts a new mExpandAnimSet, replacing the field.
        startExpandAnim();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return iconDrawable;
    }

    public void setIcon(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }
}
