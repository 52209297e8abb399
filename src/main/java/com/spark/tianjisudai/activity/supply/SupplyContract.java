/*
 * Pairs the loan-detail screen with its presenter: the presenter takes a token and borrow number,
 * and the view hears back through one of its two callbacks.
 */
package com.spark.tianjisudai.activity.supply;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.BorrowDetail;

public interface SupplyContract {

    interface View extends Contract.BaseView<Presenter> {

        /**
         * 请求相关数据失败
         *
         * @param errorCode 错误码
         * @param message   msg
         */

        void borrowDetailFail(Integer errorCode, String message);

        /**
         * 请求相关数据成功
         *
         * @param bean 数据
         */
        void borrowDetailSuccess(BorrowDetail bean);

    }


    interface Presenter extends Contract.BasePresenter {


        void borrowDetail(String token, String borrowNo);

    }
}
