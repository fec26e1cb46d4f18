// Stand-in for the Agnetty library: byte helpers (not the real library).
package com.android.agnetty.utils;

public class BaseUtil {
    /** Lower-case hex, two digits a byte. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
