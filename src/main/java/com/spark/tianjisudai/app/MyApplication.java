/*
 * Holds process-wide state. The static app reference is set when the system creates the
 * Application, and screens reach the shared user, the info-changed flag, the connectivity check
 * and the logout flow through getApp(). The user object is replaced rather than cleared, so a
 * reference kept from an earlier getCurrentUser() call still points at the old session's user.
 */
package com.spark.tianjisudai.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.spark.tianjisudai.activity.login.LoginActivity;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.User;

/**
 * The application class. It holds the current user in memory; before login (and after logout) that
 * is an empty User, so getCurrentUser() never returns null.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getApp() called before that returns null.
     */
    private static MyApplication app;

    private User currentUser = new User();
    /**
     * Set when the member info shown in the personal center must be fetched again.
     */
    private boolean currentUserInfoChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static MyApplication getApp() {
        return app;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * A null user is stored as an empty one, keeping getCurrentUser() non-null.
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser == null ? new User() : currentUser;
    }

    public boolean isCurrentUserInfoChanged() {
        return currentUserInfoChanged;
    }

    /**
     * Only this setter changes the flag, and it stays set until a caller clears it.
     */
    public void setCurrentUserInfoChanged(boolean currentUserInfoChanged) {
        this.currentUserInfoChanged = currentUserInfoChanged;
    }

    /**
     * True when the active network is connected.
     */
    public boolean isConnect() {
        // getSystemService may return null, so the manager is checked before the active network is
        // read; having no active network also gives false.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Logs out: the current user becomes an empty one, the login screen opens and the activity
     * is finished together with the activities below it in its task, so back does not return to
     * a screen of the old session. An activity already finishing starts none: of the calls that
     * fail on one void token, the first has started the login screen and finished the activity.
     */
    public void loginAgain(BaseActivity activity) {
        // The user is reset before the activity check, so the session is dropped even when no
        // screen can be switched.
        currentUser = new User();
        if (activity != null && !activity.isFinishing()) {
            LoginActivity.actionStart(activity, null, null);
            activity.finishAffinity();
        }
    }
}
