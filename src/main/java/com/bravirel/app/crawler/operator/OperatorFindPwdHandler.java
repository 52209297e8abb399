/*
 * Turns result messages from the password-recovery flow into updates on the owning recovery
 * activity. Message arg1 carries the outcome. A value of 0 delivers an OperatorInfo under the
 * "data" key, which either shows the next input step, shows a picture-code dialog, or ends
 * recovery. A value of 201 is ignored. Any other value is an error: 210101 and 211101 first
 * restart the task, and then the "msg" text is shown in a dialog. Whatever the outcome, the
 * activity's state is reset and its loading indicator hidden afterwards.
 */
package com.bravirel.app.crawler.operator;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.domin.OperatorInfo;

import java.util.List;

/**
 * 找回密码
 */
class OperatorFindPwdHandler extends Handler {
    /**
     * Every branch reads and writes fields on this activity directly, so the handler only works
     * while it is the activity driving the flow.
     */
    final CrawlerOperatorFindPwdActivity activity;
    OperatorFindPwdHandler(CrawlerOperatorFindPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 0) {
            OperatorInfo operatorInfo = (OperatorInfo) msg.getData()
                    .getSerializable("data");
            if (operatorInfo != null) {
                // A next step takes priority over a picture code, and recovery finishes only when
                // both are absent.
                if (operatorInfo.getNext() != null) {
                    // The entity and its method are stored before building the views, so the next
                    // submission uses this step's method.
                    activity.nextEntity = operatorInfo.getNext();
                    activity.nextMethod = operatorInfo.getNext().getMethod();

                    List<NextEntity.ParamEntity> paramList = activity.nextEntity
                            .getParam();
                    activity.initNextView(paramList);
                } else if (operatorInfo.pic_code != null) {
                    activity.picCode = operatorInfo.pic_code;
                    activity.showPicCodeDialog();
                } else {
                    activity.finishFindPwd();
                }
            } else {
                activity.finishFindPwd();
            }
        } else if (msg.arg1 == 201) {
        } else {

            // 210101 only restarts the task, while 211101 unbinds first. In both cases the error
            // dialog below is still shown.
            if(msg.arg1 == 210101)
            {
                activity.prepareRestart();
                activity.taskHelper.restartTask(activity.crawlerStatus,
                        activity.taskPage,
                        activity.taskCallBack);
            }
            if(msg.arg1 == 211101)
            {
                activity.unbind();
                activity.prepareRestart();
                activity.taskHelper.restartTask(activity.crawlerStatus,
                        activity.taskPage,
                        activity.taskCallBack);
            }
            String errmsg = (String) msg.getData().get("msg");

            // A null or empty server message falls back to the default busy text.
            if (TextUtils.isEmpty(errmsg)) {
                errmsg = "系统繁忙，请稍候再试";
            }

            activity.showErrorDialog(errmsg,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }

                    }
            );

        }
        // Reset and hiding of the loading indicator run after every outcome, including the ignored
        // 201.
        activity.resetState();
        activity.hideLoading();
    }
}
