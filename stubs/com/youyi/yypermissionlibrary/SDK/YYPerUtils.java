// Stand-in for the maker's permission library: plain Android permission checks; init(appContext) must be called first (MyApp does).
// A missing permission is asked of Android from the asking screen (or the screen in front); the answer is given
// once that screen resumes after the system's request paused it.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class YYPerUtils {
    private static final int REQUEST_CODE = 1001;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private static Context context;
    /** The screen resumed last, asked from when a call names none. */
    private static Activity front;
    private static Request pending;

    /** A request made to Android, waiting for its screen to pause and resume. */
    private static class Request {
        final Activity activity;
        final String[] perms;
        final OnPerListener l;
        boolean paused;

        Request(Activity activity, String[] perms, OnPerListener l) {
            this.activity = activity;
            this.perms = perms;
            this.l = l;
        }
    }

    public static void init(Context appContext) {
        context = appContext;
        front = null;
        pending = null;
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                front = activity;
                Request request = pending;
                if (request != null && request.activity == activity && request.paused) {
                    pending = null;
                    answer(missing(context, request.perms), request.l);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (pending != null && pending.activity == activity) {
                    pending.paused = true;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (front == activity) {
                    front = null;
                }
                if (pending != null && pending.activity == activity) {
                    pending = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static void sd(Activity activity, String reason, OnPerListener l) {
        check(activity, STORAGE, l);
    }

    public static void sd(OnPerListener l) {
        check(null, STORAGE, l);
    }

    public static void sdThree(Activity activity, String reason, OnPerListener l) {
        check(activity, STORAGE, l);
    }

    public static void sdMIThree(Activity activity, String reason, OnPerListener l) {
        check(activity, pictures(), l);
    }

    public static void image(OnPerListener l) {
        check(null, pictures(), l);
    }

    public static void cameraThree(Activity activity, String reason, OnPerListener l) {
        check(activity, CAMERA, l);
    }

    public static boolean hasSD() {
        return missing(context, STORAGE).isEmpty();
    }

    public static boolean hasOp() {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasBgOp() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void openOp() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoSettingByPackName(Context ctx, String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    private static String[] pictures() {
        return Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static List<String> missing(Context ctx, String[] perms) {
        List<String> list = new ArrayList<>();
        for (String p : perms) {
            if (ctx.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }

    private static void check(Activity activity, String[] perms, OnPerListener l) {
        Activity asking = activity != null ? activity : front;
        List<String> missing = missing(context, perms);
        if (missing.isEmpty() || asking == null) {
            answer(missing, l);
            return;
        }
        pending = new Request(asking, perms, l);
        asking.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private static void answer(List<String> missing, OnPerListener l) {
        l.result(missing.isEmpty(), TextUtils.join(",", missing));
    }
}
