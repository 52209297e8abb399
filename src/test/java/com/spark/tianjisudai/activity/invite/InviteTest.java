/*
 * Robolectric tests for the invite screen: the counts and commission loaded from the server, and
 * the share popup. open waits until the money field shows a decimal point, because that is the
 * sign the promotion reply has replaced the layout's placeholder. share taps the invite button,
 * takes the newest popup and taps one of its buttons; every button closes the popup. The copy test
 * follows the copied link's inviter parameter to a friend's registration and reads the inviter's
 * new totals.
 */
package com.spark.tianjisudai.activity.invite;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.app.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import config.Configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite: the promotion data, the share popup's results and the copied link. */
public class InviteTest extends AppTestBase {

    /** The invite screen by its action, once the promotion data is shown (the layout's "0" becomes "x.xx"). */
    private static InviteActivity open() {
        InviteActivity invite = start(InviteActivity.class, new Intent(Configure.inviteAction));
        settle(() -> money(invite).contains("."));
        return invite;
    }

    private static String count(InviteActivity invite) {
        return ((TextView) invite.findViewById(R.id.tvInviteCount)).getText().toString();
    }

    private static String money(InviteActivity invite) {
        return ((TextView) invite.findViewById(R.id.tvInviteMoney)).getText().toString();
    }

    /** Opens the share popup and taps one of its buttons. */
    private static PopupWindow share(InviteActivity invite, int button) {
        invite.findViewById(R.id.btInvite).performClick();
        // The popup is found through the application shadow's latest PopupWindow, since no view id
        // reaches it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        return popup;
    }

    @Test
    public void copiedLinkBringsAFriendAndTheCommission() {
        String token = login();
        InviteActivity invite = open();
        assertEquals("0", count(invite));
        assertEquals("0.00", money(invite));

        PopupWindow popup = share(invite, R.id.ibCopyLink);
        assertFalse(popup.isShowing());
        assertEquals("链接已粘贴到剪切板", toast());
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        Uri link = clipboard.getPrimaryClip().getItemAt(0).getUri();
        // Only the part before the query is compared; the inviter parameter is read separately
        // below.
        assertEquals(HOST + "/h5/invite", link.toString().substring(0, link.toString().indexOf('?')));

        // A friend leaves a phone on the linked page and logs in with it.
        String friend = newPhone();
        assertTrue(h5("/h5/invite/submit", token, "inviter", link.getQueryParameter("inviter"), "phone", friend)
                .contains("登记成功"));
        // Logging in as the friend switches the current user, so the inviter's token is put back
        // to load the inviter's own totals.
        login(friend);
        MyApplication.getApp().getCurrentUser().setToken(token);

        invite = open();
        assertEquals("1", count(invite));
        // One registered friend gives a count of 1 and a commission of 20.00.
        assertEquals("20.00", money(invite));
    }

    @Test
    public void eachShareReportsTheResultOfTheShareService() {
        login();
        InviteActivity invite = open();
        // The share service stand-in has no client on this device: every platform reports a failure.
        for (int button : new int[]{R.id.ibWeiXinFriend, R.id.ibWeiXinCircle, R.id.ibQQ, R.id.ibQQSplace}) {
            // Clearing toasts on each pass keeps the previous button's failure toast from
            // satisfying this button's wait.
            ShadowToast.reset();
            assertFalse(share(invite, button).isShowing());
            settle(() -> "分享失败！".equals(toast()));
        }
    }
}
