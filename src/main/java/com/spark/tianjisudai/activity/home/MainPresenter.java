/*
 * Connects MainActivity's view to DataSource for two token-based requests: info, which shows a
 * loading popup, and update, a silent version check. Each one hands the view either the loaded
 * object, cast to BorrowDetail or Version, or the failure code and message.
 */
package com.spark.tianjisudai.activity.home;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.Version;

public class MainPresenter implements HomeContract.Presenter{
    private DataSource dataRepository;
    private HomeContract.View view;

    /**
     * Calls view.setPresenter here, so constructing the presenter is enough to wire it to the
     * view.
     */
    public MainPresenter(DataSource dataRepository, HomeContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void info(String token) {
        // Each info call is wrapped in the loading popup, which is hidden before either callback
        // reaches the view.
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
                view.infoFail(code,toastMessage);
            }
        });
    }

    @Override
    public void update(String token) {
        // No popup is shown or hidden here, so the version check never covers the screen with the
        // loading popup.
        dataRepository.update(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.updateSuccess((Version) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.updateFail(code,toastMessage);
            }
        });
    }
}
