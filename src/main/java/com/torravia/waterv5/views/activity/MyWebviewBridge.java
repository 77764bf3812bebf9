/*
 * Connects a WebView page to native Android actions through a JavaScript bridge. init wraps the
 * WebView in a WebViewJavaScriptBridge. After that, each register method adds one named handler
 * the page can call, such as logout, QR scan, update download, RTK list, auth code screen, ID card
 * OCR and file download, and each call method sends data to a page-side handler. init must run
 * before any register or call method, because all of them use the bridge it creates. Scanner and
 * OCR camera screens are started with the request codes defined here, and downloadFile hands off
 * to dealDownloadFile, whose callbacks share the progress dialog and the cancelable request.
 */
package com.torravia.waterv5.views.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.torravia.waterv5.djpaimai.App;
import com.torravia.waterv5.utils.FileUtil;
import com.torravia.waterv5.utils.FileUtils;
import com.torravia.waterv5.utils.GsonUtil;
import com.torravia.waterv5.utils.JsonUtil;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.utils.ToolConstents;
import com.torravia.waterv5.utils.UIUtil;
import com.luffyjet.webviewjavascriptbridge.WebViewJavaScriptBridge;
import com.luffyjet.webviewjavascriptbridge.WebViewJavaScriptBridgeBase;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xutil.common.ClickUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyWebviewBridge {

    private static final String TAG="MyWebviewBridge";

    /**
     * Request codes used when starting the QR scanner and the OCR camera, so the hosting Activity
     * can tell their results apart.
     */
    public static final int XQRCODE_REQUEST_CODE = 10001;
    public static final int REQUEST_CODE_CAMERA = 10002;
    public static final int REQUEST_CODE_PICK_IMAGE_FRONT = 10003;


    /**
     * Handle to the download in flight. dealDownloadFile sets it, the progress dialog's cancel
     * listener cancels it, and each new download overwrites it.
     */
    private Callback.Cancelable cancelable;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private WebView webView;
    private WebViewJavaScriptBridge mBridge;
    private Activity context;

    /**
     * Recreated on every dealDownloadFile call and shown only once the request reports onStarted.
     */
    private ProgressDialog pDialog;

    public MyWebviewBridge(Activity context,WebView webView){
        this.context=context;
        this.webView=webView;
    }

    /**
     * Sets only the Activity, so webView stays null for this instance.
     */
    public MyWebviewBridge(Activity context){
        this.context=context;
    }

    /**
     * Every registerHandler and callHandler method below dereferences mBridge, which is null until
     * this runs, so call this first.
     */
    public void init(){
        //这是一个JS与原生交互的类
        mBridge=WebViewJavaScriptBridge.bridgeForWebView(context,webView);
        //这里可以是实现WebViewClient类的子类，或者可以自己实现一些方法
        mBridge.setWebViewDelegate(new MyWebViewClient());
    }

    public WebViewJavaScriptBridge getBridge() {
        return mBridge;
    }

    /**
     * Registers the page-callable "logout" handler. It blanks token and timeStamp in the stored
     * userInfoMap, keeps the other keys, writes the map back and opens LoginActivity without
     * finishing this screen. jsCallback is not invoked, so the page gets no reply.
     */
    public void logout(){
        mBridge.registerHandler("logout", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback jsCallback) {
                Log.i("logout", "logout.........");
                HashMap<String, String> map = PreferenceUtil.find("userInfoMap", HashMap.class);
                // Overwriting with empty strings rather than removing keeps both keys present in
                // the saved map.
                map.put("token","");
                map.put("timeStamp","");
                PreferenceUtil.save(map,"userInfoMap");
               Intent intent = new Intent(context,LoginActivity.class);
               context.startActivity(intent);
            }
        });
    }

    /**
     * Registers "scanQRMeter", which opens the QR scanner under XQRCODE_REQUEST_CODE. jsCallback
     * is not invoked here, so any scan result has to reach the page through a separate call such
     * as callScanQRMeter.
     */
    public void scanQRMeter() {
        mBridge.registerHandler("scanQRMeter", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback jsCallback) {
                Log.i("scanQRMeter", "scanQRMeter.........");
                XQRCode.startScan(context,XQRCODE_REQUEST_CODE);
            }

        });
    }

    /**
     * Registers "download". It copies the page's downloadUrl into the global App.UPDATE_URL before
     * calling ToolConstents.updateFlag, so updateFlag sees the new URL. Page data that JsonUtil
     * cannot turn into a map is logged and ignored.
     */
    public void download() {
        mBridge.registerHandler("download", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback jsCallback) {
                Log.i("download", "download.........");
                try {
                    Map map = JsonUtil.getMap(data);
                    App.UPDATE_URL = (String) map.get("downloadUrl");
                    ToolConstents.updateFlag(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Registers "connectRtk", which opens RTKListActivity so the user can pick a Bluetooth device.
     */
    public void connectRtk() {
        mBridge.registerHandler("connectRtk", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback jsCallback) {
                Log.i("connectRtk", "connectRtk.........");
                context.startActivity(new Intent(context, RTKListActivity.class));
            }

        });
    }

    /**
     * The page must use the JS name "navPermissionCode", not the method name. Calling
     * overridePendingTransition(0, 0) right after startActivity suppresses the opening animation.
     */
    public void jumpAuthCode() {
        mBridge.registerHandler("navPermissionCode", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback jsCallback) {
                Log.i("navPermissionCode", "navPermissionCode.........");
                Intent intent = new Intent(context, AuthCodeActivity.class);
                context.startActivity(intent);
                context.overridePendingTransition(0, 0);
            }

        });
    }

    /**
     * Registers "scanOCR". The page supplies accessKey and accessSecret, which initialise the OCR
     * SDK's access token asynchronously. Only on success is the camera screen opened for the front
     * of an ID card. The photo is written to the path from FileUtil.getSaveFile, and the result is
     * delivered to the Activity under REQUEST_CODE_CAMERA.
     */
    public void scanOCR() {
        mBridge.registerHandler("scanOCR", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback jsCallback) {
                Log.i("scanOCR", "scanOCR.........");
                try {
                    Map map = JsonUtil.getMap(data);
                    String accessKey=(String) map.get("accessKey");
                    String accessSecret=(String) map.get("accessSecret");
                    OCR.getInstance(context).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                        @Override
                        public void onResult(AccessToken result) {
                            // 调用身份证扫描界面
                            result.getAccessToken();
                            Intent intent = new Intent(context, CameraActivity.class);
                            /**
                             *  outputFilePath：拍照保存的图片路径；
                             *  contentType：拍照界面类型，这里为身份证正面
                             */
                            intent.putExtra("outputFilePath", FileUtil.getSaveFile(App.getInstance().getApplicationContext()).getAbsolutePath());
                            // "IDCardFront" selects the camera screen's mode for the front side of
                            // an ID card.
                            intent.putExtra("contentType","IDCardFront");
                            context.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }
                        @Override
                        public void onError(OCRError error) {
                            // The toast is posted through runOnUiThread so it shows on the UI
                            // thread whichever thread delivers the error.
                            context.runOnUiThread(() -> UIUtil.showToast("身份证识别初始化失败：" + error.getMessage()));
                        }
                    },context, accessKey, accessSecret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }



    /**
     * Registers "downloadFile". It takes url from the page data, makes sure the fixed target
     * folder exists and saves the file there under the URL's last path segment.
     */
    public void downloadFile() {
        mBridge.registerHandler("downloadFile", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback jsCallback) {
                Log.i("downloadFile", "downloadFile.........");
                try {
                    Map map = JsonUtil.getMap(data);
                    String downloadUrl = (String) map.get("url");
                    File savePath=new File("/sdcard/download/hzyb/waterV5");
                    if(!savePath.exists()){
                        savePath.mkdirs();
                    }
                    // substring starts at the last '/' and keeps it, so a URL ending in
                    // "/files/report.pdf" yields "/sdcard/download/hzyb/waterV5/report.pdf". A URL
                    // with no '/' gives index -1, which makes substring throw.
                    String fileName="/sdcard/download/hzyb/waterV5" + downloadUrl.substring(downloadUrl.lastIndexOf("/"),downloadUrl.length());
                    dealDownloadFile(downloadUrl, fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Downloads downloadUrl to fileName with xUtils while a horizontal progress dialog shows. On
     * success it opens the file in an app that handles its MIME type. The dialog appears once
     * onStarted fires, and cancelling it with back or an outside touch cancels the request through
     * cancelable.
     */
    public void dealDownloadFile(String downloadUrl, String fileName) {
        pDialog = new ProgressDialog(context);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMessage("正在下载");
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setCancelable(true);
        // An empty number format hides the "current/max" text and leaves only the bar.
        pDialog.setProgressNumberFormat("");
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Guards the case where the dialog is cancelled before the request handle has been
                // stored.
                if(cancelable!=null){
                    cancelable.cancel();
                }
            }
        });
        RequestParams params = new RequestParams(downloadUrl);
        // setSaveFilePath makes xUtils write the response body to fileName and pass that File to
        // onSuccess.
        params.setSaveFilePath(fileName);
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                Log.i("AuthCodeActivity", "onWaiting......");
            }

            @Override
            public void onStarted() {
                Log.i("AuthCodeActivity", "onStarted......");
                pDialog.show();

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.i("AuthCodeActivity", "onLoading......");
                // Both values are cast to int, so a 5,000,000-byte file gives max 5000000, with
                // progress counting bytes received. Sizes past Integer.MAX_VALUE (about 2 GB) wrap
                // when cast.
                pDialog.setMax((int) total);
                pDialog.setProgress((int) current);
            }

            @Override
            public void onSuccess(File result) {
                try {
                    Log.i("AuthCodeActivity", "onSuccess......");
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    String type = FileUtils.getMIMEType(result);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(context, "com.luck.picture.lib.provider", result);
                        intent.setDataAndType(uri, type);
                        grantUriPermission(context,uri,intent);
                    } else {
                        intent.setDataAndType(Uri.fromFile(result), type);

                    }
                    //打开文件
                    context.startActivity(intent);
                } catch (Exception e) {
                    UIUtil.showToast("下载失败");
                    e.printStackTrace();
                }
                // Sits after the try/catch so the dialog closes whether opening the file succeeded
                // or failed.
                pDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtil.showToast("下载失败");
                ex.printStackTrace();
                pDialog.dismiss();
            }

            // A cancel from the dialog ends here with nothing left to do, because cancelling
            // already closed the dialog.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Grants read and write access on uri to each package with an activity that matches intent
     * under MATCH_DEFAULT_ONLY. Whichever viewer the user picks can then open the content URI.
     */
    private static void grantUriPermission(Context context,Uri uri,Intent intent) {
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }


    /**
     * Sends the stored userInfoMap, serialised to JSON by GsonUtil, to the page's "getUserInfo"
     * handler and ignores the reply.
     */
    public void callGetUserInfo(){
        HashMap userInfoMap = PreferenceUtil.find("userInfoMap", HashMap.class);
        mBridge.callHandler("getUserInfo", GsonUtil.ser(userInfoMap), new WebViewJavaScriptBridgeBase.WVJBResponseCallback() {
            @Override
            public void callback(String responseData) {
            }
        });
    }
    //获取设备id
    public void callGetDeviceId(){
        // Sends the push service's device id as {"id": ...} to the page's "getDeviceId" handler
        // and only logs the reply. The id is fetched once for the payload and again for the log
        // line.
        HashMap map=new HashMap(16);
        map.put("id", PushServiceFactory.getCloudPushService().getDeviceId());
        Log.e(TAG,"callGetDeviceId..........."+PushServiceFactory.getCloudPushService().getDeviceId());
        mBridge.callHandler("getDeviceId", GsonUtil.ser(map), new WebViewJavaScriptBridgeBase.WVJBResponseCallback() {
            @Override
            public void callback(String responseData) {
                Log.e(TAG,"jsDeviceId..........."+responseData);
            }
        });
    }

    //扫码
    public void callScanQRMeter(HashMap<String, String> map) {
        // Sends the caller's map as JSON to the page-side "scanQRMeter" handler and only logs the
        // reply. That handler is separate from the native handler of the same name registered by
        // scanQRMeter.
        mBridge.callHandler("scanQRMeter", GsonUtil.ser(map), new WebViewJavaScriptBridgeBase.WVJBResponseCallback() {
            @Override
            public void callback(String str) {
                Log.e("TEST", "callback..........................scanQRMeter");
            }
        });
    }

    public void callScanOCR(HashMap<String, String> map) {
        // Sends the caller's map as JSON to the page-side "scanOCR" handler and only logs the
        // reply.
        mBridge.callHandler("scanOCR", GsonUtil.ser(map), new WebViewJavaScriptBridgeBase.WVJBResponseCallback() {
            @Override
            public void callback(String str) {
                Log.e("TEST", "callback..........................scanOCR");
            }
        });
    }

    //安卓双击退出
    public void callNavBackControl() {
        // Asks the page whether a back press should count toward exiting. ClickUtils.exitBy2Click
        // runs only when the reply's data field equals the string "1", so any other value leaves
        // the app running. A reply that is not valid JSON is logged and ignored.
        mBridge.callHandler("navBackControl", "", new WebViewJavaScriptBridgeBase.WVJBResponseCallback() {
            @Override
            public void callback(String str) {
                Log.e("TEST", "navBackControl.........................."+str);
                try {
                    Map map = JsonUtil.getMap(str);
                    if("1".equals(map.get("data"))){
                        ClickUtils.exitBy2Click();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //通知页面打开消息详情
    public void callNavMessageDetail(String msgId) {
        // Asks the page to open the detail of message msgId by sending {"msgId": msgId} to
        // "navMessageDetail".
        HashMap map=new HashMap(16);
        map.put("msgId", msgId);
        mBridge.callHandler("navMessageDetail", GsonUtil.ser(map), new WebViewJavaScriptBridgeBase.WVJBResponseCallback() {
            @Override
            public void callback(String str) {
            }
        });
    }




    /**
     * Set as the bridge's WebView delegate in init. Both overrides only call super, so page events
     * get default WebViewClient handling.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }
    }
}
