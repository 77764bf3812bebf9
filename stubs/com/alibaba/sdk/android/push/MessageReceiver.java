/*
 * Stand-in for Aliyun push's MessageReceiver (com.alibaba.sdk.android.push), which no registry
 * here serves and whose push server can't be had. A push reaches the app as a broadcast of this
 * stand-in's own format: the action names the kind, and the "body" extra holds the push JSON
 * {title, summary, ext:{...}}. The ext "content" entry is the app's payload: it is what
 * onNotificationOpened, onNotificationClickedWithNoAction and a custom message's content carry.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.push2.action.NOTIFICATION";
    public static final String ACTION_MESSAGE = "com.alibaba.push2.action.MESSAGE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NO_ACTION = "com.alibaba.push2.action.NOTIFICATION_CLICKED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String ACTION_IN_APP = "com.alibaba.push2.action.NOTIFICATION_IN_APP";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_MESSAGE_ID = "msgId";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        JSONObject body;
        try {
            body = new JSONObject(String.valueOf(intent.getStringExtra(EXTRA_BODY)));
        } catch (Exception e) {
            return;
        }
        String title = body.optString("title");
        String summary = body.optString("summary");
        Map<String, String> extraMap = extras(body.optJSONObject("ext"));
        String content = extraMap.get("content");
        String messageId = String.valueOf(intent.getStringExtra(EXTRA_MESSAGE_ID));
        switch (action) {
            case ACTION_NOTIFICATION:
                onNotification(context, title, summary, extraMap);
                break;
            case ACTION_MESSAGE:
                onMessage(context, new CPushMessage(messageId, title, content));
                break;
            case ACTION_OPENED:
                onNotificationOpened(context, title, summary, content);
                break;
            case ACTION_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, content);
                break;
            case ACTION_REMOVED:
                onNotificationRemoved(context, messageId);
                break;
            case ACTION_IN_APP:
                // This stub always passes open type 0 and a null activity and URL. The Aliyun SDK
                // passes the open settings carried by the push.
                onNotificationReceivedInApp(context, title, summary, extraMap, 0, null, null);
                break;
            default:
                break;
        }
    }

    /** Each ext entry as text: objects and arrays as their JSON. */
    static Map<String, String> extras(JSONObject ext) {
        Map<String, String> map = new HashMap<>();
        if (ext != null) {
            for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, String.valueOf(ext.opt(key)));
            }
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);
}
