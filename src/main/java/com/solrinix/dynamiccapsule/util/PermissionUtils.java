/*
 * Requests a batch of runtime permissions for an activity and reports the result once to a
 * listener, tagged with the caller's type. getPermissions drops permissions already granted and,
 * if any are left, asks the activity with request code 128. The activity has to pass its
 * onRequestPermissionsResult call on to this object to finish the flow. Null or empty input, all
 * permissions already granted, and versions below API 23 all report success at once without a
 * prompt.
 */
package com.solrinix.dynamiccapsule.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionUtils {
    private final static String TAG = "PermissionUtils";
    public static final int SDK_PERMISSION_REQUEST_UTIL = 128;
    private Activity activity;
    private PermissionsListener permissionsListener;
    /**
     * Tag of the latest getPermissions call, sent back in both callbacks; a second request before
     * the first result arrives replaces it.
     */
    private int type = 0;

    public interface PermissionsListener {
        void OnPermissionsSuccess(int type);

        void OnPermissionsFail(int type, int index, String permission);
    }

    public PermissionUtils(Activity activity, PermissionsListener permissionsListener) {
        this.activity = activity;
        this.permissionsListener = permissionsListener;
    }

    private void setSuccess() {
        if (permissionsListener != null) {
            permissionsListener.OnPermissionsSuccess(type);
        }
    }

    private void setFail(int index, String permission) {
        if (permissionsListener != null) {
            permissionsListener.OnPermissionsFail(type, index, permission);
        }
    }

    @TargetApi(23)
    public void getPermissions(int type, String[] permissions) {
        this.type = type;
        // A null or empty array counts as success.
        if (permissions == null || permissions.length <= 0) {
            setSuccess();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permission = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                addPermission(permission, permissions[i]);
            }
            if (permission.size() > 0) {//申请权限
                // The result arrives later through onRequestPermissionsResult, not from this call.
                activity.requestPermissions(permission.toArray(new String[permission.size()]), SDK_PERMISSION_REQUEST_UTIL);
            } else {//说明权限都已经通过，可以做你想做的事情去
                setSuccess();
            }
        } else {
            setSuccess();
        }
    }

    //权限判断和申请
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionslist, String permission) {
        // Both inner branches queue the permission and return false, so every permission not yet
        // granted is requested whether or not a rationale should be shown.
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {// 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                permissionslist.add(permission);
                return false;
            } else {
                permissionslist.add(permission);
                return false;
            }
        } else {
            return true;
        }


    }

    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes fall through and are ignored, so any result the activity receives
        // can be passed here.
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST_UTIL:
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // The first denial reports failure with its index in the result array and stops.
                // Success needs every entry granted. An interrupted request delivers empty arrays
                // and reports failure with index -1.
                if (grantResults.length == 0) {
                    setFail(-1, null);
                    return;
                }
                // For example, results [0, -1, 0] for A, B and C report failure with index 1 and
                // B, and C is never checked.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                    //-1没有同意，0同意
                    if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                        // Permission Denied
                        setFail(i, permissions[i]);
                        return;
                    }
                }
                // Reached only when every entry was granted.
                setSuccess();
                break;
        }
    }

}
