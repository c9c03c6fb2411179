// Stand-in for the maker's picture picker: a list dialog of the pictures under external storage.
// Also holds findFiles(), the shared file-listing helper used by the other picker/scan stand-ins.
package com.youyi.yychosesdk.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.youyi.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class YYChoseSDK {
    private final Context context;

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }

    private YYChoseSDK(Context context) {
        this.context = context;
    }

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    public void chosePic(boolean b, int count, final OnSelectListener l) {
        final List<File> files = findFiles(Environment.getExternalStorageDirectory(), ".jpg", ".jpeg", ".png");
        String[] items = new String[files.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = files.get(i).getAbsolutePath();
        }
        new AlertDialog.Builder(context)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Photo> photos = new ArrayList<>();
                        photos.add(new Photo(files.get(which).getAbsolutePath()));
                        l.onResult(photos, false);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        l.onCancel();
                    }
                })
                .show();
    }

    // Files under dir (recursively, skipping hidden and unreadable ones) whose name ends with one of the extensions, case-insensitive.
    public static List<File> findFiles(File dir, String... extensions) {
        List<File> result = new ArrayList<>();
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return result;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.getName().startsWith(".") || !f.canRead()) {
                continue;
            }
            if (f.isDirectory()) {
                result.addAll(findFiles(f, extensions));
                continue;
            }
            String name = f.getName().toLowerCase(Locale.ROOT);
            for (String ext : extensions) {
                if (name.endsWith(ext.toLowerCase(Locale.ROOT))) {
                    result.add(f);
                    break;
                }
            }
        }
        return result;
    }
}
