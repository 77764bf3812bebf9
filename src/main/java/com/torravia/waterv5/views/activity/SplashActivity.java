/*
 * Routing screen with no layout of its own. App.onCreate seeds an empty userInfoMap, so on a fresh
 * install requestURL is missing and the authorization code screen opens first. finish() removes
 * this screen, so back never returns to it.
 */
package com.torravia.waterv5.views.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torravia.waterv5.base.BaseActivity;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.utils.ToolsUtil;

import java.util.HashMap;

/**
 * 启动页：没有授权地址去授权码页，没有 token 去登录页，否则进入主页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> userInfoMap = PreferenceUtil.find("userInfoMap", HashMap.class);
        Class<?> target;
        // A key that is present but empty counts the same as a missing key.
        if (ToolsUtil.isEmptyStringAndNotNull(userInfoMap.get("requestURL"))) {
            target = AuthCodeActivity.class;
        } else if (ToolsUtil.isEmptyStringAndNotNull(userInfoMap.get("token"))) {
            target = LoginActivity.class;
        } else {
            target = MyWebActivity.class;
        }
        startActivity(new Intent(this, target));
        finish();
    }
}
