/*
 * Hosts the H5 application in a WebView and connects it to native features through a JavaScript
 * bridge: location, file picking, QR scan results, ID-card OCR, update downloads and push-message
 * refresh. When the page calls the "getMapInfo" handler, the answer comes from one of two sources.
 * If App.isRtkConnect is true, an RTK broadcast receiver parses the first GGA sentence, converts
 * its coordinates and starts an AMap reverse geocode, and onRegeocodeSearched sends the result.
 * Otherwise a one-shot AMap fix is sent through callGetMapInfo. Two fields carry state between
 * callbacks: mUploadCallbackAboveL runs from onShowFileChooser to onActivityResult, and rtkMap
 * runs from the GGA callback to onRegeocodeSearched. Receivers registered in onCreate are released
 * in onDestroy.
 */
package com.torravia.waterv5.views.activity;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.torravia.waterv5.R;
import com.torravia.waterv5.base.BaseActivity;
import com.torravia.waterv5.djpaimai.App;
import com.torravia.waterv5.third.alipush.MyMessageReceiver;
import com.torravia.waterv5.utils.CoordinatesTransformControllerUtil;
import com.torravia.waterv5.utils.CustomRequestParams;
import com.torravia.waterv5.utils.DeviceUtil;
import com.torravia.waterv5.utils.FileUtil;
import com.torravia.waterv5.utils.GsonUtil;
import com.torravia.waterv5.utils.JsonUtil;
import com.torravia.waterv5.utils.MD5;
import com.torravia.waterv5.utils.NetWorkUtils;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.utils.SystemEnv;
import com.torravia.waterv5.utils.ToolConstents;
import com.torravia.waterv5.utils.UIUtil;
import com.torravia.waterv5.utils.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luffyjet.webviewjavascriptbridge.WebViewJavaScriptBridgeBase;
import com.galnerio.app.utils.rtk.GGA;
import com.galnerio.app.utils.rtk.GST;
import com.galnerio.app.utils.rtk.Info;
import com.galnerio.rtk.service.RtkService;
import com.galnerio.rtk.service.RtkServiceKt;
import com.galnerio.rtk.service.model.ModelServiceStatus;
import com.galnerio.rtk.utils.rtk.RtkUtilKt;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the geocode listener so AMap reverse-geocode results for RTK fixes come back to this
 * activity, where the address is added before the map is sent to the page.
 */
