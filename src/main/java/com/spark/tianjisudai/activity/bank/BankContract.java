/*
 * Declares the bank-card screen's presenter, which loads the user's card and unbinds it by token
 * alone, and the view callbacks for each result.
 */
package com.spark.tianjisudai.activity.bank;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.Bank;

public interface BankContract {
    interface Presenter extends Contract.BasePresenter {
        void bankcard(String token);

        void unbind(String token);
    }

    interface View extends Contract.BaseView<BankContract.Presenter> {
        void bankcardSuccess(Bank bank);
        void bankcardFail(Integer code, String toastMessage);
        void unbindSuccess(String message);
        void unbindFail(Integer code, String toastMessage);
    }
}
