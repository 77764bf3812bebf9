/*
 * Application startup. It stores the instance for static access, reads IP_URL from resources, and
 * initializes x.Ext, XUtil and the push service. It then seeds default preferences.
 */
package com.torravia.waterv5.djpaimai;

import android.app.Application;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.torravia.waterv5.R;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.xuexiang.xutil.XUtil;

import java.util.HashMap;

import org.xutils.x;

public class App extends Application {
    /**
     * 授权码服务器地址，取自设置 R.string.ip_url
     */
    public static String IP_URL;
    /**
     * 新版本下载地址，由页面的 download 传入
     */
    public static String UPDATE_URL;
    /**
     * RTK 设备是否已连接
     */
    public static boolean isRtkConnect = false;

    private static App instance;

    /**
     * Set in onCreate, so static helpers that call it, such as UIUtil, SystemEnv and
     * SettingSPUtils, need App.onCreate to have run first.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IP_URL = getString(R.string.ip_url);
        x.Ext.init(this);
        XUtil.init(this);
        PushServiceFactory.init(this);
        //用户信息在各页面直接读取，首次启动时先保存一个空的
        if (PreferenceUtil.find("userInfoMap", HashMap.class) == null) {
            PreferenceUtil.save(new HashMap<String, String>(), "userInfoMap");
        }
        //消息提醒、声音、振动首次启动默认开启
        for (String key : new String[]{"message_remind", "message_voice", "message_vibration"}) {
            // Each key is saved as true only when nothing is stored, so a false the user chose
            // survives restarts.
            if (PreferenceUtil.find(key, Boolean.class) == null) PreferenceUtil.save(true, key);
        }
    }
}
