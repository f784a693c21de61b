/*
 * Settings screen with two rows, each starting another activity: per-app notification management
 * and general notification settings.
 */
package com.solrinix.dynamiccapsule.view;

import android.content.Intent;
import android.os.Bundle;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.base.BaseActivity;

/**
 * 设置：应用通知、通知设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Both rows start in-app activities with explicit Intents and no extras.
        findViewById(R.id.line_app_notify).setOnClickListener(v -> startActivity(new Intent(this, AppManagerActivity.class)));
        findViewById(R.id.line_notify).setOnClickListener(v -> startActivity(new Intent(this, NotifyActivity.class)));
    }
}
