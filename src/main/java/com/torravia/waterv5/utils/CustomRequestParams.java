/*
 * Request parameters that also carry progress dialog options for NetWorkUtils. showProgressDialog
 * decides whether a dialog opens before sending, and cancelProgressDialogFinish decides whether it
 * closes on success or error. Both default to true. add simply forwards to addParameter.
 */
package com.torravia.waterv5.utils;

import org.xutils.http.RequestParams;

/**
 * 请求参数，带请求时的提示框设置
 */
public class CustomRequestParams extends RequestParams {
    private int headerType;
    private boolean showProgressDialog = true;
    private boolean cancelProgressDialogFinish = true;

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    public boolean isCancelProgressDialogFinish() {
        return cancelProgressDialogFinish;
    }

    public void setCancelProgressDialogFinish(boolean cancelProgressDialogFinish) {
        this.cancelProgressDialogFinish = cancelProgressDialogFinish;
    }

    public void add(String name, Object value) {
        addParameter(name, value);
    }
}
