package com.bramerel.vaulty.util.googlev.payment;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short toasts for billing messages.
 */
public class PVUToast {
    public static void show(String msg) {
        ToastUtils.showShort(msg);
    }
}
