// Stand-in for the maker's camera document scan: answers the pictures already in DCIM (the camera is a device).
package org.opencv.scan.SDK;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.youyi.yychosesdk.SDK.YYChoseSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YYScanSDK {
    private static final YYScanSDK INSTANCE = new YYScanSDK();

    public interface OnBitmapListResultListener {
        void result(boolean isOK, List<Bitmap> bitmaps);
    }

    public static YYScanSDK getInstance() {
        return INSTANCE;
    }

    public void cameraScan(Activity activity, OnBitmapListResultListener l) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        List<Bitmap> bitmaps = new ArrayList<>();
        for (File f : YYChoseSDK.findFiles(dcim, ".jpg", ".jpeg", ".png")) {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        l.result(!bitmaps.isEmpty(), bitmaps);
    }
}
