/*
 * Pairs a view and a presenter for the invite page. The presenter's promotion call fetches invite
 * data with a token and reports back through promotionSuccess or promotionFail.
 */
package com.spark.tianjisudai.activity.invite;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.Share;

public interface InviteContract {
    interface View extends Contract.BaseView<Presenter>{
        /**
         * 获取邀请页信息 成功
         */
        void promotionSuccess(Share obj);

        /**
         * 获取邀请页信息 失败
         */
        void promotionFail(Integer code, String toastMessage);


    }
    interface Presenter extends Contract.BasePresenter{
        /**
         * 获取用户邀请页信息
         */
        void promotion(String token);

    }
}
