/*
 * Links the feedback view to DataSource. It shows the loading popup, forwards the opinion, and on
 * either callback hides the popup before it reports the result.
 */
package com.spark.tianjisudai.activity.feed;

import com.spark.tianjisudai.data.DataSource;

public class FeedPresenter implements FeedContract.Presenter {
    private final DataSource dataRepository;
    private final FeedContract.View view;

    /**
     * Calls view.setPresenter inside the constructor, so creating the presenter is all a view has
     * to do to get one.
     */
    public FeedPresenter(DataSource repository, FeedContract.View view) {
        this.dataRepository = repository;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void opinion(String token,String opinion) {
        view.showPopup(null);
        dataRepository.opinion(token, opinion, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.opinionSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.opinionFail(code,toastMessage);
            }
        });
    }
}
