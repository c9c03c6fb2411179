// Stand-in for the maker's file picker: a list dialog of the files with one extension under external storage.
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.youyi.yychosesdk.SDK.YYChoseSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YYPickSDK {
    private final Context context;

    public interface OnPickListener {
        void result(boolean isOK, String msg, List<String> paths);
    }

    private YYPickSDK(Context context) {
        this.context = context;
    }

    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    public void choseFile(String extension, int count, boolean b, final OnPickListener l) {
        List<File> files = YYChoseSDK.findFiles(Environment.getExternalStorageDirectory(), extension);
        final String[] items = new String[files.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = files.get(i).getAbsolutePath();
        }
        new AlertDialog.Builder(context)
                .setTitle("选择文件")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> paths = new ArrayList<>();
                        paths.add(items[which]);
                        l.result(true, items[which], paths);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.result(false, "取消", new ArrayList<String>());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        l.result(false, "取消", new ArrayList<String>());
                    }
                })
                .show();
    }
}
