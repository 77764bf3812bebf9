/*
 * Asks the user for an authorization code and sends it to the server by GET. On a SUCCESS reply it
 * stores the returned request URL and the code in the persisted user info map, then opens the
 * login screen. On each resume while the first-open setting is still true, it shows a
 * non-cancelable privacy dialog whose two inline links open the privacy and agreement screens.
 * Agreeing clears that setting and declining closes this screen. Network replies come back through
 * onSuccess, keyed by the request id passed in getAuthUrl.
 */
package com.torravia.waterv5.views.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravia.waterv5.R;
import com.torravia.waterv5.base.BaseActivity;
import com.torravia.waterv5.utils.CustomRequestParams;
import com.torravia.waterv5.utils.NetWorkUtils;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.utils.SettingSPUtils;
import com.torravia.waterv5.utils.ToolsUtil;
import com.torravia.waterv5.utils.UIUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthCodeActivity extends BaseActivity {
    /**
     * Path of the lookup that turns a code into the server URL that the login screen later reads.
     */
    private static final String AUTH_URL = "/server/select";
    private ImageView ivBack;
    private EditText etCode;
    private Button btnSubmit;
    private AlertDialog dialog;
    private SettingSPUtils spUtil;
    private  NetWorkUtils netWorkUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_code);
        netWorkUtils = new NetWorkUtils(this);
        etCode = findViewById(R.id.et_code);
        btnSubmit = findViewById(R.id.btn_submit);
        ivBack = findViewById(R.id.iv_back);

        spUtil= SettingSPUtils.getInstance();
        // Prefills a code saved by an earlier successful lookup, so a returning user can submit
        // again without retyping it.
        HashMap<String,String> userInfoMap = PreferenceUtil.find("userInfoMap",HashMap.class);
        if (!ToolsUtil.isEmptyStringAndNotNull(userInfoMap.get("code")))
            etCode.setText(userInfoMap.get("code"));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and sends no request.
                if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    ToastUtils.toast("请填写授权码");
                    return;
                }
                getAuthUrl();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen without finishing this one, and with no transition
                // animation.
                Intent intent = new Intent(AuthCodeActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置是否首次打开的弹窗
        if(spUtil==null) spUtil = SettingSPUtils.getInstance();
        // Checked on every resume, not only in onCreate, so the dialog reappears after returning
        // from the privacy or agreement screen. Those links cancel it without clearing the flag.
        boolean isFirst = spUtil.isFirstOpen();
        // The isShowing test keeps a second dialog from stacking on one that is still up.
        if (isFirst && (dialog == null || !dialog.isShowing())) startDialog();
    }

    private void startDialog() {
        dialog = new AlertDialog.Builder(this).create();
        // show() comes before the window content is replaced, so the dialog's own content,
        // installed when it is first shown, does not overwrite the custom layout set below.
        dialog.show();
        // Back presses cannot dismiss it, which leaves only the two buttons or a link as ways out.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if(window != null){
            //设置窗口布局
            window.setContentView(R.layout.dialog_intimate);
            //设置窗口显示居中
            window.setGravity(Gravity.CENTER);
            //设置窗口背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //获取窗口参数对象
            WindowManager.LayoutParams params = window.getAttributes();
            //设置窗口宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置窗口背后变暗
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            //设置背后变暗的程度
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            //获取窗口内部控件
            TextView tv_1 = window.findViewById(R.id.tv_1);
            TextView tvCancel = window.findViewById(R.id.tv_cancel);
            TextView tvAgree = window.findViewById(R.id.tv_agree);
            // Declining cancels and finishes but leaves the first-open flag true, so the dialog
            // shows again on the next launch.
            tvCancel.setOnClickListener(v-> startFinish());

            tvAgree.setOnClickListener(v-> enterApp());

            //设置隐私协议
            String title =
                    "感谢您选择示例智慧水务APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.如您对以上协议有任何疑问，可通过意见反馈或发邮件至contact@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!";
            tv_1.setText(title);
            SpannableStringBuilder sp = new SpannableStringBuilder();

            // The spans below index into this exact text, so any change to the wording before the
            // links shifts which characters become clickable.
            sp.append(title);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(AuthCodeActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                    dialog.cancel();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.argb(255, 51, 119, 252));
                    ds.setUnderlineText(false);
                }
            };

            //《隐私政策》
            sp.setSpan(clickableSpan1,65,71,0);


            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(AuthCodeActivity.this, AgreementActivity.class);
                    startActivity(intent);
                    dialog.cancel();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.argb(255, 51, 119, 252));
                    ds.setUnderlineText(false);
                }
            };

            //《用户协议》
            sp.setSpan(clickableSpan2,72,78,0);

            // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it they
            // are only drawn.
            tv_1.setMovementMethod(LinkMovementMethod.getInstance());
            // Replaces the plain text set earlier with the span-bearing copy.
            tv_1.setText(sp, TextView.BufferType.SPANNABLE);

        }
    }

    /**
     * 进入APP
     */
    private void enterApp() {
        // This is the only path that clears the first-open flag.
        dialog.cancel();
        spUtil.setIsFirstOpen(false);
    }

    /**
     * 退出APP
     */
    private void startFinish() {
        // Closes this screen, which also runs the animation-free finish below.
        dialog.cancel();
        this.finish();
    }

    private void getAuthUrl() {
        CustomRequestParams mParams = new CustomRequestParams();
        mParams.setUri(AUTH_URL);
        mParams.setHeaderType(1);
        mParams.add("code",etCode.getText().toString().trim());
        // Id 1 is how onSuccess tells this reply apart, and the activity itself is passed as the
        // callback.
        netWorkUtils.requestByGet(1,mParams,AuthCodeActivity.this);
    }

    @Override
    public void onSuccess(int id, Map<String, Object> map) {
        if (id == 1){  //通过授权码，获得真实的请求url
            try {
                // Any exception while handling the reply is printed and swallowed, such as a
                // non-string data value failing the cast, so the user sees no message.
                dealGetAuthUrl(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dealGetAuthUrl(Map<String, Object> map) {
        // String.valueOf turns a missing status into "null", which falls through to the error
        // toast instead of throwing.
        if ("SUCCESS".equals(String.valueOf(map.get("status")))) {
            String requestURL = (String) map.get("data");
            //添加key-value到map，并保存
            HashMap<String,String> userInfoMap = PreferenceUtil.find("userInfoMap",HashMap.class);
            userInfoMap.put("requestURL",requestURL);
            // The saved code is the trimmed field text at reply time, which onCreate uses to
            // prefill the field next time.
            userInfoMap.put("code",etCode.getText().toString().trim());
            PreferenceUtil.save(userInfoMap,"userInfoMap");
            // LoginActivity reads requestURL from this map in its onResume, so the map is saved
            // before that screen opens.
            Intent intent = new Intent(AuthCodeActivity.this, LoginActivity.class);
            startActivity(intent);//跳转到登录显示界面
        } else {
                // A present, non-empty server message is shown; otherwise a generic invalid-code
                // toast appears.
                if (!ToolsUtil.isEmptyStringAndNotNull(map.get("message")))
                    UIUtil.showToast(map.get("message").toString());
                else
                    UIUtil.showToast("请输入正确的授权码");

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that closing this screen has no exit animation.
        this.overridePendingTransition(0,0);
    }
}
