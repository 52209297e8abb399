/*
 * Passes a page request from the view to the DataSource and returns the result through
 * messageSuccess or messageFail. It shows the loading popup before the call and hides it on either
 * outcome.
 */
package com.spark.tianjisudai.activity.message;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.Message;

import java.util.List;

public class MessagePresenter implements MessageContract.Presenter {

    private final DataSource dataRepository;

    private final MessageContract.View view;

    public MessagePresenter(DataSource dataRepository,
                          MessageContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void message( String token, int cateId, int limit, int page) {
        view.showPopup(null);
        dataRepository.message(token, cateId, limit, page, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The untyped result is cast unchecked to List<Message>. Element types are not
                // checked here, only when the items are read.
                view.messageSuccess((List<Message>) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.messageFail(code, toastMessage);
            }
        });
    }
}
