/*
 * Fetches a loan's detail from the data source for the supply screen. It shows the loading popup
 * while the request runs and closes it before handing the result or the error to the view.
 */
package com.spark.tianjisudai.activity.supply;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.BorrowDetail;

public class SupplyPresenter implements SupplyContract.Presenter {

    private final DataSource dataRepository;
    //管理视图-持有引用
    private final SupplyContract.View view;

    public SupplyPresenter(DataSource repository, SupplyContract.View view) {
        this.dataRepository = repository;
        this.view = view;
        // The presenter registers itself with the view, so callers only need to construct it.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }


    @Override
    public void borrowDetail(String token, String borrowNo) {
        //显示dialog
        view.showPopup(null);
        dataRepository.borrowDetail(token, borrowNo, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The result is cast to BorrowDetail; a null result passes through, and the view
                // handles it.
                view.borrowDetailSuccess((BorrowDetail) obj);
            }

            @Override
            public void onDataNotAvailable(Integer errorCode, String message) {
                view.disPopup(false);
                view.borrowDetailFail(errorCode, message);
            }
        });
    }

}
