/*
 * Main settings screen for the floating capsule. It restores size, pointer width, top margin, edge
 * margin and position from SharedPreferences, and pushes changes to the FloatManager singleton
 * only when the stored all-permissions flag is true. IsAllPermission checks the real permissions
 * and refreshes that flag; most handlers read the flag first and call IsAllPermission to prompt
 * when it is false. The master switch writes the static Constant.App.SWITCH_STATE, which the
 * preview button reads, and posts a layout_update event. onResume re-syncs the switches and
 * position from storage each time the screen returns, and on first launch a privacy dialog must be
 * accepted before analytics starts.
 */
package com.solrinix.dynamiccapsule.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinix.dynamiccapsule.Constant;
import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.base.BaseActivity;
import com.solrinix.dynamiccapsule.bluetooth.BluetoothInfo;
import com.solrinix.dynamiccapsule.dialog.PrivateDialog;
import com.solrinix.dynamiccapsule.info.FloatInfo;
import com.solrinix.dynamiccapsule.service.FloatAccessibilityService;
import com.solrinix.dynamiccapsule.util.AccessibilityUtil;
import com.solrinix.dynamiccapsule.util.ResourceUtil;
import com.solrinix.dynamiccapsule.util.SharedPreferencesUtils;
import com.solrinix.dynamiccapsule.util.SimpleEventBus;
import com.solrinix.dynamiccapsule.util.SpUtils;
import com.solrinix.dynamiccapsule.widget.ui.RoundImageView;
import com.solrinix.dynamiccapsule.widget.ui.SwitchButton.SwitchButton;
import com.solrinix.dynamiccapsule.window.FloatManager;
import com.solrinix.dynamiccapsule.window.LayoutSize;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xw.repo.BubbleSeekBar;

/**
 * The activity itself is the click, seek-bar and radio-group listener, so each callback below
 * dispatches on the view id.
 */
public class IslandActivity extends BaseActivity implements View.OnClickListener, BubbleSeekBar.OnProgressChangedListener, RadioGroup.OnCheckedChangeListener{
    RoundImageView mainIcon;
    ImageView     mainSetting;
    SwitchButton  mainSettingSwitch;
    SwitchButton  notifySwitch;
    RadioGroup    radioGroup;
    RadioButton   centerRadBtn, leftRadBtn, rightRadBtn;
    TextView      mainStatus;
    LinearLayout  line1, line2;
    View          test;
    BubbleSeekBar sbMainSize, sbMainPointerWidth, sbMainMarginTop, sbMainMarginEdge;

    /**
     * Paired step buttons: upN and downN move seek bar N by one step, in the order size, pointer
     * width, top margin, edge margin.
     */
    ImageView up1,down1,up2,down2,up3,down3,up4,down4;

    private static final String TAG = "IslandActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_island);

        //绑定组件
        mainSettingSwitch = findViewById(R.id.mainSettingSwitch);
        notifySwitch = findViewById(R.id.switch_setting2);
        mainIcon = findViewById(R.id.mainIcon);
        mainSetting = findViewById(R.id.mainSetting);
        radioGroup = findViewById(R.id.radioGroup);
        centerRadBtn = findViewById(R.id.centerRadBtn);
        leftRadBtn = findViewById(R.id.leftRadBtn);
        rightRadBtn = findViewById(R.id.rightRadBtn);
        mainStatus = findViewById(R.id.mainStatus);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        test = findViewById(R.id.test);
        sbMainSize = findViewById(R.id.sb_main_size);
        sbMainPointerWidth = findViewById(R.id.sb_main_pointer_width);
        sbMainMarginTop = findViewById(R.id.sb_main_marginTop);
        sbMainMarginEdge = findViewById(R.id.sb_main_margin_edge);

        up1 = findViewById(R.id.up1);
        up2 = findViewById(R.id.up2);
        up3 = findViewById(R.id.up3);
        up4 = findViewById(R.id.up4);

        down1 = findViewById(R.id.down1);
        down2 = findViewById(R.id.down2);
        down3 = findViewById(R.id.down3);
        down4 = findViewById(R.id.down4);

