// Stand-in for the maker's permission library: plain Android permission checks; init(appContext) must be called first (MyApp does).
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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

    public static void init(Context appContext) {
        context = appContext;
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
        List<String> missing = missing(activity != null ? activity : context, perms);
        if (missing.isEmpty()) {
            l.result(true, "");
            return;
        }
        if (activity != null) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        l.result(false, TextUtils.join(",", missing));
    }
}