public class MyWebActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    // 用于定位和地址转化
    public AMapLocationClient mLocationClient = null;
    // 定位监听器
    public AMapLocationListener mLocationListener;
    //定位设置
    public AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    //存放rtk相关数据
    private HashMap<String, String> rtkMap;
    //地址转化查询
    private GeocodeSearch geocoderSearch;
    //文件选择回调
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private static final String TAG = "MyWebActivity";
    /**
     * Created in onCreate after the WebView is configured; every handler registration and every
     * native-to-page call goes through it.
     */
    private MyWebviewBridge webviewBridge;
    private WebView webView;
    //广播
    private BroadcastReceiver broadcastReceiver;
    // rtk广播
    private BroadcastReceiver rtkBroadcastReceiver;
    // 自定义消息
    private MyMessageReceiver messageReceiver;
    // 处理网络
    private NetWorkUtils netWorkUtils;
    /**
     * 存储权限
     */
    public static final int SETTING_REQUEST_CODE = 10005; //存储权限回调
    /**
     * Relative path given to CustomRequestParams.setUri when the download handler reports an app
     * log entry.
     */
    private static final String START_LOG_URL = "/appPublicLog/insertAppLog";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate........");
        // The layout must be set before findViewById can return the WebView.
        setContentView(R.layout.activity_test);

        netWorkUtils = new NetWorkUtils(this);
        // 1. 加载webview
        webView = findViewById(R.id.webview);
        // Settings such as JavaScript and DOM storage are applied before the bridge attaches and
        // before any page is loaded, so the first page already runs with them.
        initWebView();
        // 2. 创建webviewBridge
        webviewBridge = new MyWebviewBridge(this, webView);
        // 3. 初始化webviewBridge，这里面包含了h5调用原生端的方法的注册
        webviewBridge.init();

        // 从本地取出用户信息，然后通过方法发送到h5
        webviewBridge.callGetUserInfo();


        // The page address comes from the "requestURL" entry of the user info map stored under the
        // "userInfoMap" preference.
        HashMap<String,String> userInfoMap = PreferenceUtil.find("userInfoMap", HashMap.class);

        // 加载网页
        webView.loadUrl(userInfoMap.get("requestURL"));

        // Privacy consent is reported to the AMap SDK before any of its clients are constructed,
        // because the GeocodeSearch and AMapLocationClient constructors check it.
        AMapLocationClient.updatePrivacyShow(this,true,true);
        AMapLocationClient.updatePrivacyAgree(this,true);
        try {
            //地址转化
            geocoderSearch = new GeocodeSearch(this);
            //注册监听
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        // 查询RTK服务状态
        RtkServiceKt.rtkServiceStatusAsk(this);
        // 注册rtk连接状态监听
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts on action "blue_data_broad_app" carry both status messages
                // ("code_status") and data messages ("code_data"), told apart by the "code" extra.
                String operationCode = intent.getStringExtra("code");
                if ("code_status".equals(operationCode)) {
                    // 获取类型
                    ModelServiceStatus data = intent.getParcelableExtra("key_blue_device");
                    // 连接
                    if(data !=null && data.getStatus()==RtkService.STATUS_CONNECTED){
                        App.isRtkConnect = true;
                    }else{
                        App.isRtkConnect = false;
                    }
                }
            }
        };
        // Stays registered for the activity's whole life and is unregistered in onDestroy.
        registerReceiver(broadcastReceiver,new IntentFilter("blue_data_broad_app"));

        //定位回调
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                Log.i(TAG,aMapLocation.getLatitude()+"");
                Log.i(TAG,aMapLocation.getLongitude()+"");
                Log.i(TAG,"地址："+aMapLocation.getAddress());
                //设置地图信息
                HashMap<String,String> map = new HashMap<>(16);
                map.put("longitude",aMapLocation.getLongitude()+"");
                map.put("latitude",aMapLocation.getLatitude()+"");
                map.put("address",aMapLocation.getAddress()+"");
                map.put("altitude",aMapLocation.getAltitude()+"");
                // Location type 0 is passed through as "0", while any other type is offset by 6
                // (for example, type 1 is sent as "7").
                if(aMapLocation.getLocationType() == 0){
                    map.put("status",aMapLocation.getLocationType()+"");
                }else{
                    map.put("status",(aMapLocation.getLocationType()+6)+"");
                }
                callGetMapInfo(map);

            }
        };

        AMapLocationClient.updatePrivacyShow(this,true,true);
        AMapLocationClient.updatePrivacyAgree(this,true);
        //初始化AMapLocationClient
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        // In one-shot mode each startLocation call yields a single callback, so each getMapInfo
        // request gets exactly one answer.
        mLocationOption.setOnceLocation(true);
        /**
         * 设置是否返回地址信息
         */
        mLocationOption.setNeedAddress(true);
        /**
         * 关闭定位缓存机制
         */
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        // 设置文件选择处理
        webView.setWebChromeClient(new MyChromeClient());
        // 从h5获取授权码返回给安卓
        webviewBridge.jumpAuthCode();
        // 调用扫一扫
        webviewBridge.scanQRMeter();
        // 用于退出登录
        webviewBridge.logout();
        webviewBridge.scanOCR();
        webviewBridge.downloadFile();
        webviewBridge.connectRtk();
        // Handler that runs when the page asks for an update download. insertAppLog runs before
        // the JSON is parsed, so the log is sent even if parsing fails. The "downloadUrl" value is
        // stored in App.UPDATE_URL before ToolConstents.updateFlag is called.
        webviewBridge.getBridge().registerHandler("download", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject object, WebViewJavaScriptBridgeBase.WVJBResponseCallback webViewJavaScriptBridgeCallback) {
                Log.i("download","download.........");
                try {
                    insertAppLog();
                    Map<String,Object> map = JsonUtil.getMap(object);
                    App.UPDATE_URL = (String)map.get("downloadUrl");
                    ToolConstents.updateFlag(MyWebActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The bridge response callback is never used; the location is pushed to the page later
        // through callGetMapInfo, from either the RTK path or the AMap path.
        webviewBridge.getBridge().registerHandler("getMapInfo", new WebViewJavaScriptBridgeBase.WVJBHandler() {
            @Override
            public void handle(JSONObject object, WebViewJavaScriptBridgeBase.WVJBResponseCallback webViewJavaScriptBridgeCallback) {
                Log.i("getMapInfo","getMapInfo.........");
                if(App.isRtkConnect){
                    try{
                        // Drops the receiver left from an earlier request so that only one listens
                        // at a time; the IllegalArgumentException for a receiver that is not
                        // registered is ignored.
                        unregisterReceiver(rtkBroadcastReceiver);
                    }catch (IllegalArgumentException e){
                    }
                    // 广播
                    rtkBroadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String operationCode = intent.getStringExtra("code");
                            if ("code_data".equals(operationCode)) {
                                String passage = intent.getStringExtra("key_blue_data");
                                if (passage != null) {
                                    // Info 数据 ---主要展示信息
                                    RtkUtilKt.parseInfoWithBack(passage, new Function1<Info, Unit>() {
                                        @Override
                                        public Unit invoke(Info info) {
                                            return null;
                                        }
                                    });

                                    // GGA 数据
                                    RtkUtilKt.parseGGAWithBack(passage, new Function1<GGA, Unit>() {
                                        @Override
                                        public Unit invoke(GGA gga) {
                                            // Unregistering on the first GGA fix makes each
                                            // getMapInfo request answer once, even though the
                                            // device keeps streaming data.
                                            try{
                                                unregisterReceiver(rtkBroadcastReceiver);
                                            }catch (IllegalArgumentException e){
                                            }
                                            Log.i(TAG,"Latitude...."+gga.getLatitude());
                                            Log.i(TAG,"Longitude...."+gga.getLongitude());
                                            Log.i(TAG,"Altitude...."+gga.getAltitude());
                                            // A fresh map is built for each fix;
                                            // onRegeocodeSearched later adds "address" to this
                                            // same map and sends it.
                                            rtkMap = new HashMap<>();
                                            //转为火星坐标，采用高德的地址转化展示地址位置
                                            Map map = CoordinatesTransformControllerUtil.transform(gga.getLatitude(),gga.getLongitude());
                                            Log.i(TAG,"火星坐标......"+map.get("lat")+","+map.get("lon"));
                                            //设置地图信息
                                            rtkMap.put("longitude",map.get("lon")+"");
                                            rtkMap.put("latitude",map.get("lat")+"");
                                            rtkMap.put("altitude",gga.getAltitude()+"");
                                            // Unlike the AMap path, status is passed as the GGA
                                            // value without the offset, and an extra "accuracy"
                                            // key is included.
                                            rtkMap.put("status",gga.getStatus()+"");
                                            rtkMap.put("accuracy",gga.getAccuracy()+"");

                                            LatLonPoint latLonPoint = new LatLonPoint((Double) map.get("lat"),(Double) map.get("lon"));
                                            //范围200
                                            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);
                                            // The search runs asynchronously; its result arrives
                                            // in onRegeocodeSearched, which completes and sends
                                            // rtkMap.
                                            geocoderSearch.getFromLocationAsyn(query);
                                            return null;
                                        }
                                    });

                                    //获取GST
                                    RtkUtilKt.parseGSTWithBack(passage, new Function1<GST, Unit>() {
                                        @Override
                                        public Unit invoke(GST gst) {
                                            return null;
                                        }
                                    });
                                }
                            }
                        }
                    };
                    // Uses the same action as the status receiver, so both receivers get every
                    // broadcast and each one filters on the "code" extra.
                    registerReceiver(rtkBroadcastReceiver,new IntentFilter("blue_data_broad_app"));
                }else{
                    // Without an RTK connection, a single AMap fix is requested; the listener set
                    // up above forwards it.
                    mLocationClient.startLocation();
                }
            }
        });
        webviewBridge.callGetDeviceId();

        // 从推送消息打开时，通知页面打开该消息
        Map<String, Object> messageMap = (Map<String, Object>) getIntent().getSerializableExtra("map");
        // The page is told to open the message only when all three checks pass, so a launch
        // without a message id opens the normal page.
        if ("message".equals(getIntent().getStringExtra("startIntent")) && messageMap != null && messageMap.get("id") != null) {
            webviewBridge.callNavMessageDetail(messageMap.get("id").toString());
        }
        // 页面打开时接收自定义消息，有新内容时刷新页面
        messageReceiver = new MyMessageReceiver();
        // Any custom push message reloads the whole page; returning true reports the message as
        // handled.
        messageReceiver.setMessage(msg -> {
            webView.reload();
            return true;
        });
        registerReceiver(messageReceiver, new IntentFilter(MessageReceiver.ACTION_MESSAGE));
    }

    @Override
    protected void onDestroy() {
        // messageReceiver and broadcastReceiver are always registered in onCreate, but the RTK
        // receiver exists only after an RTK request, so only its unregister call is guarded.
        unregisterReceiver(messageReceiver);
        unregisterReceiver(broadcastReceiver);
        try{
            unregisterReceiver(rtkBroadcastReceiver);
        }catch (IllegalArgumentException e){
        }
        super.onDestroy();
    }

    /**
     * Serializes the map to JSON with GsonUtil and calls the page's "getMapInfo" handler; both the
     * AMap and RTK paths end here. The page's reply is only logged.
     */
    public void callGetMapInfo(Map<String,String> map){
        Log.e(TAG,"callGetMapInfo......................."+map.toString());
        webviewBridge.getBridge().callHandler("getMapInfo",
                GsonUtil.ser(map),
                new WebViewJavaScriptBridgeBase.WVJBResponseCallback() {
                    @Override
                    public void callback(String data) {
                        Log.e("TEST", "callback..........................getMapInfo");
                    }
                });
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // If no result comes back, an empty address is used so the page still receives the
        // coordinates; rCode is not checked.
        if (result != null) {
            rtkMap.put("address",result.getRegeocodeAddress().getFormatAddress());
        } else {
            rtkMap.put("address","");
        }
        callGetMapInfo(rtkMap);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        Log.i(TAG,"onGeocodeSearched............");
    }

    private void insertAppLog() {
        // The timestamp is in whole seconds, for example 1234567890123 ms gives "1234567890"; the
        // same string is used as the header and as input to the signature.
        String timestamp = "" + System.currentTimeMillis() / 1000;
        CustomRequestParams params = new CustomRequestParams();
        params.setUri(START_LOG_URL);
        params.setHeaderType(1);
        params.setHeader("Timestamp", timestamp);
        // The signature is the uppercase MD5 hex of the timestamp joined with a fixed key, so it
        // changes with every request.
        params.setHeader("Signature", MD5.md5(timestamp + "YOUR_SIGN_KEY").toUpperCase());
        params.addParameter("deviceId", SystemEnv.getIMEI());
        params.addParameter("mobileProductId", "1078001");
        params.addParameter("appVersion", SystemEnv.getVersionName());
        params.addParameter("deviceIp", DeviceUtil.getIPAddress());
        params.addParameter("deviceOs", "Android");
        params.addParameter("deviceOsVer", DeviceUtil.getDeviceAndroidVersion());
        params.addParameter("deviceManufacturer", DeviceUtil.getDeviceBrand());
        params.addParameter("deviceDeviceModel", DeviceUtil.getDeviceModel());
        params.addParameter("operationType", "1077003");
        params.addParameter("installChannelId", "1079001");
        params.addParameter("appType", "1");
        netWorkUtils.requestByPost(1, params, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //监听存储权限是否获取成功
        if(requestCode == SETTING_REQUEST_CODE && android.os.Build.VERSION.SDK_INT >= 30){
            if (Environment.isExternalStorageManager()) {
                getPictureSelector();
            }else{
                UIUtil.showToast("存储权限获取失败");
                if (mUploadCallbackAboveL != null) {
                    // A WebView file callback must always be answered, with null meaning cancel;
                    // otherwise the page cannot open the chooser again.
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = null;
            }
        }else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //扫描二维码返回
                case MyWebviewBridge.XQRCODE_REQUEST_CODE:
                    if(data != null){
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Only result_type 1 is forwarded, with the scanned text sent to the
                            // page under the key "number".
                            if (bundle.getInt("result_type") == 1) {
                                String resultStr = bundle.getString("result_data");
                                HashMap<String,String> map = new HashMap<>(16);
                                map.put("number",resultStr);
                                webviewBridge.callScanQRMeter(map);
                            }
                        }
                    }
                    break;
                //文件选择返回
                case 188:
                    if(data != null){
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        if (selectList.size() > 0) {
                            Uri[] resultUris = new Uri[selectList.size()];
                            for (int i = 0; i < selectList.size(); i++) {
                                // Each picked path is turned back into a MediaStore content URI;
                                // an entry is null when no media row matches the file name.
                                Uri uri = getMediaUriFromPath(App.getInstance().getApplicationContext(), selectList.get(i).getPath());
                                resultUris[i] = uri;
                            }
                            if (mUploadCallbackAboveL != null) {
                                mUploadCallbackAboveL.onReceiveValue(resultUris);
                            }
                        }else{
                            if (mUploadCallbackAboveL != null) {
                                mUploadCallbackAboveL.onReceiveValue(null);
                            }
                        }
                    }else{
                        if (mUploadCallbackAboveL != null) {
                            mUploadCallbackAboveL.onReceiveValue(null);
                        }
                    }
                    break;
                //身份证拍照返回
                case MyWebviewBridge.REQUEST_CODE_CAMERA:
                    if(data !=null){
                        String contentType = data.getStringExtra("contentType");
                        String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                        Log.i(TAG,"filePath："+filePath);
                        if ("IDCardFront".equals(contentType)) {
                            IDCardParams param = new IDCardParams();
                            param.setImageFile(new File(filePath));
                            // 设置身份证正反面
                            param.setIdCardSide(IDCardParams.ID_CARD_SIDE_FRONT);

                            // 调用身份证识别服务
                            OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
                                @Override
                                public void onResult(IDCardResult result) {
                                    HashMap<String,String> map = new HashMap<>(16);
                                    // Both keys are always sent, as empty strings when recognition
                                    // returns nothing, so the page receives the same shape every
                                    // time.
                                    if (result != null) {
                                        Log.i(TAG,"成功结果："+result.toString());
                                        if(result.getName() !=null){
                                            map.put("userName",result.getName().getWords());
                                        }else{
                                            map.put("userName","");
                                        }
                                        if(result.getIdNumber() !=null){
                                            map.put("idCardNo",result.getIdNumber().getWords());
                                        }else{
                                            map.put("idCardNo","");
                                        }

                                    }else{
                                        map.put("userName","");
                                        map.put("idCardNo","");
                                    }
                                    webviewBridge.callScanOCR(map);
                                }

                                @Override
                                public void onError(OCRError error) {
                                    // The page is told of a failure only when an error object is
                                    // present.
                                    if (error != null) {
                                        Log.i(TAG,"失败结果："+error.toString());
                                        HashMap<String,String> map = new HashMap<>(16);
                                        map.put("userName","");
                                        map.put("idCardNo","");
                                        webviewBridge.callScanOCR(map);
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
            // The file callback is cleared after every RESULT_OK result, whichever request it
            // answered.
            mUploadCallbackAboveL = null;
        }else{
            // A cancelled or failed result answers any pending file chooser with null and releases
            // it.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handed to the page through callNavBackControl; returning true stops the
        // activity from closing by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            webviewBridge.callNavBackControl();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds media by file name only: "/sdcard/DCIM/a.jpg" is searched as "a.jpg". Images are
     * searched first, then videos, and the first matching row's _ID is appended to the matching
     * collection URI. The method returns null when neither collection has a match.
     */
    private static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(
                mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[] {path.substring(path.lastIndexOf("/") + 1)},
                null);
        Uri resultUri = null;
        // 图片中找不到时再到视频中查找
        if(cursor != null && cursor.getCount() == 0){
            cursor.close();
            cursor = context.getContentResolver().query(
                    videoUri,
                    null,
                    MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                    new String[] {path.substring(path.lastIndexOf("/") + 1)},
                    null);
            if (cursor.moveToFirst()) {
                resultUri = ContentUris.withAppendedId(videoUri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
            }
        }else if (cursor.moveToFirst()) {
            resultUri = ContentUris.withAppendedId(mediaUri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
        }
        // The cursor still open from whichever query ran last is closed here.
        cursor.close();
        return resultUri;

    }
    /**
     * Returns the DATA column of the first row for the URI, or the URI's own path when the query
     * returns no cursor.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }
    //文件选择监听
    class MyChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The page callback is kept in a field so onActivityResult can answer it after the
            // picker or settings screen returns.
            mUploadCallbackAboveL = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            // On API 30 and above, picking requires all-files access; without it, the user is sent
            // to the settings screen, whose return is handled under SETTING_REQUEST_CODE.
            if(Build.VERSION.SDK_INT >= 30){
                if(Environment.isExternalStorageManager()){
                    getPictureSelector();
                }else{
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, SETTING_REQUEST_CODE);
                }
            }else{
                getPictureSelector();
            }
            // Returning true tells the WebView that the callback will be answered later, not right
            // away.
            return true;
        }
        /**
         * Older WebView versions call these overloads by name; both forward to the one-argument
         * form.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            openFileChooser(filePathCallback);
        }
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            openFileChooser(filePathCallback);
        }
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {

        }

    }

    /**
     * Opens the video selector from Utils in single-selection mode, with the result delivered to
     * onActivityResult under request code 188.
     */
    private void getPictureSelector(){
        // 单选，结果在requestCode 188中返回
        Utils.getVideoSelector(this)
            .selectionMode(1)
            .forResult(188);
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridge and the H5 page to work.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);
        // Pages and resources are always fetched from the network, never from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        // Lets page scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true); //允许使用缓存
        settings.setDomStorageEnabled(true); //允许使用DOM Storage
        //允许使用数据库
        settings.setDatabaseEnabled(true);
    }

}