        //绑定监听器
        up1.setOnClickListener(this);
        up2.setOnClickListener(this);
        up3.setOnClickListener(this);
        up4.setOnClickListener(this);
        down1.setOnClickListener(this);
        down2.setOnClickListener(this);
        down3.setOnClickListener(this);
        down4.setOnClickListener(this);
        mainIcon.setOnClickListener(this);
        mainSetting.setOnClickListener(this);
        //初始化组件
        sbMainMarginTop.setProgress(SharedPreferencesUtils.getIntParam(FloatInfo.FLOAT_Y_KEY, 1));
        sbMainPointerWidth.setProgress(SharedPreferencesUtils.getIntParam(FloatInfo.FLOAT_W_KEY, 35));
        sbMainSize.setProgress(SharedPreferencesUtils.getIntParam(FloatInfo.FLOAT_H_KEY, 35));
        sbMainMarginEdge.setProgress(SharedPreferencesUtils.getIntParam(FloatInfo.FLOAT_OFFSET_KEY, 0));
        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        sbMainSize.setOnProgressChangedListener(this);
        sbMainPointerWidth.setOnProgressChangedListener(this);
        sbMainMarginTop.setOnProgressChangedListener(this);
        sbMainMarginEdge.setOnProgressChangedListener(this);
        // The test view starts the preview rotation handled in showTest.
        test.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        mainSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // SWITCH_STATE takes the requested state before the permission check runs.
                Constant.App.SWITCH_STATE = isChecked;
                if(isChecked){
                    // When any permission is missing, IsAllPermission() has already opened the
                    // permission screen. The switch is turned back off and the method returns,
                    // leaving the saved IsMainSwitch value and the status text untouched.
                    if(!IsAllPermission()){
                        mainSettingSwitch.setChecked(false);
                        return;
                    }
                    // onResume reads this saved value, together with the permission flag, to
                    // decide whether the switch shows on.
                    SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsMainSwitch,true);
                    mainStatus.setText("已开启");
                    // Subscribers to "layout_update" receive the new size, while switching off posts
                    // 0 by 0.
                    SimpleEventBus.getInstance().post("layout_update", new LayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }else{
                    SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsMainSwitch,false);
                    mainStatus.setText("已关闭");
                    SimpleEventBus.getInstance().post("layout_update", new LayoutSize(0,0));
                }
            }
        });
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    // Only the preference is written here; in this screen, IsNotifiSwitch is read
                    // back only in onResume.
                    SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsNotifiSwitch,true);
                }else {
                    SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsNotifiSwitch,false);
                }
            }
        });

        // The dialog appears only while SpUtils reports a first launch. Accepting clears that
        // flag, so later launches take the else branch and start analytics at once.
        if(SpUtils.isFirst(IslandActivity.this)) {
            PrivateDialog.show(
                    IslandActivity.this,
                    new PrivateDialog.OnOkClickListener() {
                        @Override
                        public void onDialogOkClicked() {
                            SpUtils.setFirst(IslandActivity.this,false);//点击同意之后不再提示并时友盟初始化
                            UMConfigure.init(IslandActivity.this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
                            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                        }
                    },
                    new PrivateDialog.OnCancelClickListener() {
                        @Override
                        public void onDialogCancelClicked() {
                            Toast.makeText(IslandActivity.this,"请同意用户协议才能使用软件！",Toast.LENGTH_SHORT).show();
                            // Declining leaves the first-launch flag set, so the dialog appears
                            // again on the next launch.
                            finish();
                        }
                    },
                    new PrivateDialog.OnPrivateClickListener() { //服务协议和隐私政策
                        @Override
                        public void onFuwuClicked() {
                            // The two links differ only in the type extra passed to
                            // AgreementActivity: 1 here and 2 below.
                            Intent intent = new Intent(IslandActivity.this, AgreementActivity.class);
                            intent.putExtra("type",1);
                            startActivity(intent);
                        }
                        @Override
                        public void onYinsiClicked() {
                            Intent intent = new Intent(IslandActivity.this, AgreementActivity.class);
                            intent.putExtra("type",2);
                            startActivity(intent);
                        }
                    }
            );
        }else {
            // On later launches analytics starts immediately, with the same arguments as the
            // accept path.
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The main switch shows on only when both stored flags are true. Because the flags are
        // read again on every resume, the display is refreshed after returning from any screen
        // opened here.
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)) {
            if(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch,false)){
                mainStatus.setText("已开启");
                mainSettingSwitch.setChecked(true);
            }else{
                mainStatus.setText("已关闭");
                mainSettingSwitch.setChecked(false);
            }
        }else{
            mainStatus.setText("已关闭");
            mainSettingSwitch.setChecked(false);
        }

        // The notification switch defaults to on when the flag was never saved.
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsNotifiSwitch, true)){
            notifySwitch.setChecked(true);
        }else {
            notifySwitch.setChecked(false);
        }

        //初始化P位置选择组件
        setRadBtn(SharedPreferencesUtils.getIntParam(FloatInfo.FLOAT_POSITION_KEY, 1));

    }


    /**
     * Advanced once per showTest call and never reset while the activity lives.
     */
    int previewCount = 0;
    @Override
    public void onClick(View view) {
        // Handles every view given this listener in onCreate, keyed by view id.
        switch (view.getId()) {
            case R.id.mainSettingSwitch:
                SwitchButton switchButton = (SwitchButton) view;
                boolean isChecked = switchButton.isChecked();

                break;
            case R.id.mainSetting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.mainIcon:
                startActivity(new Intent(this, MineActivity.class));
                break;
            // Each step button follows one pattern. When the stored flag is false, the tap only
            // calls IsAllPermission(), which either opens the permission screen or, if the
            // permissions are in fact granted, just stores true, so the step is applied on the
            // next tap. For example, with the size at 35 and the flag true, up1 sets 36.
            case R.id.up1:
                if(!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)){
                    IsAllPermission();
                }else{
                    sbMainSize.setProgress(sbMainSize.getProgress()+1);
                }
                break;
            case R.id.down1:
                if(!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)){
                    IsAllPermission();
                }else{
                    sbMainSize.setProgress(sbMainSize.getProgress()-1);
                }
                break;
            case R.id.up2:
                if(!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)){
                    IsAllPermission();
                }else{
                    sbMainPointerWidth.setProgress(sbMainPointerWidth.getProgress()+1);
                }
                break;
            case R.id.down2:
                if(!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)){
                    IsAllPermission();
                }else{
                    sbMainPointerWidth.setProgress(sbMainPointerWidth.getProgress()-1);
                }
                break;
            case R.id.up3:
                if(!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)){
                    IsAllPermission();
                }else{
                    sbMainMarginTop.setProgress(sbMainMarginTop.getProgress()+1);
                }
                break;
            case R.id.down3:
                if(!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)){
                    IsAllPermission();
                }else{
                    sbMainMarginTop.setProgress(sbMainMarginTop.getProgress()-1);
                }
                break;
            case R.id.up4:
                if(!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)){
                    IsAllPermission();
                }else{
                    sbMainMarginEdge.setProgress(sbMainMarginEdge.getProgress()+1);
                }
                break;
            case R.id.down4:
                if(!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)){
                    IsAllPermission();
                }else{
                    sbMainMarginEdge.setProgress(sbMainMarginEdge.getProgress()-1);
                }
                break;
            case R.id.line1:
                startActivity(new Intent(this, PermissionActivity.class));
                break;
            case R.id.line2:


                break;
            case R.id.test:
                // The preview needs only the accessibility service rather than the full permission
                // check. It also needs the in-memory SWITCH_STATE, not the saved IsMainSwitch.
                if (!AccessibilityUtil.isAccessibilitySettingsOn(this, FloatAccessibilityService.class)){
                    startActivity(new Intent(this, PermissionActivity.class));
                    Toast.makeText(this,"请打开必要权限",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!Constant.App.SWITCH_STATE){
                    Toast.makeText(this,"请先打开总开关",Toast.LENGTH_SHORT).show();
                    break;
                }
                // If the capsule is already showing, the preview runs now. Otherwise a broadcast
                // with the service's SHOW_POINT action is sent, and the preview is posted on the
                // test view 1000 ms later.
                if (FloatManager.getInstance().isShow()) {
                    showTest();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(FloatAccessibilityService.SHOW_POINT);
                    sendBroadcast(intent);
                    test.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTest();
                        }
                    }, 1000);
                }

                break;
        }
    }

    /**
     * Plays one sample animation through FloatManager with fixed texts and icons, then advances
     * previewCount so the next call plays the next kind.
     */
    public void showTest() {

        // previewCount % 3 picks previews in turn: 0 Bluetooth, 1 WeChat notification, 2 battery,
        // then 0 again.
        switch (previewCount % 3) {//动画种类的个数
            case 0:
                BluetoothInfo bluetoothInfo = new BluetoothInfo("耳机名",1,65);
                FloatManager.getInstance().showBlueToothAnim(bluetoothInfo);
                break;
            case 1:
                FloatManager.getInstance().showWXAnim(0,"微信通知", "[10条]Rifle: 48", ResourceUtil.getResources().getDrawable(R.mipmap.icon_wechat_corner));
                break;
            case 2:
                BatteryManager manager = (BatteryManager) getSystemService(BATTERY_SERVICE);
                int capacity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                FloatManager.getInstance().showBatteryAnim(21);
                break;
            case 3:
                FloatManager.getInstance().showMusicAnim("音乐动画", ResourceUtil.getResources().getDrawable(R.mipmap.capsuler));
                break;
            case 4:
                FloatManager.getInstance().showNotificationAnim(1, "通知动画", "", ResourceUtil.getResources().getDrawable(R.mipmap.capsuler));
                break;


        }
        previewCount++;
    }


    /**
     * 滑动时 已获得全部权限才实时更新悬浮窗
     */
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v) {
        // The stored flag is read rather than the permissions being checked again. When the flag
        // is false the bar still moves, but the capsule is left as it was.
        if (SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)) {
            switch (bubbleSeekBar.getId()) {
                case R.id.sb_main_size:
                    // Each bar maps to one FloatManager setter, chosen by the bar's view id.
                    FloatManager.getInstance().setPointSize(i, true);
                    break;
                case R.id.sb_main_pointer_width:
                    FloatManager.getInstance().setPointWidth(i, true);
                    break;
                case R.id.sb_main_marginTop:
                    FloatManager.getInstance().setPointMarginTop(i, true);
                    break;
                case R.id.sb_main_margin_edge:
                    FloatManager.getInstance().setPointMarginEdge(i, true);
                    break;
            }
        }
        // Logged on every progress callback, whether or not the capsule was updated.
        Log.i(TAG, "onProgressChanged: ");
    }

    /**
     * 滑动结束时 如果没有设置完毕，到设置页面
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
        Log.i(TAG, "getProgressOnActionUp: ");
        // Prompting on release rather than on every progress step opens the permission screen once
        // per drag. A pass also stores the flag as true, so the next drag updates the capsule
        // live.
        if (!SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsAllPermission, false)) {
            IsAllPermission();
        }

    }

    /**
     * 滑动完成时
     */
    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v) {
        Log.i(TAG, "getProgressOnFinally: ");
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // All three buttons are reset to white first, so only the newly checked one keeps the
        // Theme2 color.
        leftRadBtn.setTextColor(Color.WHITE);
        centerRadBtn.setTextColor(Color.WHITE);
        rightRadBtn.setTextColor(Color.WHITE);
        switch (id) {
            case R.id.leftRadBtn:
                leftRadBtn.setTextColor(getResources().getColor(R.color.Theme2));
                // The position is saved before the permission check, so it persists even when the
                // capsule is not updated: 0 is left, 1 center and 2 right.
                SharedPreferencesUtils.setParam(FloatInfo.FLOAT_POSITION_KEY, 0);
                // Passing prompt as false keeps this path silent, so restoring the selection in
                // onResume never opens the permission screen.
                if (IsAllPermission(false))
                    FloatManager.getInstance().setPointPosition(0, true);
                break;
            case R.id.centerRadBtn:
                centerRadBtn.setTextColor(getResources().getColor(R.color.Theme2));
                SharedPreferencesUtils.setParam(FloatInfo.FLOAT_POSITION_KEY, 1);
                if (IsAllPermission(false))
                    FloatManager.getInstance().setPointPosition(1, true);
                break;
            case R.id.rightRadBtn:
                rightRadBtn.setTextColor(getResources().getColor(R.color.Theme2));
                SharedPreferencesUtils.setParam(FloatInfo.FLOAT_POSITION_KEY, 2);
                if (IsAllPermission(false))
                    FloatManager.getInstance().setPointPosition(2, true);
                break;
        }
    }

    /**
     * 检查所有权限
     */
    public boolean IsAllPermission() {
        // The prompting form used by user actions: on failure it opens PermissionActivity, stores
        // false and shows a toast.
        return IsAllPermission(true);
    }

    /**
     * Checks the overlay permission, the accessibility service and notification access, and all
     * three must pass. A pass always saves the flag as true. A failure saves false only when prompt
     * is true, so with prompt false the stored flag is left as it was.
     */
    public boolean IsAllPermission(boolean prompt) {
        // The overlay check below overwrites this initial true, and each later check can only turn
        // the result false.
        boolean isAll = true;
        //检查绘制在Activity顶部的权限
        isAll = AccessibilityUtil.checkFloatingServicePermission(IslandActivity.this);
        //检查无障碍辅助权限
        if (!AccessibilityUtil.isAccessibilitySettingsOn(IslandActivity.this, FloatAccessibilityService.class))
            isAll = false;
        //检查通知使用权
        if (!AccessibilityUtil.isNotificationServiceEnabled(IslandActivity.this))
            isAll = false;

        // Example: with overlay granted, accessibility enabled and notification access off, the
        // result is false; with prompt true the permission screen opens and the flag is stored as
        // false.
        if (isAll) {
            SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsAllPermission, true);
        } else {
            if (prompt){
                startActivity(new Intent(this, PermissionActivity.class));
                SharedPreferencesUtils.setParam(SharedPreferencesUtils.IsAllPermission, false);
                Toast.makeText(this,"请打开必要权限",Toast.LENGTH_SHORT).show();
            }

        }
        return isAll;
    }

    /**
     * 设置RadButton状态
     */
    public void setRadBtn(int position) {
        // Values outside 0 to 2 match no case and leave the current selection unchanged.
        switch (position) {
            case 0:
                leftRadBtn.setChecked(true);
                break;
            case 1:
                centerRadBtn.setChecked(true);
                break;
            case 2:
                rightRadBtn.setChecked(true);
                break;
        }
    }
}
