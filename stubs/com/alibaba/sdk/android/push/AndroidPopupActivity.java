/*
 * Stand-in for Aliyun push's AndroidPopupActivity (see MessageReceiver): the activity a system
 * notice opens; its intent carries the same "body" extra.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject body = new JSONObject(String.valueOf(getIntent().getStringExtra(MessageReceiver.EXTRA_BODY)));
            onSysNoticeOpened(body.optString("title"), body.optString("summary"),
                    MessageReceiver.extras(body.optJSONObject("ext")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    protected abstract void onSysNoticeOpened(String title, String summary, java.util.Map<String, String> extraMap);
}
