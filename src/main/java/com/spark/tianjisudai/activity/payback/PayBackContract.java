/*
 * Pairs the presenter's three requests (info, repay, renewal) with a success and a failure
 * callback on the view for each. The activity implements View and forwards button actions to
 * Presenter.
 */
package com.spark.tianjisudai.activity.payback;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.BorrowDetail;

public interface PayBackContract {

    interface Presenter extends Contract.BasePresenter {

        void info(String token);

        void repay(String token, String borrowNo);

        void renewal(String token, String borrowNo, String Renewal);
    }

    interface View extends Contract.BaseView<Presenter> {

        void infoSuccess(BorrowDetail obj);

        void infoFail(Integer code, String toastMessage);

        void repaySuccess(String obj);

        void repayFail(Integer code, String toastMessage);

        void renewalSuccess( String obj);

        void renewalFail(Integer code, String toastMessage);

    }

}
