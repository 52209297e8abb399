/*
 * Pairs the confirm-amount screen with its presenter. The presenter offers the detail, confirm and
 * agreement-content requests, and the view has a success and a fail callback for each one.
 */
package com.spark.tianjisudai.activity.sureMoney;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.BorrowDetail;

public interface SureMoneyContract {

    interface View extends Contract.BaseView<Presenter> {

        /**
         * Receives the cast detail object, which may be null; the activity checks for that.
         */
        void borrowDetailSuccess(BorrowDetail obj);

        void borrowDetailFail(Integer code, String toastMessage);

        void confirmFail(Integer code, String toastMessage);

        void confirmSuccess(String obj);

        void borrowContentSuccess(String obj);

        void borrowContentFail(Integer code, String toastMessage);

    }

    interface Presenter extends Contract.BasePresenter {

        void borrowDetail(String token, String borrowNo);

        /**
         * finalMoney is the confirmed amount as a decimal string.
         */
        void confirm(String token, String borrowNo, String finalMoney);

        void borrowContent();

    }
}
