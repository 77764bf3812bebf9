/*
 * Stand-in for WebViewJavascriptBridge (com.luffyjet.webviewjavascriptbridge), which no registry
 * here serves. The page calls native through the object "WVJBInterface" (handler name, data as
 * JSON, callback id); native calls the page through the shim in assets/WebViewJavascriptBridge.js,
 * which is injected when a page finishes loading. Messages sent before that wait in a queue.
 */
package com.luffyjet.webviewjavascriptbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJavaScriptBridgeBase {

    public interface WVJBHandler {
        void handle(JSONObject data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(String data);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Sends a message to the page's handler; the page's answer comes back to callback. */
    public void callHandler(String handlerName, String data, WVJBResponseCallback callback) {
        String callbackId = "";
        if (callback != null) {
            callbackId = "native_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, callback);
        }
        dispatch("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ");");
    }

    /** Runs one line of script in the page (subclasses queue it until the page is ready). */
    protected void dispatch(String script) {
    }

    /** What the page reaches as window.WVJBInterface. */
    public class BridgeInterface {
        /** The page calls a native handler; its answer goes to the page's callback. */
        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            main.post(() -> {
                WVJBHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                JSONObject json;
                try {
                    json = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                handler.handle(json, response -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        dispatch("WebViewJavascriptBridge._handleResponseFromNative(" + JSONObject.quote(callbackId)
                                + "," + JSONObject.quote(response) + ");");
                    }
                });
            });
        }

        /** The page answers a message that native sent. */
        @JavascriptInterface
        public void response(String callbackId, String data) {
            main.post(() -> {
                WVJBResponseCallback callback = responseCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.callback(data);
                }
            });
        }
    }
}
