/*
 * Short toast on the application context. Needs no activity once App is created.
 */
package com.torravia.waterv5.utils;

import android.widget.Toast;

import com.torravia.waterv5.djpaimai.App;

public class UIUtil {
    public static void showToast(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
