/*
 * Runs the two password-reset requests through a DataSource and reports the results to the view.
 * Each call shows the loading popup and passes an asynchronous callback to the repository. On
 * either outcome, the callback hides the popup before forwarding the result. Success data is cast
 * to String.
 */
package com.spark.tianjisudai.activity.password;

import com.spark.tianjisudai.data.DataSource;

public class ForgetPresenter implements ForgetContract.Presenter {

    private DataSource dataRepository;
    private ForgetContract.View view;

    /**
     * Registers itself with the view during construction, so the view must already be able to
     * accept setPresenter.
     */
    public ForgetPresenter(DataSource dataRepository, ForgetContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getCode(String username) {
        view.showPopup(null);
        dataRepository.getCode(username, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object data) {
                view.disPopup(false);
                // The repository must deliver a String here, or the cast throws
                // ClassCastException.
                view.getCodeSuccess((String) data);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.getCodeFail(code, toastMessage);
            }
        });
    }

    @Override
    public void reset(String mobilePhone, String code, String password) {
        view.showPopup(null);
        // Follows the same sequence as getCode: show the popup, make the call, hide the popup,
        // then report.
        dataRepository.reset(mobilePhone, code, password, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object data) {
                view.disPopup(false);
                view.resetSuccess((String) data);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.resetFail(code, toastMessage);
            }
        });
    }
}
