/*
 * Loads privacy.html from the app's assets into a WebView, under a title bar whose back icon
 * closes the screen. ButterKnife.bind fills the three bound fields and only works after
 * setContentView has set the layout.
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
 * 隐私政策页面
 */
public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView activityBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        tvTitle.setText("隐私政策");
        activityBack.setOnClickListener(v -> finish());
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
