/*
 * Runs the loan detail requests for the detail screen. borrowDetail and cancle each show a loading
 * popup, call the matching data source method with the token and borrow number, then hide the
 * popup before reporting success or failure to the view. The constructor registers this presenter
 * with the view, so the view must already exist.
 */
package com.spark.tianjisudai.activity.loanDetial;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.BorrowDetail;

public class LoanDetailPresenter implements LoanDetailContract.Presenter {

    private final DataSource dataRepository;
    private final LoanDetailContract.View view;

    public LoanDetailPresenter(DataSource dataRepository, LoanDetailContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start(){

    }

    @Override
    public void borrowDetail(String token, String borrowno){
        view.showPopup(null);
        dataRepository.borrowDetail(token, borrowno, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The detail is cast and passed on even when null; the view decides what to do
                // with a null result.
                view.borrowDetailSuccess((BorrowDetail) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.borrowDetailFail(code,toastMessage);
            }
        });
    }

    @Override
    public void cancle(String token, String borrowno){
        view.showPopup(null);
        dataRepository.cancle(token, borrowno, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The cancel result is cast to String; the view shows it as a toast message.
                view.cancleSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.cancleFail(code,toastMessage);
            }
        });
    }
}
