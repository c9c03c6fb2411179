// Replacement for okhttputils on OkHttp 3.14.9: callback of a file download, called on the main thread.
package com.zhy.http.okhttp.callback;

import java.io.File;

import okhttp3.Call;

public abstract class FileCallBack {
    public final String destDir;
    public final String destName;

    public FileCallBack(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    /**
     * Unlike okhttputils, these callbacks take no request id argument.
     */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File file);

    public abstract void inProgress(float progress, long total);
}
