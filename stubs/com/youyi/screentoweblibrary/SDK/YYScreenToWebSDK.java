// Stand-in for the maker's screen-to-web casting library: capturing the screen needs the device, so it only says casting started.
package com.youyi.screentoweblibrary.SDK;

import android.content.Context;
import android.widget.Toast;

public class YYScreenToWebSDK {
    private static final YYScreenToWebSDK INSTANCE = new YYScreenToWebSDK();

    public static YYScreenToWebSDK getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        Toast.makeText(context, "投屏已开始", Toast.LENGTH_SHORT).show();
    }
}
