/*
 * Singleton that answers network checks through NetUtils and ends every ad request at once with a
 * failed result; HOST is the base URL that other code builds web requests from, as YYUploadSDK
 * does for uploads.
 */
package com.telvalix.xzmscreenshare.AD;

import android.app.Activity;
import android.content.Context;

import com.telvalix.xzmscreenshare.Bean.NetStateBean;
import com.telvalix.xzmscreenshare.Utils.NetUtils;

/**
 * Stand-in for the maker's ad service: no ad is ever shown. HOST stands for the maker's web host
 * (privacy policy, service agreement, uploads); it points at this machine, where the host stand-in
 * stubs/host/HostServer.java runs.
 */
public class ADSDK {
    /**
     * Mutable and read at each use, so a new value applies to the next request built from it.
     */
    public static String HOST = "http://localhost:8090";
    public static boolean mIsGDT = false;
    private static final ADSDK ourInstance = new ADSDK();

    public static ADSDK getInstance() {
        return ourInstance;
    }

    public interface OnADFinishListener {
        void result(boolean isOK);
    }

    /**
     * Connected means NetUtils reports any type but NONE, so WIFI and Data both give true.
     */
    public boolean isNetworkConnected(Context context) {
        return NetUtils.getNetType(context) != NetStateBean.NetType.NONE;
    }

    /**
     * No ad is shown: calls back result(false) at once.
     */
    public void showAD(Activity activity, boolean b, OnADFinishListener listener) {
        listener.result(false);
    }
}
