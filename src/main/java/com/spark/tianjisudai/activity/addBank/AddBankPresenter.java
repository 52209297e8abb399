/*
 * Forwards the add-bank screen's two requests to the data source and turns each asynchronous
 * result back into view calls. Each request shows the loading popup first and hides it in both
 * callbacks before passing on the data or the error code and message.
 */
package com.spark.tianjisudai.activity.addBank;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.BankName;

import java.util.List;

public class AddBankPresenter implements AddBankContract.Presenter {

    private final DataSource dataRepository;
    private final AddBankContract.View view;

    /**
     * Registers itself with the view at construction, so the view has a presenter as soon as this
     * object exists.
     */
    public AddBankPresenter(DataSource dataRepository, AddBankContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void bankList(String token) {
        view.showPopup(null);
        dataRepository.bankList(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object object) {
                view.disPopup(false);
                // The untyped result is cast to a bank list; data of another type would throw a
                // ClassCastException here.
                view.bankListSuccess((List<BankName>) object);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.bankListFail(code, toastMessage);
            }
        });
    }

    @Override
    public void bank_card(String token, String uid, String cardNo, String bankName, String bankCode) {
        view.showPopup(null);
        dataRepository.bank_card(token, uid, cardNo, bankName, bankCode, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object object) {
                view.disPopup(false);
                view.bank_cardSuccess((String) object);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.bank_cardFail(code, toastMessage);
            }
        });
    }
}
