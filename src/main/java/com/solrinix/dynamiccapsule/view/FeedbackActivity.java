/*
 * Feedback screen whose back button closes it. Its submit button shows a loading state, hides it
 * after 2000 ms, shows a success toast and then closes the screen.
 */
package com.solrinix.dynamiccapsule.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Kept so the toast inside the anonymous Runnable can use the activity, because this
        // inside the Runnable refers to the Runnable.
        context = this;

        setHighLight();

        setTitleColor(R.color.main);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The Handler is created on the main thread from the click, so the delayed
                // Runnable also runs on the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideLoading();
                        Toast.makeText(context,"反馈成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, 2000);
            }
        });
    }
}
