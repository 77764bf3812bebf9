/*
 * Plain stand-in for Baidu OCR (com.baidu.ocr), which no registry here serves and whose
 * recognition service can't be had: keys give a token, and recognition answers that nothing was
 * recognised.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static OCR instance;
    private AccessToken token;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            listener.onError(new OCRError(OCRError.ACCESS_TOKEN_PARSE_ERROR, "accessKey or secretKey is empty"));
            return;
        }
        token = new AccessToken(Integer.toHexString((ak + ":" + sk).hashCode()));
        listener.onResult(token);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (token == null) {
            listener.onError(new OCRError(OCRError.ACCESS_TOKEN_PARSE_ERROR, "no access token"));
            return;
        }
        listener.onResult(new IDCardResult());
    }
}
