/*
 * Pairs a presenter that fetches about data with a token and a view that receives either the About
 * result or a numeric code and message on failure.
 */
package com.spark.tianjisudai.activity.about;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.About;

public interface AboutContract {

    interface Presenter extends Contract.BasePresenter{
        void about(String tokey);
    }

    interface View extends Contract.BaseView<Presenter>{
        void aboutSuccess(About about);
        void aboutFail(Integer code,String msg);
    }
}
