// Replacement for okhttputils on OkHttp 3.14.9: GET a URL into a file, callbacks on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url);
        }
    }

    public static class RequestCall {
        private final String url;

        RequestCall(String url) {
            this.url = url;
        }

        public void execute(final FileCallBack cb) {
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            postError(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        ResponseBody body = response.body();
                        final long total = body.contentLength();
                        File dir = new File(cb.destDir);
                        dir.mkdirs();
                        final File file = new File(dir, cb.destName);
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            long read = 0;
                            int lastPercent = -1;
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                read += n;
                                final float progress = total > 0 ? read / (float) total : 0f;
                                // Progress is posted only when its whole percent changes, where
                                // okhttputils posts inProgress after every buffer it reads.
                                if ((int) (progress * 100) != lastPercent) {
                                    lastPercent = (int) (progress * 100);
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cb.inProgress(progress, total);
                                        }
                                    });
                                }
                            }
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onResponse(file);
                            }
                        });
                    } catch (IOException e) {
                        postError(call, e);
                    } finally {
                        response.close();
                    }
                }

                private void postError(final Call call, final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(call, e);
                        }
                    });
                }
            });
        }
    }
}
