/*
 * Stand-in for XQRCode (com.xuexiang.xqrcode), which no registry here serves. There is no camera
 * decoder here: CaptureActivity is a plain stand-in where the code is typed in.
 */
package com.xuexiang.xqrcode;

import android.app.Activity;
import android.content.Intent;

public final class XQRCode {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_DATA = "result_data";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private XQRCode() {
    }

    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }
}
