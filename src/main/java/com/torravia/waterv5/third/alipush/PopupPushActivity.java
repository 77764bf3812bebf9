/*
 * Handles a push notification opened through this activity. onSysNoticeOpened takes the content
 * extra and dealNotification parses it. sendBackMessageRecerved then posts the same GET receipt to
 * /msgCallback that MyMessageReceiver builds. MyWebActivity opens whether or not parsing succeeds,
 * and it receives the parsed map only when parsing succeeded.
 */
package com.torravia.waterv5.third.alipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.torravia.waterv5.utils.CustomRequestParams;
import com.torravia.waterv5.utils.HttpUtil;
import com.torravia.waterv5.utils.JsonUtil;
import com.torravia.waterv5.utils.NetWorkUtils;
import com.torravia.waterv5.views.activity.MyWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PopupPushActivity extends AndroidPopupActivity {

    static final String TAG = "PopupPushActivity";
    private static final String SEND_URL = "/msgCallback";//消息到达返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the notification's title, summary and extras from the AndroidPopupActivity base.
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        Log.d(TAG, "onSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extraMap );

        try {
            // The string concatenation turns a missing content key into the text "null". Any
            // exception is caught so that this callback never throws.
            dealNotification(this, "" + extraMap.get("content"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    收到通知
    * */
    private void dealNotification(Context context, String msg) {
        Map<String, Object> map = null;
        try {
            map = JsonUtil.getMap(0, msg);

        } catch (JSONException e) {
            e.printStackTrace();

            // When parsing fails, MyWebActivity still opens, with only the startIntent extra and
            // no map. The return keeps execution off the map path below.
            Intent intent = new Intent(this, MyWebActivity.class);
            intent.putExtra("startIntent", "message");//启动方法
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return;
        }

        // The cast relies on JsonUtil.getMap returning a HashMap, which putSerializable needs as a
        // Serializable value.
        HashMap hashMap = (HashMap) map;

        try {
            // Sends code "0", an arrival receipt, even though the notification was opened.
            // MyMessageReceiver sends code "1" when a notification is opened. A missing id is
            // caught so that the activity still starts.
            sendBackMessageRecerved(context, hashMap.get("id").toString(), "0", System.currentTimeMillis());//消息到达返回服务器
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent = new Intent(this, MyWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", hashMap);
        intent.putExtras(bundle);//传给新的activity
        intent.putExtra("startIntent", "message");//启动方法

        // This flag starts MyWebActivity in a new task, as MyMessageReceiver does.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same request as MyMessageReceiver.sendBackMessageRecerved: device push id and receipt id,
     * plus status 1080003 with receiveTime for code "0" or status 1080004 with readTime for code
     * "1".
     */
    private void sendBackMessageRecerved(Context context, String receiptId, String code, long currentTimeMillis) {
        NetWorkUtils netWorkUtils = new NetWorkUtils(context);
        CustomRequestParams params = new CustomRequestParams();

        params.setUri(SEND_URL);
        params.setShowProgressDialog(false);
        params.setCancelProgressDialogFinish(false);
        params.setHeaderType(2);
        params.addQueryStringParameter("receiveDeviceId", PushServiceFactory.getCloudPushService().getDeviceId());
        params.addQueryStringParameter("receiptId", receiptId);
        if ("0".equals(code)) {
            //接收时间
            params.addQueryStringParameter("messageStatusId", "1080003");
            params.addQueryStringParameter("receiveTime", currentTimeMillis + "");
        } else if ("1".equals(code)) {
            //消息已读
            params.addQueryStringParameter("messageStatusId", "1080004");
            params.addQueryStringParameter("readTime", currentTimeMillis + "");
        }
        // Both outcomes are ignored, so a failed receipt is not retried.
        netWorkUtils.requestByGet(1, params, new HttpUtil.RequestListener() {
            @Override
            public void onSuccess(int msgWhat, Map<String, Object> object) {

            }

            @Override
            public void onError(int msgWhat, int errorNum, String error) {

            }
        });
    }
}
