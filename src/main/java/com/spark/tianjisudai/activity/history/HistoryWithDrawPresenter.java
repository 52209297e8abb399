/*
 * Fetches withdrawal history from DataSource for the view. It wraps the request in the view's
 * loading popup and hides the popup on both success and failure before it delivers the result.
 */
package com.spark.tianjisudai.activity.history;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.WithDraw;

import java.util.List;

public class HistoryWithDrawPresenter implements HistoryWithDrawContract.Presenter{
    private final DataSource dataRepository;
    private final HistoryWithDrawContract.View view;

    /**
     * Calls view.setPresenter in the constructor, so the view's presenter field is set as soon as
     * this object exists.
     */
    public HistoryWithDrawPresenter(DataSource repository, HistoryWithDrawContract.View view) {
        this.dataRepository = repository;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void withdrawHistory(String token) {
        // Passing null gives the view no loading text, and HistoryWithDrawActivity hands that on
        // to displayLoadingPopup.
        view.showPopup(null);
        dataRepository.withdrawHistory(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.withdrawHistorySuccess((List<WithDraw>) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.withdrawHistoryFail(code,toastMessage);
            }
        });
    }
}
