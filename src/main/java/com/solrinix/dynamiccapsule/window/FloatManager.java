/*
 * A lazily created singleton drives the island overlay. It holds the window root, its zoom button
 * and float view, and applies stored point settings from floatInfo to both views' FrameLayout
 * params, converting dp to pixels. Each show method first checks that the point is visible, then
 * builds an island info and passes the result of its show on the root view to showAnim, which
 * cancels islands still running. init must supply the visibility listener and initView the root
 * before the show methods or setters can act.
 */
package com.solrinix.dynamiccapsule.window;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.Constant;
import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.bluetooth.BluetoothInfo;
import com.solrinix.dynamiccapsule.info.BaseIsLandInfo;
import com.solrinix.dynamiccapsule.info.BatteryIsLandInfo;
import com.solrinix.dynamiccapsule.info.BlueToothIsLandInfo;
import com.solrinix.dynamiccapsule.info.CommonIsLandInfo;
import com.solrinix.dynamiccapsule.info.FloatInfo;
import com.solrinix.dynamiccapsule.info.MusicIsLandInfo;
import com.solrinix.dynamiccapsule.info.VXIsLandInfo;
import com.solrinix.dynamiccapsule.service.FloatAccessibilityService;
import com.solrinix.dynamiccapsule.util.Callback;
import com.solrinix.dynamiccapsule.util.LogUtil;
import com.solrinix.dynamiccapsule.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatManager {

    private static final String TAG = "FloatManager";

    private static FloatManager floatManager;

    private FloatManager() {
    }

    /**
     * 获取单例引用
     */
    public static FloatManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (floatManager == null) {
            synchronized (FloatManager.class) {
                if (floatManager == null) {
                    floatManager = new FloatManager();
                }
            }
        }
        return floatManager;
    }

    private PointShowStateListener pointShowStateListener;

    public boolean isShow() {
        // Reports hidden until init supplies a listener.
        if (pointShowStateListener == null) return false;
        return pointShowStateListener.pointIsShow();
    }

    public void init(PointShowStateListener pointShowStateListener) {
        this.pointShowStateListener = pointShowStateListener;
    }

    private View zoomView;
    private View floatView;
    private int marginS = SystemUtils.dip2px(App.getInstance(), 25f);
    private boolean isAnim = false;
    private int screenWidth = SystemUtils.getScreenWidth(App.getInstance());


    public interface PointShowStateListener {
        boolean pointIsShow();
    }

    View windowRootView;

    public void initView(View windowRootView) {
        // The setters are called with isTemp false, so stored values are applied without being
        // rewritten. Each one returns early unless the point is shown and not animating.
        this.windowRootView = windowRootView;
        zoomView = this.windowRootView.findViewById(R.id.iv_zoom_btn);
        floatView = this.windowRootView.findViewById(R.id.floatView);
        floatInfo.setFloatView(floatView);
        setPointMarginTop(floatInfo.getY(), false);
        setPointSize(floatInfo.getH(), false);
        setPointWidth(floatInfo.getW(), false);
        setPointPosition(floatInfo.getPosition(), false);
        setPointMarginEdge(floatInfo.getOffset(), false);
    }


    int maxH = SystemUtils.dip2px(App.getInstance(), 40);

    // If the point isn't shown yet, ask for it by broadcast and run the callback after a delay
    private void checkFloatIsReady(Callback<Boolean> callback) {
        // The immediate path runs the callback on the caller's thread. The delayed path runs it on
        // the main thread after 1000 ms, whether or not the point appeared.
        if (getInstance().isShow()) {
            callback.call(true);
        } else {
            Intent intent = new Intent();
            intent.setAction(FloatAccessibilityService.SHOW_POINT);
            App.getInstance().sendBroadcast(intent);
            mHandler.postDelayed(() -> {
                callback.call(true);
            }, 1000);
        }
    }

    private int floatTime = 2 * 1000;

    List<BaseIsLandInfo> mShowingInfoList = new ArrayList<>();

    /**
     * 显示岛的信息
     * 支持多个信息切换
     */
    final void showAnim(BaseIsLandInfo baseIsLandInfo) {
        // Every running island is cancelled before the new one starts, so only one animates at a
        // time. Ending one removes it from the list in its onAnimEnd, so a copy is iterated.
        if (!mShowingInfoList.isEmpty()) {
            for (BaseIsLandInfo showing : new ArrayList<>(mShowingInfoList)) {
                showing.cancelAnim();
            }
        }
        baseIsLandInfo.startAnim();
        // Only tracked islands are cancelled by later calls; with the switch off, a new island
        // does not stop earlier ones.
        if (Constant.App.SWITCH_STATE) {
            mShowingInfoList.add(baseIsLandInfo);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());


    public void showNotificationAnim(int type, String appName, String title, Drawable icon) {
        showWXAnim(type, appName, title, icon);

    }

    public void showMusicAnim(String playerName, Drawable playerIcon) {
        LogUtil.e(TAG, "showMusicAnim:" + playerName + "   " + playerIcon);
        checkFloatIsReady((isReady) -> {
            // Each show method's anonymous subclass removes itself from mShowingInfoList in
            // onAnimEnd, so the list holds only islands still running.
            showAnim(new MusicIsLandInfo(floatInfo, playerName, "", playerIcon) {
                @Override
                public void onAnimEnd() {
                    super.onAnimEnd();
                    mShowingInfoList.remove(this);
                }
            }.show((ViewGroup) windowRootView));
        });
    }

    public void showWXAnim(int type, String appName, String title, Drawable icon) {
        LogUtil.e(TAG, "showWXAnim:" + appName + "   " + icon + "   " + title);
        checkFloatIsReady((isReady) -> {
            showAnim(new VXIsLandInfo(floatInfo, type, appName, title, icon) {
                @Override
                public void onAnimEnd() {
                    super.onAnimEnd();
                    mShowingInfoList.remove(this);
                }
            }.show((ViewGroup) windowRootView));
        });
    }


    public void showBlueToothAnim(BluetoothInfo blueToothInfo) {
        Log.i(TAG, "showBlueToothAnim: info = " + blueToothInfo);
        checkFloatIsReady(aBoolean -> {
            // Posting to the main handler keeps island creation on the main thread even when the
            // point was already shown and the callback ran on the caller's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAnim(new BlueToothIsLandInfo(floatInfo, blueToothInfo) {
                        @Override
                        public void onAnimEnd() {
                            super.onAnimEnd();
                            mShowingInfoList.remove(this);
                        }
                    }.show((ViewGroup) windowRootView));
                }
            });
        });
    }


    public void showBatteryAnim(int level) {
        LogUtil.e(TAG, "showBatteryAnim:" + level);
        checkFloatIsReady((isReady) -> {
            showAnim(new BatteryIsLandInfo(floatInfo, level) {
                @Override
                public void onAnimEnd() {
                    super.onAnimEnd();
                    mShowingInfoList.remove(this);
                }
            }.show((ViewGroup) windowRootView));
        });
    }

    public void showLowBatteryAnim() {
        LogUtil.e(TAG, "showLowBatteryAnim");
        checkFloatIsReady((isReady) -> {
            showAnim(new CommonIsLandInfo(floatInfo, CommonIsLandInfo.LOW_BATTERY) {
                @Override
                public void onAnimEnd() {
                    super.onAnimEnd();
                    mShowingInfoList.remove(this);
                }
            }.show((ViewGroup) windowRootView));
        });
    }

    public void showSilentAnim() {
        LogUtil.e(TAG, "showSilentAnim");
        checkFloatIsReady((isReady) -> {
            showAnim(new CommonIsLandInfo(floatInfo, CommonIsLandInfo.SILENT) {
                @Override
                public void onAnimEnd() {
                    super.onAnimEnd();
                    mShowingInfoList.remove(this);
                }
            }.show((ViewGroup) windowRootView));
        });
    }

    /**
     * Holds the persisted point settings that initView applies and getMarginStart reads.
     */
    FloatInfo floatInfo = FloatInfo.init();

    public void setPointSize(int i, boolean isTemp) {
        // With isTemp true, the value is stored even if the views are not updated, so a hidden
        // point picks it up on the next initView.
        if (isTemp) {
            floatInfo.setH(i);
        }
        if (isAnim || pointShowStateListener == null || !pointShowStateListener.pointIsShow()) {
            return;
        }
        int point = SystemUtils.dip2px(App.getInstance(), i);
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) layoutParams;
        // Zoom button and float view get the same height so they stay aligned.
        frameLayout.height = point;
        zoomView.setLayoutParams(frameLayout);

        ViewGroup.LayoutParams floatParams = floatView.getLayoutParams();
        FrameLayout.LayoutParams floatFrameLayout = (FrameLayout.LayoutParams) floatParams;
        floatFrameLayout.height = point;
        floatView.setLayoutParams(floatFrameLayout);
    }

    private int windowW = SystemUtils.getScreenWidth(App.getInstance());

    public void setPointWidth(int i, boolean isTemp) {
        if (isTemp) {
            floatInfo.setW(i);
        }
        if (checkPointIsUnable()) return;
        int point = SystemUtils.dip2px(App.getInstance(), i);
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) layoutParams;
        frameLayout.width = point;
        // getMarginStart reads the width from floatInfo, not i, so the margin matches i only when
        // isTemp is true or i equals the stored width.
        frameLayout.setMarginStart(getMarginStart(floatInfo.getPosition()));
        zoomView.setLayoutParams(frameLayout);

        ViewGroup.LayoutParams floatParams = floatView.getLayoutParams();
        FrameLayout.LayoutParams uLayoutParams = (FrameLayout.LayoutParams) floatParams;
        uLayoutParams.width = point;
        uLayoutParams.setMarginStart(getMarginStart(floatInfo.getPosition()));
        floatView.setLayoutParams(uLayoutParams);
    }

    public void setPointMarginTop(int i, boolean isTemp) {
        if (isTemp) {
            floatInfo.setY(i);
        }
        if (checkPointIsUnable()) return;
        // The top margin is i in dp, converted to pixels and applied to both views.
        int point = SystemUtils.dip2px(App.getInstance(), i);
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) layoutParams;
        frameLayout.topMargin = point;
        zoomView.setLayoutParams(frameLayout);

        ViewGroup.LayoutParams floatParam = floatView.getLayoutParams();
        FrameLayout.LayoutParams flayoutParams = (FrameLayout.LayoutParams) floatParam;
        flayoutParams.topMargin = point;
        floatView.setLayoutParams(flayoutParams);
    }

    public void setPointMarginEdge(int i, boolean isTemp) {
        if (isTemp) {
            floatInfo.setOffset(i);
        }
        if (checkPointIsUnable()) return;
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) layoutParams;
        // The offset only changes the margin for positions 0 and 2, but it is recomputed here for
        // whatever position is stored.
        frameLayout.setMarginStart(getMarginStart(floatInfo.getPosition()));
        zoomView.setLayoutParams(frameLayout);

        ViewGroup.LayoutParams floatParam = floatView.getLayoutParams();
        FrameLayout.LayoutParams flayoutParams = (FrameLayout.LayoutParams) floatParam;
        flayoutParams.setMarginStart(getMarginStart(floatInfo.getPosition()));
        floatView.setLayoutParams(flayoutParams);
    }

    public void setPointPosition(int i, boolean isTemp) {
        if (isTemp) {
            floatInfo.setPosition(i);
        }
        if (checkPointIsUnable()) return;
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) layoutParams;
        // Uses the passed position directly, so the margin follows i even when isTemp is false and
        // floatInfo keeps the old position.
        frameLayout.setMarginStart(getMarginStart(i));
        zoomView.setLayoutParams(frameLayout);

        ViewGroup.LayoutParams floatParam = floatView.getLayoutParams();
        FrameLayout.LayoutParams flayoutParams = (FrameLayout.LayoutParams) floatParam;
        flayoutParams.setMarginStart(getMarginStart(i));
        floatView.setLayoutParams(flayoutParams);
    }

    private boolean checkPointIsUnable() {
        // Blocks view updates while animating, before init, or while the point is hidden.
        return isAnim || pointShowStateListener == null || !pointShowStateListener.pointIsShow();
    }

    public int getMarginStart(int i) {
        int start = 0;
        switch (i) {
            case 0:
                // Left: the offset in dp, converted to pixels, from the screen's left edge.
                start = SystemUtils.dip2px(App.getInstance(), floatInfo.getOffset());
                break;
            case 1:
                // Centred: for a 1080 px screen and a 300 px view, the start is (1080 - 300) / 2 =
                // 390.
                int floatW = (screenWidth - SystemUtils.dip2px(App.getInstance(), floatInfo.getW()));
                start = floatW / 2;
                break;
            case 2:
                // Right: subtracts dip2px of width plus offset from the screen width.
                start = screenWidth - SystemUtils.dip2px(floatInfo.getW() + floatInfo.getOffset());
                break;
            default:
                break;
        }
        // Any other position value yields 0, the screen's left edge.
        return start;
    }
}
