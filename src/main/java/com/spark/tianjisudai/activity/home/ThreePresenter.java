/*
 * This presenter connects ViewThree to DataSource. Each of its four calls shows the loading popup
 * and passes the token to the matching DataSource method. Both outcomes hide the popup with false
 * and then forward either the result, cast to its type, or the error code and message to the view.
 * The casts assume DataSource returns a User for member, a String for upLoadPic and avatar, and an
 * About for about.
 */
package com.spark.tianjisudai.activity.home;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.About;
import com.spark.tianjisudai.entity.User;

public class ThreePresenter implements HomeContract.PresenterThree {
    private DataSource dataRepository;
    private HomeContract.ViewThree view;

    public ThreePresenter(DataSource dataRepository, HomeContract.ViewThree view) {
        this.dataRepository = dataRepository;
        this.view = view;
        // Registers itself with the view here, so the view has a presenter as soon as this object
        // is built.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void member(String token) {
        // The popup is hidden by whichever callback fires first, before the view gets the result.
        view.showPopup(null);
        dataRepository.member(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.memberSuccess((User) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.memberFail(code, toastMessage);
            }
        });
    }

    @Override
    public void upLoadPic(String token, String base64Pic) {
        view.showPopup(null);
        // base64Pic is the full data URI that the fragment builds; on success, the view receives
        // the stored image address as a String.
        dataRepository.uploadBase64Pic(token, base64Pic, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.upLoadPicSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.upLoadPicFail(code, toastMessage);
            }
        });
    }

    @Override
    public void avatar(String token, String avatar) {
        view.showPopup(null);
        // Saves the uploaded image address as the user's avatar; on success, the view sets the
        // changed flag.
        dataRepository.avatar(token, avatar, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.avatarSuccess((String) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.avatarFail(code, toastMessage);
            }
        });
    }

    @Override
    public void about(String token) {
        view.showPopup(null);
        // Success passes the About reply on, and the fragment takes the contact number from it.
        dataRepository.about(token, new DataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(Object obj) {
                view.disPopup(false);
                view.aboutSuccess((About) obj);
            }

            @Override
            public void onDataNotAvailable(Integer code, String toastMessage) {
                view.disPopup(false);
                view.aboutFail(code, toastMessage);
            }
        });
    }
}
