/*
 * Checks the active media sessions and asks the floating window to play its music animation when
 * the chosen session belongs to a different app than last time. Each updateMedia call reads the
 * sessions again, picks one through MediaSessionPlugin and compares its package with the one shown
 * last. Repeated calls for the same player therefore show nothing new.
 */
package com.solrinix.dynamiccapsule.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.solrinix.dynamiccapsule.info.FloatInfo;
import com.solrinix.dynamiccapsule.music.MediaSession.MediaSessionPlugin;
import com.solrinix.dynamiccapsule.util.AccessibilityUtil;
import com.solrinix.dynamiccapsule.window.FloatManager;

import java.util.List;

/**
 * 读取正在播放的媒体会话，换了播放器时显示音乐岛
 */
public class MediaManager {
    private Context context;
    private MediaSessionPlugin mediaSessionPlugin;
    //上一次显示的播放器包名
    private String lastPackageName = null;

    public MediaManager(Context context) {
        this.context = context;
        mediaSessionPlugin = new MediaSessionPlugin(FloatInfo.init());
    }

    public void updateMedia() {
        // 读取媒体会话需要通知使用权
        if (!AccessibilityUtil.isNotificationServiceEnabled(context)) {
            return;
        }
        MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Passes NotiService as this app's notification listener component when asking for the
        // active sessions.
        List<MediaController> controllers = mediaSessionManager.getActiveSessions(new ComponentName(context, NotiService.class));
        MediaController current = mediaSessionPlugin.getActiveCurrent(controllers);
        // Clearing the remembered package when no session is chosen lets the same player show
        // again once it returns.
        if (current == null) {
            lastPackageName = null;
            return;
        }
        String packageName = current.getPackageName();
        if (packageName.equals(lastPackageName)) {
            return;
        }
        lastPackageName = packageName;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            FloatManager.getInstance().showMusicAnim(packageManager.getApplicationLabel(applicationInfo).toString(), packageManager.getApplicationIcon(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            FloatManager.getInstance().showMusicAnim(packageName, null);
        }
    }
}
