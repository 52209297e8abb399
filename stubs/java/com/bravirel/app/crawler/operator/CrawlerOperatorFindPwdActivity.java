// Stand-in for the crawler SDK's find-service-password screen (com.bravirel.app.crawler.operator), an outside
// service that is not rebuilt here. It holds what OperatorFindPwdHandler reads and writes; the phone number comes
// from the "mobile" extra, the first reply from "data" (see OperatorPageActivity). Submit is disabled until the
// reply to it arrives.
package com.bravirel.app.crawler.operator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bravirel.app.crawler.CrawlerStatus;

import rong360.crawler.R;

public class CrawlerOperatorFindPwdActivity extends OperatorPageActivity {
    OperatorFindPwdHandler handler;
    private View submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crawler_operator_find_pwd);
        paramContainer = findViewById(R.id.param_container);
        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        crawlerStatus = new CrawlerStatus();
        crawlerStatus.phonenum = getIntent().getStringExtra("mobile");
        handler = new OperatorFindPwdHandler(this);
        postFirstReply(handler, crawlerStatus.phonenum);
    }

    @Override
    void submit() {
        submitView.setEnabled(false);
        super.submit();
    }

    void finishFindPwd() {
        finish();
    }

    void showErrorDialog(String message, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("确定", cancel)
                .show();
    }

    void resetState() {
        submitView.setEnabled(true);
    }
}
