/*
 * Both public entry points lead to share(), which wraps the file in a FileProvider content Uri
 * under the authority packageName.fileprovider, sends it with ACTION_SEND and read permission, and
 * opens the system chooser.
 */
package com.telvalix.xzmscreenshare.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.telvalix.xzmscreenshare.AD.MyApp;

import java.io.File;

/**
 * Shares a file through Android's chooser with a FileProvider content Uri.
 */
public class ImgUtil {
    public static void share(String path) {
        share(MyApp.getContext(), path, "image/*");
    }

    public static void shareFile(Activity activity, String path) {
        share(activity, path, "*/*");
    }

    private static void share(Context context, String path, String type) {
        // The authority must match a provider the app declares, and the file must lie under its
        // configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(type);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(shareIntent, "分享到");
        // NEW_TASK lets share(String) start the chooser from the application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
