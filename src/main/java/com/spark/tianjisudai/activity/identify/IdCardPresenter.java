/*
 * Forwards each view request to the DataSource with a callback. It shows the loading popup before
 * each call and hides it when the callback fires, casting successful results to String. The
 * constructor links the view back to this presenter.
 */
package com.spark.tianjisudai.activity.identify;

import android.support.annotation.NonNull;

import com.spark.tianjisudai.data.DataSource;

import java.io.File;

public class IdCardPresenter implements IdCardContract.Presenter {
    @NonNull
    private final DataSource dataRepository;
    @NonNull
    private final IdCardContract.View view;

    public IdCardPresenter(@NonNull DataSource dataRepository, @NonNull IdCardContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        // Registers this presenter with the view, so building it is enough to connect the two.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void uploadPic(String token, String fileName, File picFile, final int type) {
        view.showPopup("正在上传");
        dataRepository.uploadPic(token, fileName, picFile, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                // On success the view is notified before the popup is hidden. On failure the popup
                // is hidden first.
                view.uploadPicSuccess((String) obj, type);
                view.disPopup(true);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(true);
                view.uploadPicFail(code, toastMessage);
            }
        });
    }

    @Override
    public void identfy(String token, String realName, String identNo, String frontCardImg, String backCardImg) {
        view.showPopup(null);
        dataRepository.identfy(token, realName, identNo, frontCardImg, backCardImg, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                // Passes false to disPopup, where both upload paths pass true. The view forwards
                // this value to hideLoadingPopup.
                view.disPopup(false);
                view.identfySuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.identfyFail(code, toastMessage);
            }
        });
    }

    @Override
    public void uploadBase64Pic(String token, String base64Data, final int type) {
        view.showPopup("正在上传");
        dataRepository.uploadBase64Pic(token, base64Data, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.uploadPicSuccess((String) obj, type);
                view.disPopup(true);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(true);
                view.uploadPicFail(code, toastMessage);
            }
        });
    }
}
