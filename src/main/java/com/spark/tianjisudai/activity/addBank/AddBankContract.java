/*
 * Pairs the add-bank presenter, which loads the bank list and binds a card, with the view
 * callbacks that receive each request's success or failure, carrying a numeric code on failure.
 */
package com.spark.tianjisudai.activity.addBank;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.BankName;

import java.util.List;

public interface AddBankContract {
    interface Presenter extends Contract.BasePresenter {
        void bankList(String token);
        void bank_card(String token, String uid, String cardNo, String bankName, String bankCode);

    }

    interface View extends Contract.BaseView<AddBankContract.Presenter> {

        void bankListSuccess(List<BankName> list);
        void bankListFail(Integer code, String toastMessage);
        void bank_cardSuccess(String toastMessage);
        void bank_cardFail(Integer code, String toastMessage);

    }
}
