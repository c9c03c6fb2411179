/*
 * Singleton that sends a file's bytes as an octet-stream POST to ADSDK.HOST plus /upload/ and the
 * file name, through one shared OkHttpClient. The call runs asynchronously. Every outcome goes to
 * result(): a network failure, an HTTP error code, or success with the response body. result()
 * posts it to the main thread, so the listener may touch views.
 */
package com.telvalix.xzmscreenshare.AD;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to ADSDK.HOST (POST /upload/name); the host answers the URL it serves the file
 * at, which ends with the file's name.
 */
public class YYUploadSDK {
    private static final YYUploadSDK ourInstance = new YYUploadSDK();
    private final OkHttpClient mClient = new OkHttpClient();

    public static YYUploadSDK getInstance() {
        return ourInstance;
    }

    public void uploadFile(String path, boolean b, final OnBasicListener listener) {
        File file = new File(path);
        Request request = new Request.Builder().url(ADSDK.HOST + "/upload/" + file.getName())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result(listener, false, "上传失败，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success the message is the body text, the URL the host answers; on an HTTP
                // error it is the failure text with the status code appended, e.g. 500.
                if (response.isSuccessful()) {
                    result(listener, true, response.body().string());
                } else {
                    result(listener, false, "上传失败：" + response.code());
                }
                // Closing releases the connection; on success string() has already read the whole
                // body.
                response.close();
            }
        });
    }

    /** Calls back on the main thread. */
    private void result(final OnBasicListener listener, final boolean isOK, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.result(isOK, msg);
            }
        });
    }
}
