/*
 * Collects a username and password and posts them, with the password AES-encrypted, to a login
 * path appended to the request URL that the authorization-code screen stored. The URL is reloaded
 * from the persisted user info map on every resume, and login is refused until one exists. On a
 * SUCCESS reply the returned token, an expiry time and a login marker are saved to the same map,
 * and the web screen opens.
 */
package com.torravia.waterv5.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.torravia.waterv5.R;
import com.torravia.waterv5.base.BaseActivity;
import com.torravia.waterv5.utils.AesUtil;
import com.torravia.waterv5.utils.CustomRequestParams;
import com.torravia.waterv5.utils.NetWorkUtils;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.utils.ToolsUtil;
import com.torravia.waterv5.utils.UIUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private static final String LOGIN_URL = "/wisdomwater/security/mobile/login";
    private NetWorkUtils netWorkUtils;
    private static final String TAG = "LoginActivity";
    private ImageView ivSetAuth;
    private EditText etUsername;
    private EditText etPassword;
    private Button btnSubmit;
    /**
     * Null until onResume finds a stored requestURL; the submit check relies on that.
     */
    private String requestUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.netWorkUtils = new NetWorkUtils(this);
        Log.i(TAG,"onCreate...........");
        ivSetAuth = findViewById(R.id.iv_set_auth);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        btnSubmit = findViewById(R.id.btn_submit);

        ivSetAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the code screen without finishing this one, so a newly saved URL takes
                // effect when this screen resumes.
                Intent intent = new Intent(LoginActivity.this, AuthCodeActivity.class);
                startActivity(intent);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etUsername.getText().toString().trim())) {
                    ToastUtils.toast("请填写账号");
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    ToastUtils.toast("请填写密码");
                    return;
                }
                // Checked only after both fields are filled in, so a missing URL is reported last.
                if (TextUtils.isEmpty(requestUrl)) {
                    ToastUtils.toast("请先填写正确的授权码");
                    return;
                }
                requestLogin();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String,String> userInfoMap = PreferenceUtil.find("userInfoMap",HashMap.class);
        // Read on every resume rather than once, so a URL saved by AuthCodeActivity after this
        // screen was created is picked up.
        this.requestUrl = userInfoMap.get("requestURL");
        Log.i(TAG,"onResume...........");
    }

    private void requestLogin() {
        CustomRequestParams mParams = new CustomRequestParams();
        // Every "/mobile-app/" in the stored URL is removed before the path is appended; for
        // example "x/mobile-app/" becomes "x/wisdomwater/security/mobile/login".
        String url = requestUrl.replace("/mobile-app/","") + LOGIN_URL;
        mParams.setUri(url);
        mParams.addHeader("model", "mobile");
        mParams.addHeader("System", "Android");
        mParams.addHeader("model", "mobile");

        // The push service's device id is sent as the Device header.
        mParams.addHeader("Device", PushServiceFactory.getCloudPushService().getDeviceId());

        mParams.addParameter("username",etUsername.getText().toString().trim());
        // Only the encrypted form of the trimmed password is added to the request.
        String pwd = AesUtil.encrypt(etPassword.getText().toString().trim(),
                "YOUR_AES_KEY_16B");
        mParams.addParameter("password",pwd);

        // Request id 1 routes the reply to dealLogin through onSuccess.
        netWorkUtils.requestByPost(1,mParams,LoginActivity.this);
    }

    @Override
    public void onSuccess(int id, Map<String, Object> map) {
        if (id == 1){
            try {
                dealLogin(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dealLogin(Map<String, Object> map) {
        if ("SUCCESS".equals(String.valueOf(map.get("status")))) {
            //声明一个token的临时有效时间14天，可以定义
            long expireTime = System.currentTimeMillis() + 14*24*60*60*1000L;

            String token = (String) map.get("data");
            //添加key-value到map，并保存
            HashMap<String,String> userInfoMap = PreferenceUtil.find("userInfoMap",HashMap.class);
            userInfoMap.put("token",token);
            // Stored as a decimal string because the map holds only strings.
            userInfoMap.put("timeStamp",expireTime +"");
            userInfoMap.put("fromLoginBtn","1");
            // Saved before MyWebActivity starts, so the token and marker are already stored when
            // it opens.
            PreferenceUtil.save(userInfoMap,"userInfoMap");

            Intent intent = new Intent(LoginActivity.this, MyWebActivity.class);
            startActivity(intent);
        } else {
                // When the server sends no message, the fallback text is the same one the code
                // screen uses.
                if (!ToolsUtil.isEmptyStringAndNotNull(map.get("message")))
                    UIUtil.showToast(map.get("message").toString());
                else
                    UIUtil.showToast("请输入正确的授权码");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Keeps finishing this screen free of an exit animation.
        this.overridePendingTransition(0,0);
    }

}
