/*
 * Hosts a WebView that loads the address passed in the launching Intent under the "url" extra, and
 * lets page script close the activity. JavaScript is on, zoom with the built-in controls is on,
 * and a plain WebViewClient keeps followed links inside this view. The activity itself is exposed
 * to script under the name "android", so a loaded page can call authResult to finish it.
 */
package com.spark.tianjisudai.activity.web;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.utils.CommonUtils;

public class WebActivity extends BaseActivity {
    @BindView(R.id.wb)
    WebView wb;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setSupportZoom(true); //support zoom
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setDefaultFontSize(14);
        wb.setWebViewClient(new WebViewClient());
        // Page script can call only the methods of this object that carry @JavascriptInterface,
        // here authResult, through the name "android".
        wb.addJavascriptInterface(this, "android");
    }

    @Override
    protected void obtainData() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void fillWidget() {

    }

    @Override
    protected void loadData() {
        // When url is empty no page is loaded, so the view stays blank.
        if (!CommonUtils.isEmpty(url)) {
            loadWb(url);
        }
    }

    /**
     * 加载Web页
     *
     * @param url
     */
    public void loadWb(String url) {
        wb.loadUrl(url);
    }

    /**
     * Page script calls this as android.authResult(status), and the call closes the activity.
     */
    @JavascriptInterface
    public void authResult(int status) {
        // 认证返回结果，关闭页面
        finish();
    }
}
