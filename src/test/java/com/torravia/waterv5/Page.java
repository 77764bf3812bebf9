package com.torravia.waterv5;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.luffyjet.webviewjavascriptbridge.WebViewJavaScriptBridge;
import com.luffyjet.webviewjavascriptbridge.WebViewJavaScriptBridgeBase;
import com.torravia.waterv5.views.activity.MyWebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays the tenant's page in MyWebActivity's WebView through the bridge's JS interface. */
public class Page {
    public final ActivityController<MyWebActivity> controller;
    public final MyWebActivity activity;
    public final WebView webView;

    public Page(ActivityController<MyWebActivity> controller) {
        this.controller = controller.setup();
        this.activity = controller.get();
        this.webView = activity.findViewById(R.id.webview);
    }

    public static Page open() {
        return new Page(Robolectric.buildActivity(MyWebActivity.class));
    }

    /** The page has loaded: the shim and the queued messages are sent to it. */
    public Page loaded() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return this;
    }

    /** The page calls a native handler. */
    public void call(String handler, String json) throws InterruptedException {
        bridge().send(handler, json, "cb_1");
        TestEnv.waitUntil(() -> true);
    }

    /** The page answers the last message native sent it. */
    public void answerLast(String data) throws InterruptedException {
        Matcher m = Pattern.compile("\"(native_cb_\\d+)\"\\);$").matcher(lastJs());
        if (!m.find()) {
            throw new AssertionError("no callback in " + lastJs());
        }
        bridge().response(m.group(1), data);
        TestEnv.waitUntil(() -> true);
    }

    /** The data of the last message with this handler name in the last script sent to the page, or null. */
    public String sent(String handler) {
        String js = lastJs();
        String call = "_handleMessageFromNative(" + JSONObject.quote(handler) + ",";
        int start = js.lastIndexOf(call);
        if (start < 0) {
            return null;
        }
        start += "_handleMessageFromNative(".length();
        try {
            return new JSONArray("[" + js.substring(start, js.indexOf(");", start)) + "]").getString(1);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public String lastJs() {
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    private WebViewJavaScriptBridgeBase.BridgeInterface bridge() {
        return (WebViewJavaScriptBridgeBase.BridgeInterface)
                shadowOf(webView).getJavascriptInterface(WebViewJavaScriptBridge.INTERFACE_NAME);
    }
}
