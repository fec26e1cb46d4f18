/*
 * Wraps Toast.makeText with the short duration so callers can show a message in one call.
 */
package com.android.repair.mtepair.utils;

import android.content.Context;
import android.widget.Toast;

public class AppUtil {

    /**
     * 短时间显示提示文字
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
