/*
 * Sends HTTP GET and POST requests through xUtils and reports each outcome to a RequestListener,
 * tagged with the caller's what code so one listener can serve several requests. A successful
 * response body is parsed as a JSON object into a String-keyed map. A failure is reduced to a type
 * code and a message. Cancelled requests report nothing to the listener.
 */
package com.torravia.waterv5.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torravia.waterv5.djpaimai.App;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {
    /**
     * OTHERERROR is the type reported for failures that are not an HttpException.
     */
    public static final int NONETWORK = 0;//没有网络错误
    public static final int OTHERERROR = 1;//其他错误

    /**
     * onError's type is either an HTTP status code or OTHERERROR.
     */
    public interface RequestListener {
        void onSuccess(int what, Map<String, Object> data);

        void onError(int what, int type, String errorMsg);
    }

    public static void requestByGet(final int what, RequestParams requestParams, final RequestListener requestListener) {
        // The base App.IP_URL is prepended to the given path, for example "/api/list" becomes
        // App.IP_URL + "/api/list". This changes the passed RequestParams, so passing the same
        // object twice would prefix the URL twice.
        requestParams.setUri(App.IP_URL + requestParams.getUri());
        Log.i("httpRequest", "get-url:" + requestParams.getUri());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // For an HttpException, type becomes the status code, for example 404. The message
                // then reads "responseCode:404,responseMsg:…,getResult:…" with the exception's
                // message and response body.
                int type = OTHERERROR;
                String errorMsg;
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    type = httpEx.getCode();
                    errorMsg = "responseCode:" + httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    errorMsg += ",responseMsg:" + responseMsg;
                    String errorResult = httpEx.getResult();
                    errorMsg += ",getResult:" + errorResult;
                } else { // 其他错误
                    errorMsg = "请求错误";
                }
                requestListener.onError(what, type, errorMsg);
                Log.i("httpRequest", "errorResult:" + errorMsg);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onSuccess(String result) {
                Log.i("httpRequest", "onSuccess:" + result);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic map type at runtime. With
                // Object values, Gson turns JSON numbers into Double, for example {"code":200}
                // gives code 200.0, and nested objects into maps.
                Type typeOfHashMap = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                HashMap<String, Object> data = null;
                data = gson.fromJson(result, typeOfHashMap);
                requestListener.onSuccess(what, data);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Unlike requestByGet, no base URL is added, so the RequestParams must already hold the full
     * URL. Errors and responses are handled the same way as for GET.
     */
    public static void requestByPost(final int what, RequestParams requestParams, final RequestListener requestListener) {
        Log.i("httpRequest", "post-url:" + requestParams.getUri());
        Log.i("httpRequest", "bodyContent:" + requestParams.getBodyContent());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                int type = OTHERERROR;
                String errorMsg;
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    type = httpEx.getCode();
                    errorMsg = "responseCode:" + httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    errorMsg += ",responseMsg:" + responseMsg;
                    String errorResult = httpEx.getResult();
                    errorMsg += ",getResult:" + errorResult;
                } else { // 其他错误
                    errorMsg = "请求错误";
                }
                requestListener.onError(what, type, errorMsg);
                Log.i("httpRequest", "errorResult:" + errorMsg);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onSuccess(String result) {
                Log.i("httpRequest", "onSuccess:" + result);
                Gson gson = new Gson();
                Type typeOfHashMap = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                HashMap<String, Object> data = null;
                // The body is expected to be a JSON object, parsed into the same String-keyed map
                // as for GET.
                data = gson.fromJson(result, typeOfHashMap);
                requestListener.onSuccess(what, data);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
