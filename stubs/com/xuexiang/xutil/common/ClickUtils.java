/* Stand-in for XUtil's ClickUtils (see com.xuexiang.xutil.XUtil): press back twice to exit. */
package com.xuexiang.xutil.common;

import android.os.SystemClock;

import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

public final class ClickUtils {
    private static final long EXIT_INTERVAL = 2000;
    private static long lastPress = -EXIT_INTERVAL;

    private ClickUtils() {
    }

    /** The first press toasts; a second one within two seconds finishes the app's activities. */
    public static void exitBy2Click() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPress < EXIT_INTERVAL) {
            lastPress = -EXIT_INTERVAL;
            XUtil.exitApp();
        } else {
            lastPress = now;
            ToastUtils.toast("再按一次退出程序");
        }
    }
}
