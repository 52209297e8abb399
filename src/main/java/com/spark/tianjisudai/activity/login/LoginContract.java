/*
 * Pairs the login screen's View with the Presenter that starts the login, code-request and
 * agreement-fetch requests. The View gets one success and one failure callback for each of those
 * three requests.
 */
package com.spark.tianjisudai.activity.login;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.User;

public interface LoginContract {

    interface View extends Contract.BaseView<Presenter> {
        void loginSucess(User obj);

        void loginFail(Integer code, String toastMessage);

        void getCodeSuccess(String obj);

        void getCodeFail(Integer code, String toastMessage);

        void borrowContentSuccess(String obj);

        void borrowContentFail(Integer code, String toastMessage);
    }

    interface Presenter extends Contract.BasePresenter{

        void login(String token, String username, String password, String device);

        /**
         * The success result is delivered to the view as a String message.
         */
        void getCode(String username);

        void borrowContent();
    }
}
