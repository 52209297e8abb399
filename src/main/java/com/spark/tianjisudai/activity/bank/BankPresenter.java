/*
 * Sends the bank screen's card query and unbind requests to the data source and reports the
 * results back to the view. Both methods show the loading popup before the call and hide it in
 * each callback before forwarding.
 */
package com.spark.tianjisudai.activity.bank;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.Bank;

public class BankPresenter implements BankContract.Presenter {

    private final DataSource dataRepository;
    private final BankContract.View view;

    /**
     * The constructor calls setPresenter, so creating this object is what wires it into the view.
     */
    public BankPresenter(DataSource dataRepository, BankContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void bankcard(String token) {
        view.showPopup(null);
        dataRepository.bankcard(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object object) {
                view.disPopup(false);
                // The result is cast to Bank; the view treats null as bad server data.
                view.bankcardSuccess((Bank) object);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.bankcardFail(code, toastMessage);
            }
        });
    }

    @Override
    public void unbind(String token) {
        view.showPopup(null);
        dataRepository.unbind(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object data) {
                view.disPopup(false);
                // The unbind result is cast to String and shown by the view as a toast.
                view.unbindSuccess((String) data);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.unbindFail(code, toastMessage);
            }
        });
    }
}
