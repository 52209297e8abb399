/*
 * Checks the credit tab of MainActivity: six rows from the server (a header and five items), each
 * item's status, which screen a tap opens, and the order rules that refuse a tap. Credit keeps
 * static state across tests through Credit.setAcross, so it is reset before each test. openCredits
 * waits until the detail item's H5 link carries this member's token. comeBack pauses and resumes
 * the screen, so the statuses are fetched again after changes made on the server.
 */
package com.spark.tianjisudai.activity.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.bank.BankListActivity;
import com.spark.tianjisudai.activity.identify.IdCardActivity;
import com.spark.tianjisudai.activity.web.WebActivity;
import com.spark.tianjisudai.entity.Credit;
import com.spark.tianjisudai.entity.CreditStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import config.Configure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

/** Credit list (TwoFragment in MainActivity): items and statuses from the server, the order rules, routing. */
public class CreditListTest extends AppTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    /** Each test is a new app process: the credits' state starts empty. */
    @Before
    public void freshProcess() throws Exception {
        // Without this, statuses from an earlier test would carry over.
        Credit.setAcross(new CreditStatus());
    }

    /** Main screen, credit tab chosen; waits for this member's H5 links. */
    private void openCredits(String token) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.llTwo).performClick();
        // Index 1 of fragments is the credit tab; rvCredit lives in that fragment's view.
        list = main.fragments.get(1).getView().findViewById(R.id.rvCredit);
        // The token in the detail link shows this member's links have arrived.
        settle(() -> (HOST + "/h5/detail?token=" + token).equals(Credit.DETAIL.getH5Url()));
    }

    /** The user leaves for another screen and comes back: the tab asks the server for the statuses again. */
    private void comeBack() {
        controller.pause().resume();
    }

    private View row(int position) {
        list.scrollToPosition(position);
        // Idles so layout after the scroll finishes; a row that still has no holder would throw
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private Intent tap(int position) {
        row(position).performClick();
        // Null when the tap started nothing, which the order checks assert.
        return nextStarted(main);
    }

    private String screenFor(Intent intent) {
        // Action intents are resolved to the class that would open.
        return main.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private static void passRealName(String token) {
        ok("/app/uc/auth/realname", token, "realName", "张三", "identNo", "110101199001011234",
                "frontCardImg", upload(token), "backCardImg", upload(token));
    }

    @Test
    public void itemsAndStatusesFromTheServerAndATapOpensTheItemsScreen() {
        String token = login();
        passRealName(token);
        openCredits(token);
        settle(() -> "已认证".equals(text(1, R.id.tvStatus)));

        // Six rows: the header plus five items.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("基础认证", text(0, R.id.tvLarge));
        assertEquals("必填", text(0, R.id.tvSmall));
        String[] names = {"实名认证", "个人信息认证", "运营商认证", "人脸识别认证", "银行卡认证"};
        // i + 1 skips the header; only real name has passed.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(i + 1, R.id.tvName));
            assertEquals(i == 0 ? "已认证" : "未认证", text(i + 1, R.id.tvStatus));
        }

        // The detail item has no screen of its own: its H5 page opens in WebActivity.
        Intent web = tap(2);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(HOST + "/h5/detail?token=" + token, web.getStringExtra("url"));

        // Real name passed but no face yet: it may be done again, through its action.
        Intent idCard = tap(1);
        assertEquals(Configure.idCardAction, idCard.getAction());
        assertEquals(IdCardActivity.class.getName(), screenFor(idCard));
    }

    @Test
    public void requiredItemsOpenInOrderAndAPassedItemOnlyIfItMayBeDoneAgain() {
        String token = login();
        openCredits(token);

        // Out of order: the carrier item comes after the detail item.
        assertNull(tap(3));
        assertEquals("请按顺序完成认证！", toast());
        // Real name is first in order, so it opens with nothing passed.
        assertEquals(Configure.idCardAction, tap(1).getAction());

        passRealName(token);
        // The face check is passed directly through the server.
        ok("/app/uc/auth/face", token, "imageUrl", upload(token));
        comeBack();
        settle(() -> "已认证".equals(text(4, R.id.tvStatus)));

        // Once the face is passed, real name is closed; the face item is never opened again.
        assertNull(tap(1));
        assertEquals("当前认证已完成！", toast());
        assertNull(tap(4));
        assertEquals("当前认证已完成！", toast());
        // Only the item right before counts: the bank card follows the passed face item.
        Intent bank = tap(5);
        assertEquals(BankListActivity.class.getName(), screenFor(bank));
        // The carrier row is still refused because detail has not passed.
        assertNull(tap(3));
        assertEquals("请按顺序完成认证！", toast());

        // A bound card may be changed: its passed item still opens.
        bindCard(token);
        comeBack();
        settle(() -> "已认证".equals(text(5, R.id.tvStatus)));
        // Once the card is bound and shown as passed, the bank item opens through its action.
        assertEquals(Configure.bankCardAction, tap(5).getAction());
    }
}
