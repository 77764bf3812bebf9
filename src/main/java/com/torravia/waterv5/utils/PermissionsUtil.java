/*
 * Maps Android permission names to short Chinese descriptions for display.
 */
package com.torravia.waterv5.utils;

import android.Manifest;

public class PermissionsUtil {

    /**
     * 获取权限说明
     *
     * @param permission 权限的字符名称
     */
    public static String getPermissionMessege(String permission) {
        // Permissions other than the three listed fall through and return this empty string; a
        // null argument throws NullPointerException from the string switch.
        String msg = "";
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                msg = "读取存储";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                msg = "使用存储";
                break;
            case Manifest.permission.READ_CONTACTS:
                msg = "读取联系人";
                break;
        }
        return msg;
    }

}
