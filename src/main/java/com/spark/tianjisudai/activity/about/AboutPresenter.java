/*
 * Loads about data for a view. about shows the loading popup and asks the data source. On either
 * callback it hides the popup and passes the About result, or the failure code and message, to the
 * view.
 */
package com.spark.tianjisudai.activity.about;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.About;

public class AboutPresenter implements AboutContract.Presenter {

    private final DataSource dataRepository;
    private final AboutContract.View view;

    public AboutPresenter(DataSource dataRepository, AboutContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        // The presenter registers itself on the view here, so creating it is enough for the view
        // to call about afterwards.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void about(String tokey) {
        view.showPopup(null);
        dataRepository.about(tokey, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                // On success the result is delivered before the popup is hidden. On failure the
                // popup is hidden first.
                view.aboutSuccess((About) obj);
                view.disPopup(false);
            }

            @Override
            public void onDataNotAvailable(Integer code, String msg) {
                view.disPopup(false);
                view.aboutFail(code, msg);
            }
        });
    }
}
