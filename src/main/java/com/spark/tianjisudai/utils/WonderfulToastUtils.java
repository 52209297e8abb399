/*
 * Shows short toasts with the application context, so callers need no Activity and a toast does
 * not end with a screen.
 */
package com.spark.tianjisudai.utils;

import android.widget.Toast;

import com.spark.tianjisudai.app.MyApplication;

/**
 * Short toasts through the application context. A null text shows as "".
 */
public class WonderfulToastUtils {

    public static void showToast(String text) {
        Toast.makeText(MyApplication.getApp(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }
}
