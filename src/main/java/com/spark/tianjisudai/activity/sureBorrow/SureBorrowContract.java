/*
 * Declares the loan-request exchange: the presenter submits a token, amount and term, and the view
 * receives either the new borrow number or an error code with a message.
 */
package com.spark.tianjisudai.activity.sureBorrow;

import com.spark.tianjisudai.base.Contract;

public interface SureBorrowContract {

    interface View extends Contract.BaseView<Presenter> {


        /**
         * 申请借款失败
         *
         * @param errorCode 错误码
         * @param message   msg
         */
        void supplyFail(Integer errorCode, String message);

        /**
         * 申请借款成功
         *
         * @param borrowNo 借款编号
         */
        void supplySuccess(String borrowNo);


    }


    interface Presenter extends Contract.BasePresenter {

        /**
         * 申请借款
         */
        void supply(String token, int amount, int cycle);

    }
}
