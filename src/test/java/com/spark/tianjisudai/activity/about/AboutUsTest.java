/*
 * Checks that the about screen shows the texts the server returns, and that a session token the
 * server did not issue ends in exactly one login screen. Both tests log a member in first through
 * the base class's helpers, then build the screen and drive the main looper until its replies are
 * handled.
 */
package com.spark.tianjisudai.activity.about;

import android.content.Intent;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.home.MainActivity;
import com.spark.tianjisudai.activity.home.MainTest;
import com.spark.tianjisudai.activity.login.LoginActivity;
import com.spark.tianjisudai.app.MyApplication;

import org.junit.Test;

import config.Configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** About us; a void token sends the user back to login (CommonUtils.checkedErrorCode, code 4000). */
public class AboutUsTest extends AppTestBase {

    private static String text(AboutUsActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /** The Intent a center row with the about action builds (ThreeFragment: new Intent(action)). */
    private static AboutUsActivity open() {
        // Started by action, the same way the center row opens it, so the manifest's intent filter
        // for this action is exercised too.
        return start(AboutUsActivity.class, new Intent(Configure.aboutAction));
    }

    @Test
    public void aboutUsShowsTheLendersTextsAndTheVersion() {
        login();
        AboutUsActivity about = open();
        // The app name stays empty until the reply is handled, so a non-empty value means the
        // texts are loaded.
        settle(() -> text(about, R.id.tvAppName).length() > 0);
        assertEquals("速借", text(about, R.id.tvAppName));
        assertEquals("速借", text(about, R.id.tvName));
        assertTrue(text(about, R.id.tvDesc).startsWith("速借为个人用户提供小额、短期的借款服务"));
        assertEquals("Copyright © 2018 速借 保留所有权利", text(about, R.id.tvCopyRight));
        assertEquals("V1.0", text(about, R.id.tvVersion));
        // The back button only finishes the activity, and isFinishing shows that right away.
        about.findViewById(R.id.ibBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void voidTokenSendsTheUserBackToOneLoginScreen() throws Exception {
        login();
        // The server never issued this token, so every call made with it is rejected.
        MyApplication.getApp().getCurrentUser().setToken("a-token-the-server-never-gave");
        // Main's info call and its tabs' four calls all fail on the void token.
        MainActivity main = MainTest.openMain();
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Several calls fail, yet the queue holds only one started activity: the second read is
        // null.
        assertNull(nextStarted(main));
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(main.isFinishing());
        // The failure handling also clears the stored token, so a later launch does not reuse it.
        assertNull(MyApplication.getApp().getCurrentUser().getToken());
        LoginActivity screen = start(LoginActivity.class, login);
        assertTrue(screen.findViewById(R.id.btLogin).isShown());
    }
}
