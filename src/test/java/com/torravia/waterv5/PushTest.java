/*
 * Sends push broadcasts to the app and checks the receipts the platform records, the web screen a
 * message opens and the notifications sendNotification posts. Each test starts with an empty
 * record list and a saved requestURL; push broadcasts an intent, and receipts filters the
 * "msgCallback" records by the status value they carry. A message id travels from the push body's
 * ext.content.id into each receipt's receiptId and into the message the web page receives after
 * loading. Whether sendNotification posts, and with sound or vibration, follows the
 * message_remind, message_voice and message_vibration preferences.
 */
package com.torravia.waterv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.torravia.waterv5.third.alipush.PopupPushActivity;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.utils.ToolConstents;
import com.torravia.waterv5.views.activity.MyWebActivity;
import com.torravia.waterv5.views.activity.SplashActivity;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push receipts, the web screen on a message, sendNotification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    /**
     * The list comes from TestEnv.platform(), so clearing it in setUp leaves only the records made
     * by the current test.
     */
    private List<String> records;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        records = TestEnv.platform().records();
        records.clear();
        // A fresh map holding only requestURL replaces any saved user info, so every test starts
        // from the same map.
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("requestURL", "http://localhost:18080/mobile-app/");
        PreferenceUtil.save(userInfo, "userInfoMap");
    }

    private void push(String action, String body) throws InterruptedException {
        // setPackage limits the broadcast to this app's receivers; the message JSON travels in the
        // "body" extra.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("body", body));
        TestEnv.waitUntil(() -> true);
    }

    private List<String> receipts(String status) throws InterruptedException {
        // The 300 ms sleep gives a duplicate receipt time to show up, so a count of 1 means
        // exactly one receipt was sent.
        Thread.sleep(300);
        TestEnv.waitUntil(() -> true);
        // Only msgCallback records that carry the given messageStatusId are kept.
        return records.stream().filter(r -> r.startsWith("msgCallback") && r.contains("messageStatusId=" + status))
                .collect(Collectors.toList());
    }

    @Test
    public void notificationSendsOneArrivalReceiptAndOpeningItShowsTheMessage() throws Exception {
        // ext.content.id, here 42, becomes receiptId in the receipt and msgId in the page message.
        String body = "{\"title\":\"停水通知\",\"summary\":\"明日停水\",\"ext\":{\"content\":{\"id\":\"42\"}}}";
        push(MessageReceiver.ACTION_NOTIFICATION, body);
        // Waits until the platform has recorded something before the receipts are counted.
        TestEnv.waitUntil(() -> records.size() > 0);
        List<String> arrived = receipts("1080003");
        // The record list is the failure message, so a missing or duplicate receipt shows what was
        // actually recorded.
        assertEquals(arrived.toString(), 1, arrived.size());
        assertTrue(arrived.get(0).contains("receiptId=42"));

        // Opening the same message records one receipt with the other status and starts the web
        // screen.
        push(MessageReceiver.ACTION_OPENED, body);
        TestEnv.waitUntil(() -> records.size() > 1);
        assertEquals(1, receipts("1080004").size());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), open.getComponent().getClassName());
        // Building MyWebActivity from the started intent and finishing the page load shows what
        // the page receives: a navMessageDetail message with msgId "42".
        Page page = new Page(Robolectric.buildActivity(MyWebActivity.class, open)).loaded();
        assertEquals("{\"msgId\":\"42\"}", page.sent("navMessageDetail"));
    }

    @Test
    public void popupSendsAnArrivalReceiptAndOpensTheWebScreen() throws Exception {
        // The popup screen takes the message body straight from its intent, with no broadcast
        // involved.
        Intent popup = new Intent(app, PopupPushActivity.class)
                .putExtra("body", "{\"title\":\"t\",\"summary\":\"s\",\"ext\":{\"content\":{\"id\":\"7\"}}}");
        Robolectric.buildActivity(PopupPushActivity.class, popup).setup();
        TestEnv.waitUntil(() -> records.size() > 0);
        assertTrue(receipts("1080003").get(0).contains("receiptId=7"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), open.getComponent().getClassName());
        // The started web intent carries the message content as a serializable map under "map",
        // here with id "7".
        assertEquals("7", ((HashMap<?, ?>) open.getSerializableExtra("map")).get("id"));

        // putExtra replaces body in the same intent; content that is a string rather than an
        // object still opens the web screen, but with no map.
        Robolectric.buildActivity(PopupPushActivity.class, popup.putExtra("body", "{\"ext\":{\"content\":\"not json\"}}")).setup();
        open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), open.getComponent().getClassName());
        assertNull(open.getSerializableExtra("map"));
    }

    @Test
    public void customMessageWithContentReloadsTheOpenWebScreen() throws Exception {
        Page page = Page.open().loaded();
        // The reload count is taken after the load, so only reloads caused by the pushes are
        // counted.
        int loads = shadowOf(page.webView).getReloadInvocations();
        push(MessageReceiver.ACTION_MESSAGE, "{\"title\":\"m\",\"ext\":{\"content\":{\"content\":[]}}}");
        // A message whose content list is empty causes no reload; one with an entry reloads
        // exactly once.
        assertEquals(loads, shadowOf(page.webView).getReloadInvocations());
        push(MessageReceiver.ACTION_MESSAGE, "{\"title\":\"m\",\"ext\":{\"content\":{\"content\":[{\"id\":\"1\"}]}}}");
        assertEquals(loads + 1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void sendNotificationFollowsTheMessageSettings() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // a fresh install has every message setting on
        ToolConstents.sendNotification(app, "新消息", "内容");
        // With every setting on, defaults is exactly DEFAULT_SOUND | DEFAULT_VIBRATE.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, shadowOf(nm).getAllNotifications().get(0).defaults);
        // cancelAll empties the list, so the checks below see only notifications posted later.
        nm.cancelAll();

        // With message_remind false, nothing is posted at all.
        PreferenceUtil.save(false, "message_remind");
        ToolConstents.sendNotification(app, "新消息", "内容");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        PreferenceUtil.save(true, "message_remind");
        PreferenceUtil.save(true, "message_voice");
        PreferenceUtil.save(false, "message_vibration");
        // Voice on and vibration off leaves only DEFAULT_SOUND in defaults.
        ToolConstents.sendNotification(app, "新消息", "内容");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(Notification.DEFAULT_SOUND, n.defaults);
        // Tapping the notification opens SplashActivity with startIntent "message" through an
        // immutable PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("message", open.getStringExtra("startIntent"));
        assertTrue(shadowOf(n.contentIntent).isImmutable());
    }
}
