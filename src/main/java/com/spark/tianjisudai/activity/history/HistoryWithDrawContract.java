/*
 * Pairs the withdrawal-history presenter, which fetches by token, with a view that receives either
 * a list of WithDraw records or an error code and message.
 */
package com.spark.tianjisudai.activity.history;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.WithDraw;

import java.util.List;

public interface HistoryWithDrawContract {

    interface Presenter extends Contract.BasePresenter{
        void withdrawHistory(String token);
    }

    interface View extends Contract.BaseView<Presenter>{
        void withdrawHistoryFail(Integer code,String toastMessage);

        void withdrawHistorySuccess(List<WithDraw> obj);
    }
}
