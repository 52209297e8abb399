/*
 * Forwards login, code and agreement requests to a DataSource and routes each callback to the
 * matching View method. Each request shows the loading popup first. On either outcome the popup is
 * hidden with false before the result is delivered, so the view handles results with the popup
 * already dismissed.
 */
package com.spark.tianjisudai.activity.login;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.User;

public class LoginPresenter implements LoginContract.Presenter {

    private final DataSource dataRepository;
    private final LoginContract.View view;

    public LoginPresenter(DataSource dataRepository,
                          LoginContract.View view) {
        this.dataRepository = dataRepository;
        this.view = view;
        // This call is the only way the view gets its presenter, so building the presenter is
        // enough to connect the two.
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void login(String token, String username, String password, String device) {
        view.showPopup(null);
        dataRepository.login(token, username, password, device, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // The loaded object must be a User; any other type fails this cast with a
                // ClassCastException.
                view.loginSucess((User) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.loginFail(code, toastMessage);
            }
        });
    }

    @Override
    public void getCode(String username) {
        view.showPopup(null);
        dataRepository.getCode(username, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                // Success data is expected as a String, which the view shows as a toast.
                view.getCodeSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.getCodeFail(code, toastMessage);
            }
        });
    }

    @Override
    public void borrowContent() {
        view.showPopup(null);
        dataRepository.borrowContent(new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.borrowContentSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.borrowContentFail(code, toastMessage);
            }
        });
    }
}
