package com.spark.tianjisudai.activity.withdraw;

import com.spark.tianjisudai.base.Contract;

/**
 * Pairs the withdrawal screen with its presenter. The view receives its presenter through
 * setPresenter.
 */
public interface WithDrawContract {
    interface View extends Contract.BaseView<Presenter>{
        /**
         * 提现成功
         * @param obj 服务器返回信息
         */
        void withDrawSuccess(String obj);

        /**
         * 提现失败
         * @param code 错误码
         * @param toastMessage 提示信息
         */
        void withDrawFail(Integer code, String toastMessage);
    }
    /**
     * WithDrawPresenter ends each withdraw call in either withDrawSuccess or withDrawFail.
     */
    interface Presenter extends Contract.BasePresenter{
        /**
         * 提现
         * @param token 标识
         * @param amount 提现金额，不带单位
         */
        void withdraw(String token,String amount);
    }
}
