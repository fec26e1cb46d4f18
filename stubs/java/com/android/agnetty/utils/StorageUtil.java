// Stand-in for the Agnetty library: file locations (not the real library).
package com.android.agnetty.utils;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    /** A path for the named file in the app's external files dir, or its internal one when there is none. */
    public static String getFilePath(Context ctx, String name) {
        File dir = ctx.getExternalFilesDir(null);
        return new File(dir != null ? dir : ctx.getFilesDir(), name).getPath();
    }
}
