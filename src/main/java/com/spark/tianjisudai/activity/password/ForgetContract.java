/*
 * Pairs the password-reset view and presenter. The presenter exposes the code request and the
 * reset, and the view gets a success or failure callback for each.
 */
package com.spark.tianjisudai.activity.password;

import com.spark.tianjisudai.base.Contract;

public interface ForgetContract {

    interface View extends Contract.BaseView<Presenter> {
        void getCodeFail(Integer code, String toastMessage);

        void getCodeSuccess(String obj);

        void resetFail(Integer code, String toastMessage);

        void resetSuccess(String data);
    }

    interface Presenter extends Contract.BasePresenter {
        void getCode(String username);

        void reset(String mobilePhone, String code, String password);
    }
}
