/*
 * Relays the three screen requests to the DataSource and reports each outcome back through the
 * view's matching success or fail method. The constructor stores the repository and view and
 * registers itself with the view, so creating it does all the wiring. Only the detail request
 * shows a loading popup, and it hides the popup on both outcomes before calling the view; confirm
 * and content show none.
 */
package com.spark.tianjisudai.activity.sureMoney;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.BorrowDetail;

public class SureMoneyPresenter implements SureMoneyContract.Presenter {

    private final DataSource dataRepository;

    private final SureMoneyContract.View view;

    public SureMoneyPresenter(DataSource dataRepository, SureMoneyContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;

        this.view.setPresenter(this);
    }

    /**
     * Does nothing; requests come from the activity's loadData and input handlers.
     */
    @Override
    public void start() {

    }

    @Override
    public void borrowDetail(String token, String borrowNo) {
        view.showPopup(null);
        dataRepository.borrowDetail(token, borrowNo, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The result is cast to BorrowDetail, the type this view callback expects.
                view.borrowDetailSuccess((BorrowDetail) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.borrowDetailFail(code, toastMessage);
            }
        });
    }

    @Override
    public void confirm(String token, String borrowNo, String finalMoney) {
        dataRepository.confirm(token, borrowNo, finalMoney, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                // Confirm and content results are cast to String for the view.
                view.confirmSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.confirmFail(code, toastMessage);
            }
        });
    }

    @Override
    public void borrowContent() {
        dataRepository.borrowContent(new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.borrowContentSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.borrowContentFail(code, toastMessage);
            }
        });
    }
}
