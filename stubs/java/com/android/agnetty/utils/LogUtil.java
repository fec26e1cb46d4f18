// Stand-in for the Agnetty library: debug logging (not the real library).
package com.android.agnetty.utils;

import android.util.Log;

import com.android.agnetty.constant.AgnettyCst;

public class LogUtil {
    public static void d(String msg) {
        if (AgnettyCst.DEBUG) {
            Log.d("agnetty", msg);
        }
    }
}
