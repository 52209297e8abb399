/*
 * Applies server replies for the carrier verification screen to its owning activity. For arg1 0,
 * the OperatorInfo under "data" is stored on the activity and its session, protocol and
 * find-password settings are copied over. Then one of three paths is taken: a next step builds
 * input fields, a picture code opens a dialog, or verification ends, optionally after starting the
 * background crawler service. arg1 201 is ignored. Other values are errors, and 210101 and 211101
 * restart the task first. activity.step separates the first reply (0) from later submissions and
 * decides how an error ends; the loading indicator is hidden after every message.
 */
package com.bravirel.app.crawler.operator;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravirel.app.crawler.CrawlerManager;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.Log.EventLogger;
import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.domin.OperatorInfo;
import com.bravirel.app.crawler.util.ILogUtil;
import com.bravirel.service.Rong360CrawlerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rong360.crawler.R;

/**
 * 运营商验证页面的消息处理
 */
class OperatorVerifyHandler extends Handler {
    final CrawlerOperatorVerifyActivity activity;
    OperatorVerifyHandler(CrawlerOperatorVerifyActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        if(ILogUtil.DEBUG)
            Log.d(CrawlerManager.TAG, "handleMessage msg.arg1"+msg.arg1+"mstep"+activity.step);
        if (msg.arg1 == 0) {
            activity.operatorInfo = (OperatorInfo) msg.getData().getSerializable("data");
            // A reply without data ends verification at once.
            if (activity.operatorInfo == null) {
                activity.finishVerify();
            } else if (activity.operatorInfo != null) {
                // Whether a session id was held before this reply, for the crawler-start report below.
                boolean hadSession = !TextUtils.isEmpty(activity.crawlerStatus.sessionid);
                // A session id in the reply replaces the stored one, while an empty one keeps
                // whatever was already held.
                if(!TextUtils.isEmpty(activity.operatorInfo.session))
                {
                    activity.crawlerStatus.sessionid = activity.operatorInfo.session;
                }
                activity.unauthorableUrl = activity.operatorInfo.unauthorable_url;
                activity.userProtocolUrl = activity.operatorInfo.user_protocol_url;
                // The find-password URL and flag are kept from earlier replies when this reply
                // leaves them empty. The current* copies always mirror the resulting values.
                if(!TextUtils.isEmpty(activity.operatorInfo.find_password_url))
                    activity.findPasswordUrl = activity.operatorInfo.find_password_url;
                activity.currentFindPasswordUrl = activity.findPasswordUrl;
                if(!TextUtils.isEmpty(activity.operatorInfo.can_find_passsword))
                    activity.canFindPassword = activity.operatorInfo.can_find_passsword;
                activity.currentCanFindPassword = activity.canFindPassword;
                // Only a null URL hides the protocol link; an empty string still shows it.
                if (activity.userProtocolUrl == null) {
                    activity.protocolView.setVisibility(View.GONE);
                } else {
                    activity.protocolView.setVisibility(View.VISIBLE);
                }

                // "1" opens the in-app recovery screen after logging an event. Any other non-null
                // value keeps the button enabled but shows a call-phone tip instead. A null flag
                // leaves the button's earlier state and listener as they were.
                if (activity.canFindPassword != null) {
                    if (activity.canFindPassword.equals("1")) {//可以找回密码
                        activity.findPasswordView.setEnabled(true);
                        activity.findPasswordView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("productID", activity.productId);
                                map.put("apply_from", activity.applyFrom);
                                map.put("order_id", activity.orderId);
                                map.putAll(ILogUtil.getExtraInfo(activity.crawlerStatus));
                                EventLogger.log("sdk_mobile_login", "cmcc_find_pwd", map);
                                Intent intent = new Intent(
                                        activity,
                                        CrawlerOperatorFindPwdActivity.class);
                                // Only the phone number is passed on; the recovery screen receives
                                // no session or status.
                                intent.putExtra("mobile", activity.phoneNumber);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        activity.findPasswordView.setEnabled(true);
                        activity.findPasswordView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CallPhoneActivity.show(activity, activity.getString(R.string.str_find_mobile_pwd_tips01), null);

                            }
                        });
                    }
                }
                /**
                 * 有next字段 说明还是步骤
                 */
                if (activity.operatorInfo.getNext(
                ) != null) {
                    activity.nextEntity = activity.operatorInfo.getNext();
                    activity.nextMethod = activity.operatorInfo.getNext().getMethod();
                    // The container is cleared for every next step, so fields never pile up across
                    // steps.
                    activity.paramContainer.removeAllViews();
                    List<NextEntity.ParamEntity> paramList = activity.operatorInfo.getNext
                            ().getParam();
                    // step 0 marks the first reply after the screen opens. Raising it to 1 here
                    // sends later replies to the else branch and stops later errors from closing
                    // the screen.
                    if(activity.step == 0)//初始化时有next字段
                    {
                        // The start status is reported only when no session existed before this
                        // reply and the reply brings one. A first reply on an already-held session
                        // reports nothing.
                        if(!hadSession && !TextUtils.isEmpty(activity.operatorInfo.session))
                        {
                            activity.crawlerStatus.sessionid = activity.operatorInfo.session;
                            activity.crawlerStatus.status = CrawlerStatus.STATUS_CRAWLER_START;
                            if(null != activity.callBack)
                                activity.callBack.onStatus(activity.crawlerStatus);
                        }
                        if(!TextUtils.isEmpty(activity.operatorInfo.tips))
                            ((TextView)activity.findViewById(R.id.tips)).setText(activity.operatorInfo.tips);
                        if(!TextUtils.isEmpty(activity.operatorInfo.prompt))
                            ((TextView)activity.findViewById(R.id.tv_promt)).setText(activity.operatorInfo.prompt);
                        activity.step++;
                        // initNextView builds the first step's fields; later steps are built
                        // inline below.
                        activity.initNextView(paramList);
                    }else{
                        // Each later field is prefilled with the saved name (type 1) or ID card
                        // number (type 2), but only when the entered phone number equals
                        // crawlerStatus.phonenum and the saved value is non-empty. It is then
                        // added through createParamView.
                        for (NextEntity.ParamEntity editParam : paramList) {
                            if(!TextUtils.isEmpty(activity.phoneNumber) && activity.crawlerStatus!=null && activity.phoneNumber.equals(activity.crawlerStatus.phonenum)) {
                                if (1 ==editParam.getType() ) {
                                    if(!TextUtils.isEmpty(activity.crawlerStatus.name)){
                                        editParam.setValue(activity.crawlerStatus.name);
                                    }
                                } else if (2 ==editParam.getType()) {
                                    if(!TextUtils.isEmpty(activity.crawlerStatus.idCard))
                                        editParam.setValue(activity.crawlerStatus.idCard);
                                }
                            }
                            View child = activity.createParamView(editParam);
                            activity.paramContainer.addView(child);
                        }
                    }

                } else if (activity.operatorInfo.pic_code != null) {
                    activity.picCode = activity.operatorInfo.pic_code;
                    activity.showPicCodeDialog();
                } else {
                    // crawler_way "6" hands the current status to Rong360CrawlerService in a
                    // Bundle under "status" before verification ends; any other way just ends.
                    if ("6".equals(activity.operatorInfo.crawler_way)) {
                        Intent intent = new Intent(activity, Rong360CrawlerService.class);
                        Bundle b = new Bundle();
                        b.putSerializable("status", activity.crawlerStatus);
                        intent.putExtra("status", b);
                        activity.startService(intent);
                    }
                    activity.finishVerify();
                }
            }
        } else if (msg.arg1 == 201) {
        } else {
            String errmsg = (String) msg.getData().get("msg");
            // 210101 restarts the task, and 211101 unbinds first and then restarts. Both still
            // fall through to the error handling below.
            if(msg.arg1 == 210101)
            {
                activity.prepareRestart();
                activity.taskHelper.restartTask(activity.crawlerStatus, activity.taskPage, activity.taskCallBack);
            }
            if(msg.arg1 == 211101)
            {
                activity.unbind();
                activity.prepareRestart();
                activity.taskHelper.restartTask(activity.crawlerStatus, activity.taskPage, activity.taskCallBack);
            }
            if (TextUtils.isEmpty(errmsg)) {
                errmsg = "系统繁忙，请稍候再试";
            }
            // An error on the first reply is reported to the callback as STATUS_FAILED with the
            // server error code, then shown as a toast, and the screen closes. The callback is
            // skipped when either it or the status is null.
            if (activity.step == 0) {
                if(activity.crawlerStatus != null && activity.callBack != null) {
                    activity.crawlerStatus.errorcode = CrawlerStatus.ErrorCodeServerError;
                    activity.crawlerStatus.errormsg = errmsg;
                    activity.crawlerStatus.status = CrawlerStatus.STATUS_FAILED;
                    activity.callBack.onStatus(activity.crawlerStatus);//进入页面就出错
                }
                Toast.makeText(activity, errmsg, Toast.LENGTH_LONG).show();
                activity.finish();
            } else {//提交过程错误
                // These msg.what codes open a two-button dialog: one button just closes it, and
                // the other logs a retry event, shows loading and requests the phone data again
                // through getPhoneJson. Any other code only shows a toast.
                if (msg.what == 506102
                        || msg.what == 506012
                        || msg.what == 506030
                        || msg.what ==
                        506006
                        || msg.what ==
                        506029
                        || msg.what == 506019
                        || msg.what == 506201
                        || msg.what ==
                        506017
                        || msg.what == 506005
                        || msg.what ==
                        506028
                        || msg.what == 506009
                        ) {
                    //弹出框
                    Map<String, String> map = new HashMap<String, String>();
                    // Every event in this file logs the same productID, apply_from and order_id
                    // map plus the status extras.
                    map.put("productID", activity.productId);
                    map.put("apply_from", activity.applyFrom);
                    map.put("order_id", activity.orderId);
                    map.putAll(ILogUtil.getExtraInfo(activity.crawlerStatus));
                    EventLogger.log("sdk_mobile_login",
                            "operation_alert_times", map);
                    activity.showErrorDialog(errmsg, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("productID", activity.productId);
                                    map.put("apply_from", activity.applyFrom);
                                    map.put("order_id", activity.orderId);
                                    map.putAll(ILogUtil.getExtraInfo(activity.crawlerStatus));
                                    EventLogger.log("sdk_mobile_login",
                                           "operation_alert_login", map);
                                    dialog.dismiss();
                                    activity.showLoading();
                                    activity.getPhoneJson(activity.phoneNumber);
                                }

                            });
                }else {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Hidden for every outcome, including the ignored 201 and the branches that close the
        // screen.
        activity.hideLoading();
    }
}
