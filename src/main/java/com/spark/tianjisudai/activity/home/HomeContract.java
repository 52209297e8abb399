/*
 * Declares four presenter/view pairs. MainActivity and MainPresenter implement the base pair.
 * PresenterOne/ViewOne, PresenterTwo/ViewTwo and PresenterThree/ViewThree describe three further
 * screens. Each view result comes as a Success/Fail couple, and a failure always carries an
 * Integer code and a message.
 */
package com.spark.tianjisudai.activity.home;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.About;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.CreditStatus;
import com.spark.tianjisudai.entity.CreditUrl;
import com.spark.tianjisudai.entity.User;
import com.spark.tianjisudai.entity.Version;

public interface HomeContract {
    /**
     * Implemented by MainPresenter: info fetches a BorrowDetail and update fetches a Version, both
     * by token.
     */
    interface Presenter extends Contract.BasePresenter{
        void info(String token);

        void update(String token);
    }

    /**
     * Implemented by MainActivity. It routes infoSuccess by the detail's code and uses
     * updateSuccess to offer an APK download.
     */
    interface View extends Contract.BaseView<Presenter>{
        void infoFail(Integer code,String toastMessage);

        void infoSuccess(BorrowDetail obj);

        void updateSuccess(Version obj);

        void updateFail(Integer code, String toastMessage);
    }

    /**
     * Borrow details come back through two separate calls, borrowInfo and info, and each has its
     * own success and failure callbacks.
     */
    interface PresenterOne extends Contract.BasePresenter{
        void borrowInfo(String token);

        void info(String token);
    }

    interface ViewOne extends Contract.BaseView<PresenterOne>{
        void borrowInfoFail(Integer code,String toastMessage);

        void borrowInfoSuccess(BorrowDetail obj);

        void infoSuccess(BorrowDetail obj);

        void infoFail(Integer code, String toastMessage);
    }

    interface PresenterTwo extends Contract.BasePresenter{
        void obtainCreditStatus(String token);

        void getH5Url(String token);
    }

    interface ViewTwo extends Contract.BaseView<PresenterTwo>{
        void obtainCreditStatusFail(Integer code,String toastMessage);

        void obtainCreditStatusSuccess(CreditStatus obj);

        void getH5UrlSuccess(CreditUrl obj);

        void getH5UrlFail(Integer code, String toastMessage);
    }

    /**
     * avatar takes a path while upLoadPic takes base64 data, and both report back a String. about
     * returns an About.
     */
    interface PresenterThree extends Contract.BasePresenter{
        void member(String token);

        void avatar(String token, String path);

        void upLoadPic(String token, String base64Pic);

        void about(String token);
    }

    interface ViewThree extends Contract.BaseView<PresenterThree>{
        void memberFail(Integer code,String toastMessage);

        void memberSuccess(User obj);

        void avatarSuccess(String obj);

        void avatarFail(Integer code, String toastMessage);

        void upLoadPicSuccess(String obj);

        void upLoadPicFail(Integer code, String toastMessage);

        void aboutSuccess(About obj);

        void aboutFail(Integer code, String toastMessage);
    }
}
