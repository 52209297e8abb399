// Part of the stand-in for the crawler SDK's operator screens (com.bravirel.app.crawler.operator), an outside
// service that is not rebuilt here: what the verify and find-password screens share. Replies of the
// verification service reach the screen's handler as Messages (arg1 0 with an OperatorInfo under "data", else
// an error with its text under "msg"). The screen posts the OperatorInfo of its "data" extra as the first
// reply; without one it asks for the form over the WebSocket channel (a stand-in that only keeps what is sent).
// Requests are JSON over that channel: {"mobile"} for the form, {"method","param":[{"type","value"}]} on
// submit, {"pic_code"} for an image code.
package com.bravirel.app.crawler.operator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravirel.app.crawler.CrawlerCallBack;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.CrawlerPages;
import com.bravirel.app.crawler.domin.NextEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import websocket.RongMessage;
import websocket.WebSocketManager;

abstract class OperatorPageActivity extends Activity {
    CrawlerStatus crawlerStatus;
    NextEntity nextEntity;
    String nextMethod;
    String picCode;
    ViewGroup paramContainer;
    TaskHelper taskHelper = new TaskHelper();
    CrawlerPages.Crawlerpage taskPage = new CrawlerPages.Crawlerpage();
    CrawlerCallBack taskCallBack;
    private ProgressDialog loading;

    void postFirstReply(Handler handler, String mobile) {
        Serializable data = getIntent().getSerializableExtra("data");
        if (data == null) {
            getPhoneJson(mobile);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    void initNextView(List<NextEntity.ParamEntity> params) {
        paramContainer.removeAllViews();
        if (params != null) {
            for (NextEntity.ParamEntity param : params) {
                paramContainer.addView(createParamView(param));
            }
        }
    }

    View createParamView(NextEntity.ParamEntity param) {
        EditText editText = new EditText(this);
        editText.setHint(param.getName());
        editText.setText(param.getValue());
        editText.setTag(param);
        return editText;
    }

    void showPicCodeDialog() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("请输入图片验证码")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        send(Collections.<String, Object>singletonMap("pic_code", input.getText().toString()));
                    }
                })
                .show();
    }

    void submit() {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < paramContainer.getChildCount(); i++) {
            View child = paramContainer.getChildAt(i);
            if (child instanceof EditText && child.getTag() instanceof NextEntity.ParamEntity) {
                NextEntity.ParamEntity param = (NextEntity.ParamEntity) child.getTag();
                param.setValue(((EditText) child).getText().toString());
                Map<String, Object> value = new HashMap<>();
                value.put("type", param.getType());
                value.put("value", param.getValue());
                values.add(new JSONObject(value));
            }
        }
        Map<String, Object> request = new HashMap<>();
        request.put("method", nextMethod);
        request.put("param", new JSONArray(values));
        showLoading();
        send(request);
    }

    void getPhoneJson(String mobile) {
        send(Collections.<String, Object>singletonMap("mobile", mobile));
    }

    private void send(Map<String, Object> request) {
        RongMessage message = new RongMessage();
        message.mdata = new JSONObject(request).toString().getBytes(StandardCharsets.UTF_8);
        WebSocketManager.getInstance(this).send(message);
    }

    /** The fields of the current step go; the restarted task's reply brings the next ones. */
    void prepareRestart() {
        nextEntity = null;
        nextMethod = null;
        picCode = null;
        paramContainer.removeAllViews();
    }

    /** Drops the session, so the restarted task starts a new one. */
    void unbind() {
        crawlerStatus.sessionid = null;
    }

    void showLoading() {
        if (loading == null) {
            loading = ProgressDialog.show(this, null, "加载中...");
        }
    }

    void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
