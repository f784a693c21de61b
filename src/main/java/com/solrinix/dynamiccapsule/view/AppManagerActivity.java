/*
 * Shows installed apps in two swipeable pages: system apps first and all other apps second, both
 * loaded once from AppUtil when the screen is created. A page-change callback keeps one of two
 * indicator views visible for the current page, and the two header items jump to page 0 or 1. The
 * list order, the indicators and the tabs all depend on the same 0 and 1 positions.
 */
package com.solrinix.dynamiccapsule.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.adapter.PagerAdapter;
import com.solrinix.dynamiccapsule.base.BaseActivity;
import com.solrinix.dynamiccapsule.info.AppInfo;
import com.solrinix.dynamiccapsule.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用通知
 */
public class AppManagerActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        initView();
    }

    private void initView() {
        TextView headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("应用通知");
        View leftIndicator = findViewById(R.id.leftIndicator);
        View rightIndicator = findViewById(R.id.rightIndicator);
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        // Index 0 holds system apps and index 1 the rest, and the adapter's pages follow this
        // order.
        List<List<AppInfo>> dataList = new ArrayList<>();
        dataList.add(AppUtil.getSystemApps(AppManagerActivity.this));
        dataList.add(AppUtil.getOtherApps(AppManagerActivity.this));
        PagerAdapter pagerAdapter = new PagerAdapter(dataList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // For positions 0 and 1, exactly one indicator is visible.
                leftIndicator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                rightIndicator.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.leftItem).setOnClickListener(v -> {
            viewPager.setCurrentItem(0);
        });
        findViewById(R.id.rightItem).setOnClickListener(v -> {
            viewPager.setCurrentItem(1);
        });
    }


}
