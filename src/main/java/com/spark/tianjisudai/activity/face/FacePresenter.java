/*
 * Passes the view's upload and face check requests to the data source and sends each result back
 * to the matching view method, casting the loaded object to String.
 */
package com.spark.tianjisudai.activity.face;

import com.spark.tianjisudai.data.DataSource;

public class FacePresenter implements FaceContract.Presenter {
    private final DataSource dataRepository;
    private final FaceContract.View view;

    public FacePresenter(DataSource dataRepository, FaceContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        // Registering with the view here is how the view gets its presenter, so building this
        // object is enough to connect the two.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void uploadBase64Pic(String token, String base64Data) {
        dataRepository.uploadBase64Pic(token, base64Data, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object object) {
                // A result that is not a String throws ClassCastException here; null passes
                // through, and the view then keeps its earlier URL.
                view.uploadBase64PicSuccess((String) object);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.uploadBase64PicFail(code, toastMessage);
            }
        });
    }

    @Override
    public void face(String token, String imageUrl) {
        dataRepository.face(token, imageUrl, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object object) {
                // The success value is shown to the user as a toast message by the view.
                view.faceSuccess((String) object);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.faceFail(code, toastMessage);
            }
        });
    }
}
