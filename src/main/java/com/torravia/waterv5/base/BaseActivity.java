/*
 * Base screen that is its own HttpUtil.RequestListener: success does nothing by default and every
 * error message becomes a toast, so subclasses override only the callbacks they need.
 */
package com.torravia.waterv5.base;

import androidx.fragment.app.FragmentActivity;

import com.torravia.waterv5.utils.HttpUtil;
import com.torravia.waterv5.utils.UIUtil;

import java.util.Map;

/**
 * 页面基类，默认的网络请求回调：出错时提示错误信息
 */
public class BaseActivity extends FragmentActivity implements HttpUtil.RequestListener {

    @Override
    public void onSuccess(int what, Map<String, Object> data) {
    }

    @Override
    public void onError(int what, int type, String errorMsg) {
        UIUtil.showToast(errorMsg);
    }
}
