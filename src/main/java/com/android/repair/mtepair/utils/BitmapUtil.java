/*
 * Converts between Android bitmaps and Base64 text. Encoding compresses the bitmap to JPEG at
 * quality 90 and Base64-encodes the bytes. Decoding reverses the Base64 step and lets
 * BitmapFactory rebuild a bitmap.
 */
package com.android.repair.mtepair.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * 获取位图的Base64编码
     *
     * @return base64编码字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // An empty string is returned for a null bitmap, or when compression or encoding throws.
        String result = "";
        if (null != bitmap) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将base64字符串生成bitmap对象
     */
    public static Bitmap base64ToBitmap(String base64String) {
        // Malformed Base64 makes decode throw IllegalArgumentException, and bytes that are not an
        // image make decodeByteArray return null.
        byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0,
                decode.length);
    }
}
