/*
 * Receives push broadcasts and reports arrival and read receipts to the server's /msgCallback
 * path. onReceive first filters raw bodies, handing only those whose JSON carries ext.content to
 * the base receiver. When a notification arrives, an arrival receipt (code "0") is sent. When a
 * notification is opened, a read receipt (code "1") is sent and MyWebActivity starts with the
 * parsed payload. A data message's raw content goes to the Message callback registered through
 * setMessage, but only when its content list is non-empty. The other callbacks only write log
 * lines gated by isLog.
 */
package com.torravia.waterv5.third.alipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.torravia.waterv5.utils.CustomRequestParams;
import com.torravia.waterv5.utils.HttpUtil;
import com.torravia.waterv5.utils.JsonUtil;
import com.torravia.waterv5.utils.NetWorkUtils;
import com.torravia.waterv5.views.activity.MyWebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";
    /**
     * Gates the error-level log line in every callback, and nothing in this class changes it.
     */
    private boolean isLog = true;
    private static final String STR_ADMINID = "adminId";
    /**
     * Relative path given to setUri for both arrival and read receipts.
     */
    private static final String SEND_URL = "/msgCallback";//消息到达返回

    @Override
    public void onReceive(Context context, Intent intent) {
        // The raw JSON payload of the broadcast.
        String str = intent.getStringExtra("body");//接收到的消息

        try {
            // The next three checks walk body → ext → content. For example,
            // {"ext":{"content":{...}}} passes, while a body without ext or without ext.content
            // returns early and is never handed to the base receiver.
            Map<String, Object> cmap = JsonUtil.getMap(0, str);
            if (cmap == null) {
                return;
            }

            Map<String, Object> contentmap = (Map<String, Object>) cmap.get("ext");
            if (contentmap == null) {
                return;
            }

            Map<String, Object> map = (Map<String, Object>) contentmap.get("content");
            if (map == null) {
                return;
            }

            // Reached only when all three levels are present.
            super.onReceive(context, intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送通知的回调方法
     *
     * @param title
     * @param summary
     * @param extraMap
     */

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i("TestMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        try {
            // The string concatenation turns a missing content key into the text "null" rather
            // than a null reference. Any failure is caught here so that the log line below still
            // runs.
            dealNotification(context, "" + extraMap.get("content"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isLog)
            Log.e("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    /**
     * 推送消息的回调方法
     *
     * @param cPushMessage
     */

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {

        Log.i("TestMessageReceiver2", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        try {
            // Exceptions from parsing or from the callback are caught, so the logging below always
            // runs.
            dealMessge(context, cPushMessage.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isLog)
            Log.e("MyMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    /**
     * 从通知栏打开通知的扩展处理
     *
     * @param title
     * @param summary
     * @param extraMap
     */

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        if (isLog)
            Log.e("MyMessageReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        Log.i("TestMessageReceiver3", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        // Not wrapped in try, because dealNotificationOpened handles its own parse failure by
        // returning.
        dealNotificationOpened(context, extraMap);
    }

    /**
     * 无动作通知点击回调。当在后台或阿里云控制台指定的通知动作为无逻辑跳转时，通知点击回调为onNotificationClickedWithNoAction而不是onNotificationOpened
     *
     * @param title
     * @param summary
     * @param extraMap
     */

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        if (isLog)
            Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

    }

    /**
     * 通知删除回调
     *
     * @param messageId
     */

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        if (isLog)
            Log.e("MyMessageReceiver", "onNotificationRemoved");
    }

    /**
     * 应用处于前台时通知到达回调。只有应用处于前台（当前有activity在前台显示）时才会回调这里。
     * 应用处于后台时不会回调这里
     *
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String,
            String> extraMap, int openType, String openActivity, String openUrl) {
        if (isLog)
            Log.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    /**
     * Callback stored by setMessage and called by dealMessge with the original message string.
     */
    private Message message;

    /*
     消息到达
    */
    public interface Message {
        /**
         * The return value is ignored by dealMessge.
         */
        boolean getMsg(String msg);
    }

    /**
     * 设置消息到达回调
     */
    public void setMessage(Message message) {
        this.message = message;
    }

    /*
    收到通知
    * */
    private void dealNotification(Context context, String msg) {
        Map<String, Object> map = null;
        try {
            map = JsonUtil.getMap(0, msg);
            // Reports arrival with the current time. If the payload has no id, toString throws,
            // the exception is caught below, and no receipt is sent.
            sendBackMessageRecerved(context, map.get("id").toString(), "0", System.currentTimeMillis());//消息到达返回服务器
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        获取消息，刷新界面
        * */
    private void dealMessge(Context context, String msg) {
        List list = null;
        Map<String, Object> map = null;
        try {
            map = JsonUtil.getMap(0, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Here the payload's top-level content is read as a list. The callback still receives the
        // whole original string, not this list.
        list = (List) map.get("content");

        // A missing or empty content list means the callback is not invoked.
        if (list != null && list.size() > 0) {
            try {
                message.getMsg(msg);//消息到达，刷新界面
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a silent GET to SEND_URL carrying this device's push id and the receipt id. Code "0"
     * adds status 1080003 with receiveTime, and code "1" adds status 1080004 with readTime. Any
     * other code sends only the two ids.
     */
    private void sendBackMessageRecerved(Context context, String receiptId, String code, long currentTimeMillis) {
        NetWorkUtils netWorkUtils = new NetWorkUtils(context);
        CustomRequestParams params = new CustomRequestParams();

        params.setUri(SEND_URL);
        // Receipts go out without any progress dialog.
        params.setShowProgressDialog(false);
        params.setCancelProgressDialogFinish(false);
        params.setHeaderType(2);
        params.addQueryStringParameter("receiveDeviceId", PushServiceFactory.getCloudPushService().getDeviceId());
        params.addQueryStringParameter("receiptId", receiptId);
        if ("0".equals(code)) {
            //接收时间
            params.addQueryStringParameter("messageStatusId", "1080003");
            // The millisecond timestamp is sent as decimal text, so 1234 becomes "1234".
            params.addQueryStringParameter("receiveTime", currentTimeMillis + "");
        } else if ("1".equals(code)) {
            //消息已读
            params.addQueryStringParameter("messageStatusId", "1080004");
            params.addQueryStringParameter("readTime", currentTimeMillis + "");
        }
        // Both outcomes are ignored, so a failed receipt is neither retried nor reported.
        netWorkUtils.requestByGet(1, params, new HttpUtil.RequestListener() {
            @Override
            public void onSuccess(int msgWhat, Map<String, Object> object) {

            }

            @Override
            public void onError(int msgWhat, int errorNum, String error) {

            }
        });
    }


    /*
    通知被打开
   * */
    private void dealNotificationOpened(Context context, String msg) {
        Map<String, Object> map = null;
        try {
            // On a parse failure the method returns before any receipt is sent or any screen is
            // opened.
            map = JsonUtil.getMap(0, msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The cast relies on JsonUtil.getMap returning a HashMap, which the Bundle needs as a
        // Serializable value.
        HashMap hashMap = (HashMap) map;
        try {
            // Marks the message as read. A failure here is caught so that the activity still
            // opens.
            sendBackMessageRecerved(context, hashMap.get("id").toString(), "1", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, MyWebActivity.class);
        Bundle bundle = new Bundle();
        // MyWebActivity receives the whole payload under "map", with startIntent set to "message".
        bundle.putSerializable("map", hashMap);
        intent.putExtras(bundle);//传给新的activity
        intent.putExtra("startIntent", "message");//启动方法

        // This flag is needed because the context comes from a receiver, not an Activity, and
        // Android requires a new task to start an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
