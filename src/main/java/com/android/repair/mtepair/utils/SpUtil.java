/*
 * Keeps app settings through PrefUtil, one fixed key per value: a splash flag, a splash image URL,
 * the app version, an update version, the current user id and a login token. Each setter writes
 * under its key, and the matching getter reads that same key back. When nothing has been stored,
 * getters return false for the flag and null for the strings.
 */
package com.android.repair.mtepair.utils;

import android.content.Context;

import com.android.agnetty.utils.PrefUtil;

public class SpUtil {

    /**
     * These key strings are what gets persisted, so renaming one leaves values saved earlier
     * unreadable by its getter.
     */
    private static final String IS_SPLASH_KEY = "is_splash_key";
    private static final String SPLASH_URL_KEY = "splash_url_key";
    private static final String APP_VERSION_KEY = "app_version_key";
    private static final String UPDATE_VERSION_KEY = "update_version_key";

    private static final String CURRENT_USER_KEY = "current_user_key";

    /**
     * Login token stored beside the current user id, under its own key, so each is set and read
     * independently of the other.
     */
    private static final String USER_LOGIN_TOKEN_KEY = "user_login_token_key";

    public static void setIsSplash(Context ctx, boolean isSplash) {
        PrefUtil.putBoolean(ctx, IS_SPLASH_KEY, isSplash);
    }

    public static boolean getIsSplash(Context ctx) {
        return PrefUtil.getBoolean(ctx, IS_SPLASH_KEY, false);
    }

    public static void setSplashUrl(Context ctx, String imgUrl) {
        PrefUtil.putString(ctx, SPLASH_URL_KEY, imgUrl);
    }

    public static String getSplashUrl(Context ctx) {
        return PrefUtil.getString(ctx, SPLASH_URL_KEY, null);
    }

    public static void setAppVersion(Context ctx, String appVersion) {
        PrefUtil.putString(ctx, APP_VERSION_KEY, appVersion);
    }

    public static String getAppVersion(Context ctx) {
        return PrefUtil.getString(ctx, APP_VERSION_KEY, null);
    }

    public static void setUpdateVersion(Context ctx, String version) {
        PrefUtil.putString(ctx, UPDATE_VERSION_KEY, version);
    }

    public static String getUpdateVersion(Context ctx) {
        return PrefUtil.getString(ctx, UPDATE_VERSION_KEY, null);
    }

    public static void setCurrentUser(Context ctx, String uid) {
        PrefUtil.putString(ctx, CURRENT_USER_KEY, uid);
    }

    public static String getCurrentUser(Context ctx) {
        return PrefUtil.getString(ctx, CURRENT_USER_KEY, null);
    }

    public static void setUserLoginToken(Context ctx, String token) {
        PrefUtil.putString(ctx, USER_LOGIN_TOKEN_KEY, token);
    }

    public static String getUserLoginToken(Context ctx) {
        return PrefUtil.getString(ctx, USER_LOGIN_TOKEN_KEY, null);
    }

}
