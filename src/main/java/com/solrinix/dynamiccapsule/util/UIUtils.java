/*
 * Applies a span over the first occurrence of a substring inside a SpannableString.
 */
package com.solrinix.dynamiccapsule.util;

import android.text.SpannableString;
import android.text.Spanned;

public class UIUtils {

    /**
     * 给content中第一次出现的str设置span，一个span对象只能放在一处
     */
    public static void setSpanString(SpannableString spannableString, Object span, String content, String str) {
        int start = content.indexOf(str);
        if (start < 0) {
            return;
        }
        // Example: content "ab《x》" with str "《x》" gives start 2 and end 5.
        spannableString.setSpan(span, start, start + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
