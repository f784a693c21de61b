/*
 * Draws a black pill-shaped bar and animates a circle of the bar's height sliding out of its right
 * end, joined to the bar by a filled Bezier bridge. onSizeChanged fixes the start and end
 * rectangles for both shapes. The two animators write a progress fraction, updateShape
 * interpolates the current rectangles and cap centers from it, and invalidate then triggers
 * onDraw. start toggles between the split and the reverse animation based on mStatus, and each
 * animation cancels the other first so only one writes mFraction at a time.
 */
package com.solrinix.dynamiccapsule.widget.dynamic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class DynamicView extends View {
    //绘制一个圆角矩形和一个圆，然后根据动画更新它们的位置
    //圆角半径为高度一半
    //矩形和圆之间用两个贝塞尔曲线连接。导致看起来像是一个整体

    //整体宽高矩形
    private int mTotalBarLength;//整体宽度
    private int mBarHeight;//整体高度
    private int mBarGap;//两个矩形之间的间隙
    private int mMarginTop;

    private RectF mRectFOriginBar;//第一个矩形的初始位置属性。拆分前的属性
    /**
     * Square of side mBarHeight at the bar's right end, so the circle starts hidden inside the
     * bar's rounded right cap.
     */
    private RectF mRectFOriginCircleRight;
    /**
     * Target rectangles at progress 1; updateShape interpolates linearly from the Origin
     * rectangles toward these.
     */
    private RectF mRectFSplitBar;
    private RectF mRectFSplitCircleRight;
    private RectF mRectFBar;//套在矩形上，可以直接做动画更改此值
    /**
     * Current circle bounds; only updated and drawn while mStatus is not STATUS_DEFAULT.
     */
    private RectF mRectCircleRight;
    private PointF mLeftCenter;//左侧圆圆心。过程中跟随矩形移动，动画中会使用
    private PointF mRightCenter;

    /**
     * Center distance that drawPath divides by to get the ratio passed to the control-point
     * calculation.
     */
    private int mPathMaxDistance;

    private Paint mPaintMain;
    private Paint mPaintPath;
    private Paint mPaintCircle;
    private Paint mPaintPoint;

    //默认，取消拆分动画，拆分动画
    private static final int STATUS_DEFAULT = 0x00;
    /**
     * Set by startUnite and kept after that animation ends, so the circle and bridge are still
     * drawn, merged into the bar's cap at progress 0.
     */
    private static final int STATUS_NONE = 0x10;
    private static final int STATUS_CIRCLE = 0x20;
    private int mStatus = STATUS_DEFAULT;
    /**
     * Written by the update listeners; the spring interpolator can push it above 1, so shapes
     * briefly overshoot the split layout.
     */
    private float mFraction = 0.0f;
    private boolean DEBUG = true;

    public DynamicView(Context context) {
        super(context);
        init(context);
    }

    public DynamicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTotalBarLength = dpToPx(context, 200);
        mBarHeight = dpToPx(context, 40);
        mBarGap = dpToPx(context, 20);
        mMarginTop = dpToPx(context, 70);
        // With density 3, these sizes become 600, 120, 60, 210 and 150 px.
        mPathMaxDistance = dpToPx(context, 50);

        mPaintMain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintMain.setColor(Color.BLACK);

        mPaintPath = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPath.setColor(Color.BLACK);

        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle.setColor(Color.BLACK);

        mPaintPoint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPoint.setColor(Color.RED);

        mRectFOriginBar = new RectF();
        mRectFOriginCircleRight = new RectF();
        mRectFSplitBar = new RectF();
        mRectFSplitCircleRight = new RectF();
        mRectFBar = new RectF();
        mRectCircleRight = new RectF();
        mLeftCenter = new PointF();
        mRightCenter = new PointF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //拆分前整体矩形属性
        mRectFOriginBar.left = (w - mTotalBarLength) / 2f;
        mRectFOriginBar.top = mMarginTop;
        mRectFOriginBar.right = mRectFOriginBar.left + mTotalBarLength;
        mRectFOriginBar.bottom = mRectFOriginBar.top + mBarHeight;
        //拆分前右侧圆矩形属性
        mRectFOriginCircleRight.left = mRectFOriginBar.right - mBarHeight;
        mRectFOriginCircleRight.top = mMarginTop;
        mRectFOriginCircleRight.right = mRectFOriginCircleRight.left + mBarHeight;
        mRectFOriginCircleRight.bottom = mRectFOriginCircleRight.top + mBarHeight;
        //拆分后，左矩形+间隙+右圆宽度整体居中
        //拆分后左侧矩形属性
        mRectFSplitBar.left = (w - mTotalBarLength - mBarGap - mBarHeight) / 2f;
        mRectFSplitBar.top = mMarginTop;
        mRectFSplitBar.right = mRectFSplitBar.left + mTotalBarLength;
        mRectFSplitBar.bottom = mRectFSplitBar.top + mBarHeight;
        //拆分后右侧圆矩形属性
        mRectFSplitCircleRight.left = mRectFSplitBar.right + mBarGap;
        mRectFSplitCircleRight.top = mMarginTop;
        mRectFSplitCircleRight.right = mRectFSplitCircleRight.left + mBarHeight;
        mRectFSplitCircleRight.bottom = mRectFSplitCircleRight.top + mBarHeight;
        // Recomputes the current shapes from the existing fraction, so a resize during or after an
        // animation redraws them in place.
        updateShape();
    }

    private void updateShape() {
        // Only the bar is positioned here; the circle bounds and centers stay unset, and onDraw
        // skips them in this state.
        if (mStatus == STATUS_DEFAULT) {
            mRectFBar.set(mRectFOriginBar);
        } else if (mStatus == STATUS_CIRCLE || mStatus == STATUS_NONE) {
            // Each edge is origin + (split - origin) * fraction; at 0.5 with the numbers above,
            // bar left = 240 + (150-240)*0.5 = 195.
            mRectFBar.left = mRectFOriginBar.left + (mRectFSplitBar.left - mRectFOriginBar.left) * mFraction;
            mRectFBar.top = mRectFOriginBar.top + (mRectFSplitBar.top - mRectFOriginBar.top) * mFraction;
            mRectFBar.right = mRectFOriginBar.right + (mRectFSplitBar.right - mRectFOriginBar.right) * mFraction;
            mRectFBar.bottom = mRectFOriginBar.bottom + (mRectFSplitBar.bottom - mRectFOriginBar.bottom) * mFraction;

            mRectCircleRight.left = mRectFOriginCircleRight.left + (mRectFSplitCircleRight.left - mRectFOriginCircleRight.left) * mFraction;
            mRectCircleRight.top = mRectFOriginCircleRight.top + (mRectFSplitCircleRight.top - mRectFOriginCircleRight.top) * mFraction;
            mRectCircleRight.right = mRectFOriginCircleRight.right + (mRectFSplitCircleRight.right - mRectFOriginCircleRight.right) * mFraction;
            mRectCircleRight.bottom = mRectFOriginCircleRight.bottom + (mRectFSplitCircleRight.bottom - mRectFOriginCircleRight.bottom) * mFraction;

            // Center of the bar's rounded right cap, because the corner radius is half the height;
            // at progress 0 it equals the circle center (780 in the example).
            mLeftCenter.x = mRectFBar.right - mBarHeight / 2f;
            mLeftCenter.y = mRectFBar.centerY();

            mRightCenter.x = mRectCircleRight.centerX();
            mRightCenter.y = mRectCircleRight.centerY();

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(mRectFBar, mBarHeight / 2f, mBarHeight / 2f, mPaintMain);//绘制矩形
        if (mStatus != STATUS_DEFAULT) {
            canvas.drawCircle(mRectCircleRight.centerX(), mRectCircleRight.centerY(), mBarHeight / 2f, mPaintCircle);
            drawPath(canvas);//先绘制圆角，在绘制Path。path会覆盖圆角。圆角和另一个圆存在交叉部分
        }
    }

    //绘制连接矩形与右侧圆的贝塞尔路径
    private void drawPath(Canvas canvas) {
        //计算比率
        float distanceBetween2Points = GeometryUtils.getDistanceBetween2Points(mLeftCenter, mRightCenter);
        // At full split with the example sizes, the centers at x 690 and 870 give 180/150 = 1.2;
        // at progress 0 the ratio is 0.
        float percent = distanceBetween2Points / mPathMaxDistance;
        Path path = new Path();
        Double k;
        // Guards the slope division; at progress 0 the centers coincide, so this branch is taken.
        if (mLeftCenter.x - mRightCenter.x == 0) {
            k = null;
        } else {
            k = (double) ((mLeftCenter.y - mRightCenter.y) / (mLeftCenter.x - mRightCenter.x));
        }
        PointF capCenterPointF = new PointF();
        capCenterPointF.x = (mRightCenter.x + mLeftCenter.x) / 2;
        capCenterPointF.y = (mRightCenter.y + mLeftCenter.y) / 2;
        //根据中心两端两个点，距离相等的上下两点
        float distance = mBarHeight / 2f;
        // Both ends use half the bar height and opposite-signed 0.3 arguments; index 0 of each
        // result is joined by the upper curve and index 1 by the lower.
        PointF[] startPoints = GeometryUtils.getSidePoints(mLeftCenter, distance, 0.3f);
        PointF[] endPoints = GeometryUtils.getSidePoints(mRightCenter, distance, -0.3f);
        // Both control points use the midpoint parameter 1/2, with offsets of minus and plus half
        // the bar height and percent passed in.
        PointF pointBackUpFromFirstPoint = GeometryUtils.getPointByPercent(mLeftCenter, mRightCenter, 1f / 2, -mBarHeight / 2f, percent);//上面贝塞尔控制点
        PointF pointDownFromSecondPoint = GeometryUtils.getPointByPercent(mLeftCenter, mRightCenter, 1f / 2, mBarHeight / 2f, percent);//下面贝塞尔控制点

        // The outline runs from end[0] to start[0] along the upper curve, straight to start[1],
        // then to end[1] along the lower curve; the default fill style fills this open contour as
        // if it were closed.
        path.moveTo(endPoints[0].x, endPoints[0].y);
        path.quadTo(pointBackUpFromFirstPoint.x, pointBackUpFromFirstPoint.y, startPoints[0].x, startPoints[0].y);
        path.lineTo(startPoints[1].x, startPoints[1].y);
        path.quadTo(pointDownFromSecondPoint.x, pointDownFromSecondPoint.y, endPoints[1].x, endPoints[1].y);
        canvas.drawPath(path, mPaintPath);
        //绘制贝塞尔控制点
        if (DEBUG) {
            canvas.drawCircle(pointBackUpFromFirstPoint.x, pointBackUpFromFirstPoint.y, 10, mPaintPoint);
            canvas.drawCircle(pointDownFromSecondPoint.x, pointDownFromSecondPoint.y, 10, mPaintPoint);
        }
        if (DEBUG) {
            canvas.drawCircle(mLeftCenter.x, mLeftCenter.y, 10, mPaintPoint);
            canvas.drawCircle(mRightCenter.x, mRightCenter.y, 10, mPaintPoint);

            canvas.drawCircle(endPoints[0].x, endPoints[0].y, 10, mPaintPoint);
            canvas.drawCircle(endPoints[1].x, endPoints[1].y, 10, mPaintPoint);
            canvas.drawCircle(startPoints[0].x, startPoints[0].y, 10, mPaintPoint);
            canvas.drawCircle(startPoints[1].x, startPoints[1].y, 10, mPaintPoint);
            canvas.drawLine(startPoints[0].x, startPoints[0].y, capCenterPointF.x, capCenterPointF.y, mPaintPoint);
            canvas.drawLine(startPoints[1].x, startPoints[1].y, capCenterPointF.x, capCenterPointF.y, mPaintPoint);

            mPaintPath.setColor(Color.BLUE);
        }
    }

    public void start() {//动画入口
        // Default and unite states both lead to a split, so repeated calls alternate between
        // splitting and reuniting.
        if (mStatus == STATUS_DEFAULT || mStatus == STATUS_NONE) {
            startSplit();
        } else if (mStatus == STATUS_CIRCLE) {
            startUnite();
        }
    }

    public void startUnite() {//取消拆分动画
        // Set before animating so onDraw keeps drawing the circle and bridge while they merge
        // back.
        mStatus = STATUS_NONE;
        if (mSplitAnimate != null) {
            // Cancelled first; otherwise both listeners would write mFraction each frame.
            mSplitAnimate.cancel();
        }
        if (null == mUniteAnimate) {
            // Created once and reused; each start runs linearly from 1 down to 0 over 10 s.
            mUniteAnimate = ValueAnimator.ofFloat(1, 0);
            mUniteAnimate.setDuration(10000);
            mUniteAnimate.setInterpolator(new LinearInterpolator());
            mUniteAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mFraction = (float) valueAnimator.getAnimatedValue();
                    updateShape();
                    invalidate();
                }
            });
        }
        mUniteAnimate.start();
    }

    ValueAnimator mSplitAnimate = null;
    ValueAnimator mUniteAnimate = null;

    public void startSplit() {//拆分动画
        mStatus = STATUS_CIRCLE;
        if (mUniteAnimate != null) {
            mUniteAnimate.cancel();
        }
        // Reset so a draw before the first animator frame shows the shapes merged at progress 0.
        mFraction = 0.0f;
        if (mSplitAnimate == null) {
            mSplitAnimate = ValueAnimator.ofFloat(0, 1);
            mSplitAnimate.setDuration(10000);
            // Progress overshoots 1 before settling, so the circle moves past its split position
            // and swings back.
            mSplitAnimate.setInterpolator(new SpringScaleInterpolator(0.5f));
            mSplitAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mFraction = (float) valueAnimator.getAnimatedValue();
                    updateShape();
                    invalidate();
                }
            });
        }
        mSplitAnimate.start();
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.625, 20dp gives 52.5 + 0.5, which truncates to
        // 53.
        return (int) (dp * density + 0.5f);
    }
}
