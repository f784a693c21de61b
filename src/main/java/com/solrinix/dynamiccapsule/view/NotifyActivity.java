/*
 * Shows the notify layout; imgOnClick closes the screen when the view with id img1 is clicked and
 * ignores any other view.
 */
package com.solrinix.dynamiccapsule.view;

import android.os.Bundle;
import android.view.View;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.base.BaseActivity;

public class NotifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
    }



    /**
     * Public with a single View parameter, the signature that a layout android:onClick attribute
     * requires.
     */
    public void imgOnClick(View view) {
        switch (view.getId()) {
            case R.id.img1:
                finish();
                break;
            default:
                break;
        }
    }

}
