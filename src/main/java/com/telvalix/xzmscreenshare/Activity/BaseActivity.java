/*
 * Every screen extends this class so that it joins MyApp.mActivityList in onCreate and leaves it
 * in onDestroy, which keeps the list to the activities not yet destroyed for MyApp.exit().
 */
package com.telvalix.xzmscreenshare.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.telvalix.xzmscreenshare.AD.MyApp;

/**
 * The base of every screen: MyApp keeps it while it is open, so exit() can finish it.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().mActivityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().mActivityList.remove(this);
    }
}
