/*
 * Application singleton set up in onCreate: it stores itself for the static getters, initialises
 * the toast and permission libraries and registers a connectivity receiver whose broadcasts become
 * NetStateBean events on EventBus. BaseActivity adds itself to mActivityList and removes itself
 * again. exit() finishes those screens and then stops the FileHttpServer that startHttpServer made
 * on the port DataUtil stores. getContext() and getInstance() return null until onCreate has run.
 */
package com.telvalix.xzmscreenshare.AD;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.telvalix.xzmscreenshare.Bean.NetStateBean;
import com.telvalix.xzmscreenshare.HttpServer.FileHttpServer;
import com.telvalix.xzmscreenshare.HttpServer.FileSearchSDK;
import com.telvalix.xzmscreenshare.Utils.DataUtil;
import com.telvalix.xzmscreenshare.Utils.NetUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Application: keeps the open screens, the phone's HTTP server, and posts a NetStateBean on
 * every connectivity change.
 */
public class MyApp extends Application {
    private static MyApp sInstance;
    /** Every open BaseActivity, so exit() can finish them all. */
    public final List<Activity> mActivityList = new ArrayList<>();
    private FileHttpServer mHttpServer;

    public static Context getContext() {
        return sInstance;
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since BaseSqlUtil, FileHttpServer and the screens reach the app only through
        // these static getters.
        sInstance = this;
        ToastUtil.init(this);
        YYPerUtils.init(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new NetStateBean(NetUtils.getNetType(context)));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Finishes every open screen and stops the server.
     */
    public void exit() {
        // Iterates a copy because finishing leads to onDestroy removing the activity from
        // mActivityList, and changing the live list during the loop could throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        stopHttpServer();
    }

    public void initBaseData() {
        FileSearchSDK.getInstance().initData();
    }

    /**
     * Starts the server on the stored port; one already running on that port is left running.
     */
    public void startHttpServer() {
        int port = DataUtil.getHttpPort(this);
        // Example: with 54321 stored and a live server on 54321 this returns at once; after the
        // setting changes to 8080, the old server is stopped and a new one is opened on 8080.
        if (mHttpServer != null && mHttpServer.isAlive() && mHttpServer.getListeningPort() == port) {
            return;
        }
        stopHttpServer();
        try {
            mHttpServer = new FileHttpServer(port);
            mHttpServer.start();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            mHttpServer = null;
            ToastUtil.err("端口" + port + "无法使用，请在设置中更换端口");
        }
    }

    public void stopHttpServer() {
        if (mHttpServer != null) {
            mHttpServer.stop();
            mHttpServer = null;
        }
    }
}
