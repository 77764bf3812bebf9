/*
 * Wraps HttpUtil requests. prepare checks for a connected network; without one it reports
 * HttpUtil.NONETWORK to the listener and sends nothing. Otherwise it opens the shared progress
 * dialog if the params ask for it. The listener is wrapped so the dialog is handled before the
 * caller's onSuccess or onError runs. POST prefixes App.IP_URL to a relative URI; GET sends the
 * URI as given.
 */
package com.torravia.waterv5.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torravia.waterv5.djpaimai.App;

import java.util.Map;

/**
 * 网络请求：检查网络，按需显示和关闭等待框，再交给 HttpUtil
 */
public class NetWorkUtils {
    private final Context context;

    public NetWorkUtils(Context context) {
        this.context = context;
    }

    public void requestByGet(int what, CustomRequestParams params, HttpUtil.RequestListener listener) {
        if (prepare(what, params, listener)) {
            HttpUtil.requestByGet(what, params, wrap(params, listener));
        }
    }

    public void requestByPost(int what, CustomRequestParams params, HttpUtil.RequestListener listener) {
        if (prepare(what, params, listener)) {
            // Example: "/user/login" becomes IP_URL + "/user/login". Any URI starting with http,
            // https included, is left unchanged.
            if (!params.getUri().startsWith("http")) {
                params.setUri(App.IP_URL + params.getUri());
            }
            HttpUtil.requestByPost(what, params, wrap(params, listener));
        }
    }

    private boolean prepare(int what, CustomRequestParams params, HttpUtil.RequestListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            listener.onError(what, HttpUtil.NONETWORK, "网络连接不可用，请检查网络");
            return false;
        }
        if (params.isShowProgressDialog()) {
            DialogUtil.showProgressDialog(context);
        }
        return true;
    }

    /**
     * The returned listener holds params, so the dialog decision made when the request began is
     * applied again when the answer arrives.
     */
    private HttpUtil.RequestListener wrap(CustomRequestParams params, HttpUtil.RequestListener listener) {
        return new HttpUtil.RequestListener() {
            @Override
            public void onSuccess(int what, Map<String, Object> data) {
                finish(params);
                listener.onSuccess(what, data);
            }

            @Override
            public void onError(int what, int type, String errorMsg) {
                finish(params);
                listener.onError(what, type, errorMsg);
            }
        };
    }

    private void finish(CustomRequestParams params) {
        // Both flags must be true. A request that showed no dialog never cancels one opened by
        // another request, and cancelProgressDialogFinish=false leaves the dialog open after this
        // request ends.
        if (params.isShowProgressDialog() && params.isCancelProgressDialogFinish()) {
            DialogUtil.cancelProgressDialog();
        }
    }
}
