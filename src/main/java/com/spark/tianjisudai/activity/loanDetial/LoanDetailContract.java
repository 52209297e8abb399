/*
 * Defines the calls between the loan detail screen and its presenter: load one loan's detail by
 * token and borrow number, or cancel that loan, each answered by a success or fail method.
 */
package com.spark.tianjisudai.activity.loanDetial;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.BorrowDetail;

public interface LoanDetailContract {

    interface View extends Contract.BaseView<LoanDetailContract.Presenter> {
        void borrowDetailSuccess(BorrowDetail obj);
        void borrowDetailFail(Integer code, String toastMessage);
        void cancleSuccess(String obj);
        void cancleFail(Integer code, String toastMessage);
    }

    interface Presenter extends Contract.BasePresenter {
        void borrowDetail(String token, String borrowno);
        void cancle(String token, String borrowno);
    }
}
