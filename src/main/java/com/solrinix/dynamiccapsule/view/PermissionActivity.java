/*
 * Shows whether the overlay, accessibility and notification-access permissions are on, and opens
 * the matching system settings page when a row is tapped. Each row's status is read again in
 * onResume. Returning from a settings page therefore updates the text without any result callback.
 */
package com.solrinix.dynamiccapsule.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.base.BaseActivity;
import com.solrinix.dynamiccapsule.service.FloatAccessibilityService;
import com.solrinix.dynamiccapsule.util.AccessibilityUtil;

/**
 * 权限设置：悬浮窗、无障碍、通知使用权
 */
public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Status labels, assigned in onCreate before onResume first writes to them.
     */
    TextView tvFloat, tvAccess, tvNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        tvFloat = findViewById(R.id.tv_float);
        tvAccess = findViewById(R.id.tv_access);
        tvNotify = findViewById(R.id.tv_notify);
        findViewById(R.id.line_float).setOnClickListener(this);
        findViewById(R.id.line_access).setOnClickListener(this);
        findViewById(R.id.line_notify).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从设置页返回时刷新状态
        tvFloat.setText(stateText(AccessibilityUtil.checkFloatingServicePermission(this)));
        // The accessibility check is made for FloatAccessibilityService specifically, not for any
        // service of this app.
        tvAccess.setText(stateText(AccessibilityUtil.isAccessibilitySettingsOn(this, FloatAccessibilityService.class)));
        tvNotify.setText(stateText(AccessibilityUtil.isNotificationServiceEnabled(this)));
    }

    private String stateText(boolean isOn) {
        return isOn ? "已开启" : "未开启";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.line_float:
                // The package: URI opens this app's own overlay page rather than the full list.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                break;
            case R.id.line_access:
                // Opened without a package URI, so the user picks the service from the system
                // page.
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                break;
            case R.id.line_notify:
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
        }
    }
}
