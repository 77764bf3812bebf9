/* Stand-in for WebViewJavascriptBridge's WebView side (see WebViewJavaScriptBridgeBase). */
package com.luffyjet.webviewjavascriptbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WebViewJavaScriptBridge extends WebViewJavaScriptBridgeBase {
    public static final String INTERFACE_NAME = "WVJBInterface";
    private static final String SHIM_ASSET = "WebViewJavascriptBridge.js";

    private final Activity activity;
    private final WebView webView;
    private List<String> startupQueue = new ArrayList<>();
    private WebViewClient delegate = new WebViewClient();

    private WebViewJavaScriptBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
        webView.setWebViewClient(new BridgeClient());
    }

    public static WebViewJavaScriptBridge bridgeForWebView(Activity activity, WebView webView) {
        return new WebViewJavaScriptBridge(activity, webView);
    }

    public void setWebViewDelegate(WebViewClient client) {
        this.delegate = client;
    }

    @Override
    protected void dispatch(String script) {
        if (startupQueue != null) {
            startupQueue.add(script);
        } else {
            webView.evaluateJavascript(script, null);
        }
    }

    private String readShim() {
        try (InputStream in = activity.getAssets().open(SHIM_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private class BridgeClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // the shim and every queued message go to the page as one script
            StringBuilder script = new StringBuilder(readShim());
            if (startupQueue != null) {
                for (String message : startupQueue) {
                    script.append('\n').append(message);
                }
                startupQueue = null;
            }
            view.evaluateJavascript(script.toString(), null);
            delegate.onPageFinished(view, url);
        }
    }
}
