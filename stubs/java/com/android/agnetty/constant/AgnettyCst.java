// Stand-in for the Agnetty library: its debug switch (not the real library).
package com.android.agnetty.constant;

public class AgnettyCst {
    /** When true, LogUtil writes to the Android log. */
    public static boolean DEBUG = false;
}
