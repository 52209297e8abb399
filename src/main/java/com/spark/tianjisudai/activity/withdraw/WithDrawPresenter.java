/*
 * Carries a withdrawal request from the view to the data layer. withdraw shows the loading popup
 * and calls DataSource.withdraw. Each of the two callbacks hides the popup before it passes either
 * the result or the error code and message back to the view. The constructor registers the
 * presenter with the view, which is how the activity gets hold of it.
 */
package com.spark.tianjisudai.activity.withdraw;

import com.spark.tianjisudai.data.DataSource;

public class WithDrawPresenter implements WithDrawContract.Presenter {
    private DataSource dataRepository;
    private WithDrawContract.View view;

    public WithDrawPresenter(DataSource dataRepository, WithDrawContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void withdraw(String token, String amount) {
        view.showPopup(null);
        dataRepository.withdraw(token, amount, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The success payload is cast to String, so the data layer must deliver the server
                // message as a String here.
                view.withDrawSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.withDrawFail(code, toastMessage);
            }
        });
    }
}
