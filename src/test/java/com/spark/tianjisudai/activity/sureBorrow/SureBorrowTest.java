/*
 * Tests the borrow application screen reached from home. open passes the member's credits, taps
 * the home amount button and starts SureBorrowActivity with the Intent MainActivity sent. apply
 * taps the borrow button and, after checking the message, answers the confirmation dialog. The
 * tests read the fee fields and check how the server's answer, success or refusal, decides whether
 * the screen moves on to the progress screen.
 */
package com.spark.tianjisudai.activity.sureBorrow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.home.MainActivity;
import com.spark.tianjisudai.activity.home.MainTest;
import com.spark.tianjisudai.activity.supply.SupplyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Apply: SureBorrowActivity, opened by the home amount button, shows the fees and applies. */
public class SureBorrowTest extends AppTestBase {

    /** A member whose credits have passed taps "借1500元" on home; returns the confirmation screen. */
    private static SureBorrowActivity open(String token, String phone) throws Exception {
        passAllCredits(token, phone);
        MainActivity main = MainTest.openMain();
        // The tv_2000 button is the one tapped; the amounts checked below show that it asks for
        // 1500.
        main.findViewById(R.id.tv_2000).performClick();
        Intent sure = awaitStarted(main);
        assertEquals(SureBorrowActivity.class.getName(), sure.getComponent().getClassName());
        return start(SureBorrowActivity.class, sure);
    }

    private static String text(SureBorrowActivity sure, int id) {
        return ((TextView) sure.findViewById(id)).getText().toString();
    }

    /** Taps "申请借款" and answers the confirmation dialog with the given button. */
    private static void apply(SureBorrowActivity sure, int button) {
        sure.findViewById(R.id.btBorrow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing before its button is clicked; getLatestDialog returns the one
        // this click opened.
        assertTrue(dialog.isShowing());
        assertEquals("您即将要申请借款，是否继续？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    @Test
    public void feesShownThenApplyOpensTheProgress() throws Exception {
        String phone = newPhone();
        String token = login(phone);
        SureBorrowActivity sure = open(token, phone);
        // 1500 yuan for 7 days at the server's daily rates: review 0.002, service 0.003, interest 0.001.
        assertEquals("1500", text(sure, R.id.tvMoney));
        assertEquals("7天", text(sure, R.id.tvDay));
        // Each fee is 1500 x 7 x its rate: 21.0, 31.5 and 10.5. The amount received is 1500 - 21.0
        // - 31.5 = 1447.5, and the amount to repay is 1500 + 10.5 = 1510.5.
        assertEquals("21.0", text(sure, R.id.tv_shenhe));
        assertEquals("31.5", text(sure, R.id.tv_fuwu));
        assertEquals("10.5", text(sure, R.id.tv_lixi));
        assertEquals("1447.5", text(sure, R.id.tv_toget));
        assertEquals("1510.5", text(sure, R.id.tvTotal));

        apply(sure, DialogInterface.BUTTON_POSITIVE);
        Intent supply = awaitStarted(sure);
        assertEquals(SupplyActivity.class.getName(), supply.getComponent().getClassName());
        assertEquals("申请借款成功！", toast());
        // On success the screen closes after starting SupplyActivity with the new borrow number as
        // an extra.
        assertTrue(sure.isFinishing());
        JsonObject borrow = ok("/app/uc/borrow/detail.do", token, "borrowNo", supply.getStringExtra("borrowNo"))
                .getAsJsonObject();
        // The server stored the borrow at status 1, with the principal and days the screen showed.
        assertEquals("1", borrow.get("status").getAsString());
        assertEquals("1500.00", borrow.get("principal").getAsString());
        assertEquals("7", borrow.get("cycle_day").getAsString());
    }

    @Test
    public void cancelledOrRefusedApplicationStaysOnTheScreen() throws Exception {
        String phone = newPhone();
        String token = login(phone);
        SureBorrowActivity sure = open(token, phone);

        // The user changes his mind in the dialog: nothing is sent.
        apply(sure, DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertNull(nextStarted(sure));
        // The server lists no borrow for this member.
        assertEquals(0, ok("/app/uc/borrow/all.do", token).getAsJsonArray().size());

        // A borrow opened meanwhile (another device): the server refuses and its message is shown.
        applyBorrow(token, 1000, 14);
        apply(sure, DialogInterface.BUTTON_POSITIVE);
        settle(() -> "您已有一笔借款在进行中".equals(toast()));
        assertNull(nextStarted(sure));
        assertFalse(sure.isFinishing());
        // Still one borrow: the refused application added nothing.
        assertEquals(1, ok("/app/uc/borrow/all.do", token).getAsJsonArray().size());
    }
}
