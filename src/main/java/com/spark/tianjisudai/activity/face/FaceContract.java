/*
 * Pairs the face screen's view with its presenter: the presenter's two requests, picture upload
 * and face check, each report back through one success and one failure method on the view.
 */
package com.spark.tianjisudai.activity.face;

import com.spark.tianjisudai.base.Contract;

public interface FaceContract {
    interface View extends Contract.BaseView<Presenter> {
        void uploadBase64PicSuccess(String obj);

        void uploadBase64PicFail(Integer code, String toastMessage);

        void faceFail(Integer code, String toastMessage);

        void faceSuccess(String obj);
    }

    interface Presenter extends Contract.BasePresenter {
        void uploadBase64Pic(String token, String base64Data);

        void face(String token, String imageUrl);
    }
}
