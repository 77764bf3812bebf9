/*
 * Downloads an APK on a background thread, one thread per start command, into a subdirectory of
 * the app's external files dir. Builder collects the URL, directory and notification default flags
 * and passes them as Intent extras to startService, and download reads them back. Progress is
 * shown in a single notification under NOTIFY_ID that each update replaces. On success that
 * notification becomes a tap-to-install one and the installer opens at once. Any exception instead
 * posts a failure notification with the message, and each run ends with stopSelf(startId).
 */
package com.torravia.waterv5.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.torravia.waterv5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，通知栏显示进度，下载完成后提示安装
 */
public class UpdateService extends Service {
    private static final String EXTRA_URL = "downloadUrl";
    private static final String EXTRA_STORE_DIR = "storeDir";
    private static final String EXTRA_SUCCESS_FLAG = "successFlag";
    private static final String EXTRA_ERROR_FLAG = "errorFlag";
    private static final String CHANNEL_ID = "update";
    private static final int NOTIFY_ID = 1001;
    /**
     * getUriForFile needs a FileProvider registered under this authority whose paths cover the
     * download dir. Otherwise it throws, and the failure notification is shown.
     */
    private static final String AUTHORITY = "com.luck.picture.lib.provider";

    public static class Builder {
        private final String downloadUrl;
        /**
         * Relative to getExternalFilesDir(null), not an absolute path.
         */
        private String storeDir = "update";
        /**
         * DEFAULT_ALL turns on sound, vibration and lights for the finished or failed
         * notification, and 0 makes it silent.
         */
        private int successFlag = Notification.DEFAULT_ALL;
        private int errorFlag = Notification.DEFAULT_ALL;

        private Builder(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public static Builder create(String downloadUrl) {
            return new Builder(downloadUrl);
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public Builder setDownloadSuccessNotificationFlag(int flag) {
            this.successFlag = flag;
            return this;
        }

        public Builder setDownloadErrorNotificationFlag(int flag) {
            this.errorFlag = flag;
            return this;
        }

        /**
         * Starts the service immediately with the collected extras. Each call starts another
         * download.
         */
        public Builder build(Context context) {
            context.startService(new Intent(context, UpdateService.class)
                    .putExtra(EXTRA_URL, downloadUrl)
                    .putExtra(EXTRA_STORE_DIR, storeDir)
                    .putExtra(EXTRA_SUCCESS_FLAG, successFlag)
                    .putExtra(EXTRA_ERROR_FLAG, errorFlag));
            return this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // onStartCommand runs on the main thread, so the network work moves to a new thread.
            // startId goes along so stopSelf stops the service only if no newer start has arrived.
            new Thread(() -> download(intent, startId)).start();
        }
        // Not sticky, so a download cut off by process death is not restarted.
        return START_NOT_STICKY;
    }

    private void download(Intent intent, int startId) {
        String url = intent.getStringExtra(EXTRA_URL);
        File dir = new File(getExternalFilesDir(null), intent.getStringExtra(EXTRA_STORE_DIR));
        try {
            dir.mkdirs();
            // The file name is the URL's last path segment, so ".../files/app.apk" gives app.apk.
            // A URL with no path segment falls back to update.apk.
            String name = Uri.parse(url).getLastPathSegment();
            File apk = new File(dir, name == null ? "update.apk" : name);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status outside 200..299 goes to the failure notification, for example 404, since
            // 404 / 100 = 4.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("responseCode:" + conn.getResponseCode());
            }
            // -1 when the server sends no length.
            long total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                long current = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    current += n;
                    // Example: 2,500,000 of 10,000,000 bytes gives 25. With no known length the
                    // percent stays 0 and the bar below is indeterminate.
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    // Notifies only when the whole percent changes, not once per 8 KB chunk.
                    // Starting lastPercent at -1 makes the first chunk always notify.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notify(builder("正在下载新版本", percent + "%").setProgress(100, percent, total <= 0)
                                .setOnlyAlertOnce(true).setOngoing(true).build());
                    }
                }
            }
            // The read-URI grant lets the installer open the content URI. NEW_TASK is required
            // because a Service, not an Activity, starts it.
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(this, AUTHORITY, apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Uses the same NOTIFY_ID, so it replaces the progress notification. Tapping it fires
            // the same install intent again.
            notify(builder("下载完成", "点击安装新版本").setDefaults(intent.getIntExtra(EXTRA_SUCCESS_FLAG, Notification.DEFAULT_ALL))
                    .setContentIntent(PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true).build());
            startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into the text "null" instead of throwing inside
            // the catch.
            notify(builder("下载失败", String.valueOf(e.getMessage()))
                    .setDefaults(intent.getIntExtra(EXTRA_ERROR_FLAG, Notification.DEFAULT_ALL))
                    .setAutoCancel(true).build());
        }
        // Reached after both success and failure, so every start ends by releasing its own
        // startId.
        stopSelf(startId);
    }

    private Notification.Builder builder(String title, String text) {
        Notification.Builder builder;
        // From Android O a channel is required. Creating it again with the same id keeps the
        // existing channel, so creating it on each call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(text);
    }

    private void notify(Notification notification) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
