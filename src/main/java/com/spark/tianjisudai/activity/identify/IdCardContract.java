/*
 * Declares the view callbacks and presenter calls for this screen. The int type given to uploadPic
 * or uploadBase64Pic is handed back unchanged in uploadPicSuccess so the view knows which side the
 * upload was for.
 */
package com.spark.tianjisudai.activity.identify;

import com.spark.tianjisudai.base.Contract;

import java.io.File;

public interface IdCardContract {
    interface View extends Contract.BaseView<Presenter> {
        void uploadPicFail(Integer code, String toastMessage);

        void uploadPicSuccess(String obj, int type);

        void identfyFail(Integer code, String toastMessage);

        void identfySuccess(String obj);
    }

    interface Presenter extends Contract.BasePresenter {
        void uploadPic(String token, String fileName, File picFile, int type);

        void identfy(String token, String realName, String identNo, String frontCardImg, String backCardImg);

        void uploadBase64Pic(String token, String base64Data, int type);
    }
}
