/*
 * Base activity that gives subclasses status-bar styling and one reusable, non-cancelable loading
 * dialog holding a spinner.
 */
package com.solrinix.dynamiccapsule.base;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class BaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;

    //状态栏图标为深色
    public void setHighLight() {
        // Sets only the light-status-bar flag and replaces any other system UI visibility flags on
        // the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    //状态栏颜色
    @Override
    public void setTitleColor(@ColorRes int colorRes) {
        // Overrides the platform title-colour method, so calling setTitleColor on these activities
        // takes a colour resource id.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void showLoading() {
        // Created on the first call and reused afterwards; hideLoading does nothing before then.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
