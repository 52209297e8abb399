/*
 * Fetches invite data from a DataSource and forwards the result to the view, showing the view's
 * loading popup for the length of each request.
 */
package com.spark.tianjisudai.activity.invite;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.Share;

public class InvitePresenter implements InviteContract.Presenter {
    private final DataSource dataRepository;

    private final InviteContract.View view;



    public InvitePresenter(DataSource dataRepository, InviteContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        // Registers itself with the view at construction, so creating the presenter is all the
        // view needs to do to obtain it.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void promotion(String token) {
        view.showPopup(null);
        // Both callbacks hide the loading popup before reporting. A successful object is cast to
        // Share, so the repository must deliver a Share or null.
        dataRepository.promotion(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.promotionSuccess((Share) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.promotionFail(code, toastMessage);
            }
        });
    }
}
