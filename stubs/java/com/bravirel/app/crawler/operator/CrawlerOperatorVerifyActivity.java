// Stand-in for the crawler SDK's carrier verification screen (com.bravirel.app.crawler.operator), an outside
// service that is not rebuilt here. It holds what OperatorVerifyHandler reads and writes; the task settings come
// from the "status" extra (a CrawlerStatus, its phonenum is the phone number), the first reply from "data"
// (see OperatorPageActivity).
package com.bravirel.app.crawler.operator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bravirel.app.crawler.CrawlerCallBack;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.OperatorInfo;

import rong360.crawler.R;

public class CrawlerOperatorVerifyActivity extends OperatorPageActivity {
    int step;
    OperatorInfo operatorInfo;
    CrawlerCallBack callBack;
    String unauthorableUrl;
    String userProtocolUrl;
    String findPasswordUrl;
    String currentFindPasswordUrl;
    String canFindPassword;
    String currentCanFindPassword;
    View protocolView;
    View findPasswordView;
    String productId;
    String applyFrom;
    String orderId;
    String phoneNumber;
    OperatorVerifyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crawler_operator_verify);
        paramContainer = findViewById(R.id.param_container);
        protocolView = findViewById(R.id.protocol);
        findPasswordView = findViewById(R.id.find_password);
        findPasswordView.setEnabled(false);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        crawlerStatus = (CrawlerStatus) getIntent().getSerializableExtra("status");
        if (crawlerStatus == null) {
            crawlerStatus = new CrawlerStatus();
        }
        phoneNumber = crawlerStatus.phonenum;
        handler = new OperatorVerifyHandler(this);
        postFirstReply(handler, phoneNumber);
    }

    void finishVerify() {
        finish();
    }

    void showErrorDialog(String message, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener retry) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", cancel)
                .setPositiveButton("重新登录", retry)
                .show();
    }
}
