/*
 * Pairs the message screen's View, which receives a page of messages or an error code and message,
 * with the Presenter that requests one page.
 */
package com.spark.tianjisudai.activity.message;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.Message;

import java.util.List;

public interface MessageContract {

    interface View extends Contract.BaseView<Presenter> {

        void messageSuccess(List<Message> obj);

        void messageFail(Integer code, String toastMessage);
    }

    interface Presenter extends Contract.BasePresenter{
        void message(String token, int cateId, int limit, int page);
    }
}
