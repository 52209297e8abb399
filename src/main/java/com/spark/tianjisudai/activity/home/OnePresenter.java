/*
 * Presenter for the home amount page that turns two token-based requests into view callbacks. The
 * constructor registers itself with the view, so the view holds it from the moment it is built.
 * Each request shows the loading popup and calls the data source. On either result it hides the
 * popup before passing the data or the error code to the matching success or fail method.
 */
package com.spark.tianjisudai.activity.home;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.BorrowDetail;

public class OnePresenter implements HomeContract.PresenterOne {

    private DataSource dataRepository;//P层用于管理获取数据来源的工具类

    private HomeContract.ViewOne view;

    public OnePresenter(DataSource dataRepository, HomeContract.ViewOne view) {
        this.dataRepository = dataRepository;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void borrowInfo(String token) {
        view.showPopup(null);
        dataRepository.borrowInfo(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The cast assumes the data source delivers a BorrowDetail; any other type throws
                // ClassCastException.
                view.borrowInfoSuccess((BorrowDetail) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                // The popup is hidden before the failure is reported, so the error handling runs
                // with no loading popup shown.
                view.disPopup(false);
                view.borrowInfoFail(code, toastMessage);
            }
        });
    }

    @Override
    public void info(String token) {
        view.showPopup(null);
        dataRepository.info(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.infoSuccess((BorrowDetail) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.infoFail(code, toastMessage);
            }
        });
    }
}
