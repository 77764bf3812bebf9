/*
 * Static shortcuts to application resources through the App context, covering strings, arrays,
 * dimensions, drawables, colors and HTML-formatted strings. The context is captured once at class
 * load, so App must exist first.
 */
package com.torravia.waterv5.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

import com.torravia.waterv5.djpaimai.App;

public class ResUtil {
    private static Context context = App.getInstance().getApplicationContext();

    private ResUtil() {
    }

    public static String[] getArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static int[] getIntArray(int resId) {
        return context.getResources().getIntArray(resId);
    }

    public static String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public static int getDimension(int resId) {
        // The pixel value is truncated toward zero, so 12.7 becomes 12.
        return (int) context.getResources().getDimension(resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public static Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public static Spanned getHtml(int resId, Object... args) {
        // The string resource is used as a String.format pattern with args, and the formatted text
        // is then parsed as HTML.
        return Html.fromHtml(String.format(getString(resId), args));
    }

    public static Spanned getHtml(int resId) {
        return Html.fromHtml(getString(resId));
    }

}
