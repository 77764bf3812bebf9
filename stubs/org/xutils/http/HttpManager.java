/*
 * Stand-in for xUtils3's HttpManager (see org.xutils.x): GET, POST and downloads with
 * HttpURLConnection on worker threads; every callback runs on the main thread.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.common.util.IOUtil;
import org.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request(false, params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request(true, params, callback);
    }

    private <T> Callback.Cancelable request(boolean post, RequestParams params, Callback.CommonCallback<T> callback) {
        Task task = new Task();
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<T>) callback).onWaiting();
        }
        executor.execute(() -> {
            try {
                Object result = execute(post, params, callback, task);
                deliver(task, callback, () -> {
                    try {
                        // Only a String comes back here, or a File when a save path is set, while
                        // xUtils3 can also turn the answer into types such as JSONObject. A
                        // callback of any other type gets a ClassCastException from onSuccess,
                        // which lands in onError with isOnCallback true.
                        callback.onSuccess((T) result);
                    } catch (Throwable ex) {
                        callback.onError(ex, true);
                    }
                });
            } catch (Throwable ex) {
                deliver(task, callback, () -> callback.onError(ex, false));
            }
        });
        return task;
    }

    private Object execute(boolean post, RequestParams params, Callback.CommonCallback<?> callback, Task task) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.buildUrl(!post)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        if (post) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Every POST body is form-encoded here. xUtils3 can also send JSON or multipart
            // bodies.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBodyContent().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            HttpException ex = new HttpException(code, conn.getResponseMessage());
            InputStream err = conn.getErrorStream();
            ex.setResult(err == null ? null : new String(readAll(err), StandardCharsets.UTF_8));
            throw ex;
        }
        InputStream in = conn.getInputStream();
        try {
            if (params.getSaveFilePath() == null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
            Callback.ProgressCallback<?> progress = callback instanceof Callback.ProgressCallback
                    ? (Callback.ProgressCallback<?>) callback : null;
            if (progress != null) {
                main.post(progress::onStarted);
            }
            long total = conn.getContentLengthLong();
            File file = new File(params.getSaveFilePath());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long current = 0;
                for (int n; (n = in.read(buf)) > 0 && !task.cancelled; ) {
                    out.write(buf, 0, n);
                    current += n;
                    if (progress != null) {
                        long now = current;
                        main.post(() -> progress.onLoading(total, now, true));
                    }
                }
            }
            return file;
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    private void deliver(Task task, Callback.CommonCallback<?> callback, Runnable action) {
        main.post(() -> {
            if (task.cancelled) {
                callback.onCancelled(new Callback.CancelledException("cancelled by user"));
            } else {
                action.run();
            }
            callback.onFinished();
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static class Task implements Callback.Cancelable {
        volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
