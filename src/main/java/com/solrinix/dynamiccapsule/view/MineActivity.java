/*
 * Profile screen with three rows: one opens feedback, and two open AgreementActivity with an int
 * "type" extra that picks the document.
 */
package com.solrinix.dynamiccapsule.view;

import android.content.Intent;
import android.os.Bundle;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.base.BaseActivity;

/**
 * 我的：意见反馈、服务协议、隐私政策
 */
public class MineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        findViewById(R.id.line_feedback).setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));
        findViewById(R.id.line_service).setOnClickListener(v -> goAgreement(1));
        findViewById(R.id.line_privacy).setOnClickListener(v -> goAgreement(2));
    }

    //1 服务协议，2 隐私政策
    private void goAgreement(int type) {
        // The key "type" and the values 1 and 2 form the contract with AgreementActivity.
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
