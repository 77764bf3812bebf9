/*
 * Builds, posts and cancels one ongoing status notification on a channel whose id is the app's
 * package name. The send and cancel helpers share one fixed notification id, so each post replaces
 * the previous one. The notification built here carries only the app icon and standard defaults.
 */
package com.galnerio.rtk.utils.rtk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galnerio.app.utils.rtk.GGA
import com.galnerio.app.utils.rtk.Info

/**
 * The same id is used by sendWithInfo and cancelNotification, so a new post replaces the shown
 * notification and cancel removes it.
 */
const val NOTIFY_ID_RTK_STATUS = 1

/**
 * 推送通知
 */
fun Context.notifyWithInfo(
    gga: GGA? = null,
    info: Info? = null
): Notification = run {
    // Channels exist only from Android O on; re-creating a channel with an existing id leaves it
    // in place, so calling this on every post is harmless.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        NotificationManagerCompat.from(this)
            .createNotificationChannel(
                NotificationChannel(
                    packageName,
                    "Rtk",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
    // The builder's channel id must equal the id of the channel created above, or the notification
    // is not shown on O and later.
    NotificationCompat.Builder(this, packageName)
        .setChannelId(packageName)
        .setSmallIcon(applicationInfo.icon)
        .setOngoing(true)
        .setDefaults(Notification.DEFAULT_ALL)
        .setPriority(Notification.PRIORITY_DEFAULT)
        .build()
}

val Context.notifyManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/**
 * 通知栏推送
 */
fun Context.sendWithInfo(gga: GGA? = null, info: Info? = null) {
    notifyManager.notify(NOTIFY_ID_RTK_STATUS, notifyWithInfo(gga, info))
}

/**
 * 取消通知
 */
fun Context.cancelNotification() {
    notifyManager.cancel(NOTIFY_ID_RTK_STATUS)
}
