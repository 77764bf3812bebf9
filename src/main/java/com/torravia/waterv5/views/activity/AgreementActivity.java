/*
 * Loads agreement.html from the app's assets into a WebView, under a title bar whose back icon
 * finishes the screen. The @BindView fields stay null until ButterKnife.bind runs, and bind must
 * come after setContentView so the views exist.
 */
package com.torravia.waterv5.views.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravia.waterv5.R;
import com.torravia.waterv5.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 用户协议页面
 */
public class AgreementActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView activityBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);
        tvTitle.setText("用户协议");
        activityBack.setOnClickListener(v -> finish());
        webView.loadUrl("file:///android_asset/agreement.html");
    }
}
