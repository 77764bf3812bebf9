/*
 * A fixed path, pic.jpg in the app's private files dir. Every call names the same file.
 */
package com.torravia.waterv5.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /**
     * 身份证拍照保存的图片
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
