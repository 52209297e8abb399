/*
 * Connects the credit screen's view to DataSource. Each request shows the view's loading popup,
 * calls the repository, and on success or failure hides the popup and forwards either the result
 * or the error code and message to the view.
 */
package com.spark.tianjisudai.activity.home;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.CreditStatus;
import com.spark.tianjisudai.entity.CreditUrl;

public class TwoPresenter implements HomeContract.PresenterTwo {
    private DataSource dataRepository;
    private HomeContract.ViewTwo view;

    public TwoPresenter(DataSource dataRepository, HomeContract.ViewTwo view) {
        this.dataRepository = dataRepository;
        this.view = view;
        // Registers itself with the view here, so building a TwoPresenter is what gives the view
        // its presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void getH5Url(String token) {
        view.showPopup(null);
        dataRepository.obtainH5Url(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The repository delivers an Object, which is cast to CreditUrl, so a result of
                // any other type would throw ClassCastException.
                view.getH5UrlSuccess((CreditUrl) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.getH5UrlFail(code, toastMessage);
            }
        });
    }

    @Override
    public void obtainCreditStatus(String token) {
        view.showPopup(null);
        dataRepository.obtainCreditStatus(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                // Unlike getH5Url, this method updates the view before hiding the popup.
                view.obtainCreditStatusSuccess((CreditStatus) obj);
                view.disPopup(false);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.obtainCreditStatusFail(code, toastMessage);
            }
        });
    }
}
