/*
 * Pairs the feedback presenter, which sends a token and opinion text, with a view that is told of
 * success or failure.
 */
package com.spark.tianjisudai.activity.feed;

import com.spark.tianjisudai.base.Contract;

public interface FeedContract {
    interface Presenter extends Contract.BasePresenter{
        void opinion(String token,String opinion);
    }
    interface View extends Contract.BaseView<Presenter>{
        void opinionFail(Integer code,String toastMessage);

        void opinionSuccess(String obj);
    }
}
