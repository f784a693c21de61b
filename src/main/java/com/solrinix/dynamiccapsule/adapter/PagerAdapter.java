/*
 * Feeds a ViewPager2 in which each page is itself a vertical RecyclerView of apps. The outer
 * adapter holds a list of pages, and each page is a list of AppInfo. Binding a page installs a
 * fresh inner AppAdapter over that page's list. The inner adapter inflates item_app rows showing
 * each app's icon and name. The constructor keeps the given outer list itself, so later changes to
 * it show only after the adapter is notified.
 */
package com.solrinix.dynamiccapsule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.info.AppInfo;

import java.util.List;

/**
 * ViewPager2 的适配器，每页一个应用列表
 */
public class PagerAdapter extends RecyclerView.Adapter<PagerAdapter.PageHolder> {
    /**
     * One inner list per page; the page count is the size of this list.
     */
    private List<List<AppInfo>> dataList;

    public PagerAdapter(List<List<AppInfo>> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewPager2 的每一页必须铺满
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        return new PageHolder(recyclerView);
    }

    /**
     * Each bind replaces the page's adapter with a new one over dataList.get(position), so a
     * recycled page never keeps the previous page's rows.
     */
    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ((RecyclerView) holder.itemView).setAdapter(new AppAdapter(dataList.get(position)));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Only wraps the RecyclerView built in onCreateViewHolder; onBindViewHolder casts itemView
     * back to that type.
     */
    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    //一页中的应用列表：图标和名称
    static class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {
        private List<AppInfo> appList;

        AppAdapter(List<AppInfo> appList) {
            this.appList = appList;
        }

        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            AppInfo appInfo = appList.get(position);
            holder.icon.setImageDrawable(appInfo.getIcon());
            holder.name.setText(appInfo.getName());
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        static class AppHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;

            AppHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
