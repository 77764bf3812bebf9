/*
 * A lazily created singleton over the private "setting" preferences file. It is built from
 * App.getInstance(), so its first use must come after App.onCreate. The first-open flag reads true
 * until false is saved. apply writes in the background.
 */
package com.torravia.waterv5.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torravia.waterv5.djpaimai.App;

/**
 * 应用设置
 */
public class SettingSPUtils {
    private static final String KEY_IS_FIRST_OPEN = "is_first_open";
    private static SettingSPUtils instance;
    private final SharedPreferences sp;

    private SettingSPUtils(Context context) {
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static synchronized SettingSPUtils getInstance() {
        if (instance == null) {
            instance = new SettingSPUtils(App.getInstance());
        }
        return instance;
    }

    public boolean isFirstOpen() {
        return sp.getBoolean(KEY_IS_FIRST_OPEN, true);
    }

    public void setIsFirstOpen(boolean isFirstOpen) {
        sp.edit().putBoolean(KEY_IS_FIRST_OPEN, isFirstOpen).apply();
    }
}
