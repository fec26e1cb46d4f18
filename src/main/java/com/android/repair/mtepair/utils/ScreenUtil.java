package com.android.repair.mtepair.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read once by GetInfo at application start.
 */
public class ScreenUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int screenWidth;

    /**
     * 屏幕密度
     */
    public static float density = 1.0f;

    public static void GetInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        density = dm.density;
    }

    /**
     * dp转像素
     */
    public static int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
