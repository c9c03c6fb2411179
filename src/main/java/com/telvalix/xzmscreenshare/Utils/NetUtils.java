/*
 * Classifies the device's active connection as Wi-Fi, mobile data or none, from
 * ConnectivityManager's active NetworkInfo; isWifiConnected is a shortcut over getNetType.
 */
package com.telvalix.xzmscreenshare.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvalix.xzmscreenshare.Bean.NetStateBean;

public class NetUtils {
    public static boolean isWifiConnected(Context context) {
        return getNetType(context) == NetStateBean.NetType.WIFI;
    }

    /**
     * WIFI or Data by the type of the connected network; NONE when none is connected.
     */
    public static NetStateBean.NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, both count as NONE.
        if (info == null || !info.isConnected()) {
            return NetStateBean.NetType.NONE;
        }
        // Every connected type other than Wi-Fi maps to Data.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStateBean.NetType.WIFI : NetStateBean.NetType.Data;
    }
}
