/*
 * Pairs the loan list screen with its presenter: the presenter's all call fetches orders with a
 * token and answers through allSuccess or allFail.
 */
package com.spark.tianjisudai.activity.loan;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.Order;

import java.util.List;

/**
 * 贷款相关契约类
 */
public interface LoanContract {

    interface View extends Contract.BaseView<Presenter> {
        void allSuccess(List<Order> obj);
        void allFail(Integer code, String toastMessage);
    }

    interface Presenter extends Contract.BasePresenter {
        void all(String token);
    }
}
