/*
 * Reports whether the GPS or the network location provider is enabled; the network provider is
 * asked only when GPS is off.
 */
package com.android.repair.mtepair.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationServiceUtils {

    /**
     * GPS或网络定位是否已打开
     */
    public static boolean isOpenLocService(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
