/*
 * Fetches the loan orders for the list screen: all shows a loading popup, calls the data source
 * with the token, and on either callback hides the popup before passing the orders or the error
 * code and message to the view.
 */
package com.spark.tianjisudai.activity.loan;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.Order;

import java.util.List;

/**
 * 贷款逻辑相关
 */
public class LoanPresenter implements LoanContract.Presenter {

    private final DataSource dataRepository;
    private final LoanContract.View view;

    public LoanPresenter(DataSource dataRepository, LoanContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start(){

    }

    @Override
    public void all(String token){
        view.showPopup(null);
        dataRepository.all(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The callback delivers an untyped Object, so this cast assumes the data source
                // returns a list of orders.
                view.allSuccess((List<Order>) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.allFail(code,toastMessage);
            }
        });
    }
}
