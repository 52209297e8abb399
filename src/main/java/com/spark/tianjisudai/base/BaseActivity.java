/*
 * Template for screens: subclasses supply a layout id and four hook methods. The base class owns
 * one lazily created loading dialog, which subclasses and hosted BaseFragments show and hide
 * through displayLoadingPopup and hideLoadingPopup.
 */
package com.spark.tianjisudai.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.spark.tianjisudai.app.MyApplication;

/**
 * Base of every screen. onCreate sets the layout, binds the views, sets up the status bar and then
 * runs initViews, obtainData, fillWidget and loadData, in that order, once per creation.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because ButterKnife looks the views up in it. The
        // hooks come after binding, so initViews and fillWidget can use the bound fields, and
        // fillWidget can show what obtainData read.
        setContentView(getActivityLayoutId());
        ButterKnife.bind(this);
        ImmersionBar.with(this).init();
        initViews();
        obtainData();
        fillWidget();
        loadData();
    }

    protected abstract int getActivityLayoutId();

    protected abstract void initViews();

    protected abstract void obtainData();

    protected abstract void fillWidget();

    protected abstract void loadData();

    /**
     * The session token of the current user; the same value as
     * MyApplication.getApp().getCurrentUser().getToken().
     */
    public String getToken() {
        // Reads the user again on every call, so after loginAgain it returns the empty user's
        // token.
        return MyApplication.getApp().getCurrentUser().getToken();
    }

    /**
     * Shows a loading dialog that the user cannot cancel. A null text shows "加载中...".
     */
    public void displayLoadingPopup(String text) {
        // Created once and reused, so a second call while the dialog is showing only changes the
        // message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(text == null ? "加载中..." : text);
        // show() is skipped when the dialog is already showing, so repeated calls never stack
        // dialogs.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the loading dialog if it is showing. The argument does not change what happens.
     */
    public void hideLoadingPopup(boolean isChange) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity goes would leak its window.
        hideLoadingPopup(false);
        super.onDestroy();
    }
}
