/*
 * Submits a loan request through the data source. The loading popup stays up until the call
 * answers, then the new borrow number or the error is passed to the view.
 */
package com.spark.tianjisudai.activity.sureBorrow;

import com.spark.tianjisudai.data.DataSource;

public class SureBorrowPresenter implements SureBorrowContract.Presenter {


    private final DataSource dataRepository;
    private final SureBorrowContract.View view;


    public SureBorrowPresenter(DataSource repository, SureBorrowContract.View view) {
        this.dataRepository = repository;
        this.view = view;
        // The presenter registers itself with the view, so the activity keeps no reference of its
        // own.
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void supply(String token, int amount, int cycle) {
        view.showPopup(null);//显示popupWindow
        dataRepository.supply(token, amount, cycle, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The result is cast to String and used as the borrow number that opens the
                // progress screen; a non-String result throws ClassCastException.
                view.supplySuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer errorCode, String message) {
                view.disPopup(false);
                view.supplyFail(errorCode, message);
            }
        });
    }
}
