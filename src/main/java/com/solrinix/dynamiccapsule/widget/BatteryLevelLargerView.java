/*
 * A distinct class that adds no behaviour to BatteryLevelView; all of its drawing scales from its
 * measured size.
 */
package com.solrinix.dynamiccapsule.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 展开后的大号电量圆环，大小由布局决定
 */
public class BatteryLevelLargerView extends BatteryLevelView {

    public BatteryLevelLargerView(Context context) {
        super(context);
    }

    public BatteryLevelLargerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
