// Stand-in for OkGo's GET request (com.lzy.okgo.request.GetRequest): downloads the url to the
// callback's file on a worker thread over HttpURLConnection, reporting progress, success or error
// on the main thread. OkGo.cancelTag stops it; a cancelled request calls back no more and drops
// its partial file.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {

    private static final int TIMEOUT_MS = 60000;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private Object tag;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The tag OkGo.cancelTag matches. */
    public Object getTag() {
        return tag;
    }

    /** Called by OkGo.cancelTag. */
    public void cancel() {
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * OkGo's own execute also calls the callback's onStart before the request and onFinish after
     * it; this one calls only downloadProgress, then onSuccess or onError.
     */
    public void execute(final FileCallback callback) {
        download(callback.destFileDir, callback.destFileName, new Listener() {
            @Override
            public void onProgress(Progress progress) {
                callback.downloadProgress(progress);
            }

            @Override
            public void onSuccess(File file) {
                callback.onSuccess(new Response<File>(file, true));
            }

            @Override
            public void onError(File file) {
                callback.onError(new Response<File>(file, false));
            }
        });
    }

    private interface Listener {
        void onProgress(Progress progress);

        void onSuccess(File file);

        void onError(File file);
    }

    private void download(final String destFileDir, final String destFileName, final Listener listener) {
        OkGo.getInstance().add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(destFileDir, destFileName);
                HttpURLConnection conn = null;
                try {
                    new File(destFileDir).mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    connection = conn;
                    if (canceled) {
                        return;
                    }
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    long totalSize = conn.getContentLengthLong();
                    long currentSize = 0;
                    long lastReport = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while (!canceled && (count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            currentSize += count;
                            long now = SystemClock.uptimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS && currentSize != totalSize) {
                                lastReport = now;
                                postProgress(listener, currentSize, totalSize);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (canceled) {
                        file.delete();
                        return;
                    }
                    if (totalSize < 0) {
                        // The length was not sent; the whole body has now been read.
                        totalSize = currentSize;
                    } else if (currentSize != totalSize) {
                        throw new IOException("Got " + currentSize + " of " + totalSize + " bytes from " + url);
                    }
                    postProgress(listener, currentSize, totalSize);
                    final File result = file;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (canceled) {
                        file.delete();
                        return;
                    }
                    final File partial = file;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) {
                                listener.onError(partial);
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Posted, so the request stays cancellable until its last callback has run.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            OkGo.getInstance().remove(GetRequest.this);
                        }
                    });
                }
            }
        }).start();
    }

    private void postProgress(final Listener listener, long currentSize, long totalSize) {
        final Progress progress = new Progress(currentSize, totalSize);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    listener.onProgress(progress);
                }
            }
        });
    }
}
