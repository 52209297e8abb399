/*
 * Exercises the repay and renewal screen against the test server for borrows that toRepay has
 * brought to the disbursed state. Each test opens PayBackActivity either from MainActivity or
 * through its actionStart on a plain host, and waits in shown until llStatus holds a card. It then
 * reads the card's fields, drives the renewal page and the confirmation dialog, and checks both
 * the Intent handed to MessageCodeActivity and the SMS purpose the server logged. The static
 * helpers are public so other tests can reuse the same setup and clicks.
 */
package com.spark.tianjisudai.activity.payback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.about.MessageCodeActivity;
import com.spark.tianjisudai.activity.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repay/renew: the status cards, the renewal days and date, the repay and renewal buttons. */
public class PayBackTest extends AppTestBase {

    /** A member's borrow of amount for days, approved, confirmed and disbursed (status 5); returns its borrow_no. */
    public static String toRepay(String token, String phone, int amount, int days) {
        // Walks the borrow through the server states in order: credits passed, applied, approved
        // at the full amount, confirmed for that same amount, then disbursed.
        passAllCredits(token, phone);
        String borrowNo = applyBorrow(token, amount, days);
        approve(borrowNo, amount);
        ok("/app/uc/borrow/confirm.do", token, "borrowNo", borrowNo, "finalMoney", String.valueOf(amount));
        disburse(borrowNo);
        return borrowNo;
    }

    /** PayBackActivity as MainActivity opens it for a borrow to repay (info code 3000), once its card is shown. */
    public static PayBackActivity openFromMain() {
        // MainActivity starts PayBackActivity itself when there is a borrow to repay; the
        // assertion fails if it routed anywhere else.
        Intent intent = awaitStarted(start(MainActivity.class));
        assertEquals(PayBackActivity.class.getName(), intent.getComponent().getClassName());
        return shown(start(PayBackActivity.class, intent));
    }

    /** PayBackActivity started for the borrow by its own actionStart, as OneFragment does, once its card is shown. */
    public static PayBackActivity open(String borrowNo) {
        // A plain Activity serves as the caller; the Intent that actionStart sends from it is
        // taken back with nextStarted and used to start the screen.
        Activity host = start(Activity.class);
        PayBackActivity.actionStart(host, borrowNo);
        return shown(start(PayBackActivity.class, nextStarted(host)));
    }

    private static PayBackActivity shown(PayBackActivity payBack) {
        // Returns only once llStatus has a child, that is once the screen has put up its card;
        // reading fields earlier would find nothing.
        settle(() -> payBack.llStatus.getChildCount() > 0);
        return payBack;
    }

    /** Clicks the bottom button and the confirmation dialog's positive button. */
    public static void payAndConfirm(PayBackActivity payBack) {
        // The dialog is taken as the latest one Robolectric saw, so this must run right after the
        // click that opens it.
        payBack.findViewById(R.id.btPayBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Measures and lays out a view (a RecyclerView makes its rows), as a frame would. */
    public static void layOut(View view) {
        // Exact 1000 by 400 pixel specs give the view a definite size, so a RecyclerView binds its
        // visible rows and getChildAt returns them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 400);
    }

    private static View card(PayBackActivity payBack) {
        // The status area shows one card at a time at index 0; the renewal page replaces the
        // normal card there, and back puts the normal card back.
        return payBack.llStatus.getChildAt(0);
    }

    /** The texts a view draws, in order. */
    private static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        // Robolectric's shadow canvas records every drawText call, and its history is read back in
        // drawing order.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static String day(int plus) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form the cards are expected to show; plus is
        // an offset in days from today.
        return LocalDate.now().plusDays(plus).toString();
    }

    @Test
    public void normalCardRepayOpensSmsConfirmation() {
        String phone = newPhone();
        String token = login(phone);
        String borrowNo = toRepay(token, phone, 1000, 7);
        PayBackActivity payBack = openFromMain();

        View card = card(payBack);
        // 1000 for 7 days: interest 7.0 (1000 x 7 x 0.001), total 1007.0, due 7 days from today
        // with 7 days left.
        assertEquals("1000.0", text(card, R.id.tvPrincipal));
        assertEquals("7.0", text(card, R.id.tvLixi));
        assertEquals("1007.0", text(card, R.id.tvTotal));
        assertEquals(day(7), text(card, R.id.tvAppointDay));
        assertEquals("7", text(card, R.id.tvRemaindDay));
        // The health bar draws its countdown, its label and the due date as canvas text, so they
        // are read through drawnTexts rather than from TextViews.
        assertEquals(Arrays.asList("7", "还款倒计时(天)", "到期还款日：" + day(7)), drawnTexts(card.findViewById(R.id.health_bar)));

        // Cancelling the confirmation sends nothing.
        payBack.findViewById(R.id.btPayBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // settle first lets pending work run, so a late start after the cancel would still show up
        // here.
        assertNull(nextStarted(payBack));

        payAndConfirm(payBack);
        Intent code = awaitStarted(payBack);
        assertEquals(MessageCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(borrowNo, code.getStringExtra("borrowNo"));
        assertEquals(1, code.getIntExtra("code", 0));
        assertTrue(payBack.isFinishing());
        // The server logged an SMS for this phone with a repay purpose tied to this borrow, so
        // confirming requested the code.
        assertEquals("repay:" + borrowNo, ok("/admin/sms", null, "phone", phone).getAsJsonObject().get("purpose").getAsString());
    }

    @Test
    public void renewalPagePricesTheDaysAndMovesTheDate() {
        String phone = newPhone();
        String token = login(phone);
        String borrowNo = toRepay(token, phone, 1000, 7);
        PayBackActivity payBack = open(borrowNo);
        View normal = card(payBack);

        payBack.findViewById(R.id.btRenewal).performClick();
        View page = card(payBack);
        // Renewal costs 10.0 per day on this 1000 borrow: 7 days give 70.0, and the new date is
        // the old due date (day 7) plus 7.
        assertEquals("￥70.0", text(page, R.id.tvRenewalTotal));
        assertEquals(day(7 + 7), text(page, R.id.tvRenewalDate));
        assertEquals("立即支付", ((TextView) payBack.findViewById(R.id.btPayBack)).getText().toString());

        // The second option (14 days) moves the date by 14 days and takes the selection.
        RecyclerView days = page.findViewById(R.id.rvRenewalDays);
        // Rows exist only after layout; row 1 is the 14-day option.
        layOut(days);
        assertEquals("14", text(days.getChildAt(1), R.id.tvContent));
        days.getChildAt(1).performClick();
        // Laid out again so the rows are rebound with the new selection.
        layOut(days);
        assertEquals(day(7 + 14), text(page, R.id.tvRenewalDate));
        assertEquals("￥140.0", text(page, R.id.tvRenewalTotal));
        assertEquals("140.0", text(page, R.id.tv_xuqifee));
        assertTrue(days.getChildAt(1).findViewById(R.id.rl).isSelected());
        assertFalse(days.getChildAt(0).findViewById(R.id.rl).isSelected());

        // Back returns to the normal card in repay mode; the chosen days are kept for the renewal.
        payBack.findViewById(R.id.btBack).performClick();
        // Back shows the very same normal card object, not a new one.
        assertEquals(normal, card(payBack));
        assertEquals("立即还款", ((TextView) payBack.findViewById(R.id.btPayBack)).getText().toString());
        payBack.findViewById(R.id.btRenewal).performClick();
        // Opening the renewal page again keeps the 14 days chosen before, as the Intent's renewal
        // extra shows.
        payAndConfirm(payBack);
        Intent code = awaitStarted(payBack);
        // Extra code 2 marks the renewal path here, against 1 for repayment in the first test.
        assertEquals(2, code.getIntExtra("code", 0));
        assertEquals(14, code.getIntExtra("renewal", 0));
        assertEquals(borrowNo, code.getStringExtra("borrowNo"));
        assertEquals("renewal:" + borrowNo, ok("/admin/sms", null, "phone", phone).getAsJsonObject().get("purpose").getAsString());

        // The screen stays, reloads the borrow and is back on its card in repay mode.
        settle(() -> card(payBack) == normal);
        assertFalse(payBack.isFinishing());
        assertEquals("立即还款", ((TextView) payBack.findViewById(R.id.btPayBack)).getText().toString());
    }

    @Test
    public void overdueAndRenewedCardsAndTheWrongStatus() {
        String phone = newPhone();
        String token = login(phone);
        String borrowNo = toRepay(token, phone, 1000, 7);
        // Makes the borrow 3 days overdue on the server: the due date becomes three days ago and
        // the total 1030.0.
        ok("/admin/overdue", null, "borrowNo", borrowNo, "days", "3");
        PayBackActivity payBack = open(borrowNo);
        View card = card(payBack);
        assertEquals("3", text(card, R.id.tvSOverdueDay));
        assertEquals(day(-3), text(card, R.id.tvSOverdueAppointDate));
        assertEquals("1030.0", text(card, R.id.tvSOverdueTotal));
        // An overdue borrow cannot be renewed: a toast, and the page stays.
        payBack.findViewById(R.id.btRenewal).performClick();
        // Refused at once on the client; the normal card stays in place.
        assertEquals("当前借款已逾期，您无法续期!", toast());
        assertEquals(card, card(payBack));

        // A borrow renewed by 7 days shows the renewed card with the moved date.
        phone = newPhone();
        token = login(phone);
        borrowNo = toRepay(token, phone, 1000, 7);
        // Renews by 7 days and confirms with the SMS code, so the due date moves from day 7 to day
        // 14 while the total stays 1007.0.
        ok("/app/uc/borrow/renewal.do", token, "borrowNo", borrowNo, "renewalday", "7");
        ok("/app/uc/borrow/confirm/renewal.do", token, "borrowNo", borrowNo, "vericode", smsCode(phone));
        payBack = open(borrowNo);
        card = card(payBack);
        assertEquals("7", text(card, R.id.tvSRenewalDay));
        assertEquals(day(14), text(card, R.id.tvSRenewalAppointDate));
        assertEquals("1007.0", text(card, R.id.tvTotal));

        // Opened for a borrow that is not to be repaid (in review), the screen says so and closes.
        phone = newPhone();
        token = login(phone);
        passAllCredits(token, phone);
        // A borrow that is only applied for, never approved, is still in review; the earlier
        // payBack serves as the caller.
        PayBackActivity.actionStart(payBack, applyBorrow(token, 1000, 7));
        PayBackActivity wrong = start(PayBackActivity.class, nextStarted(payBack));
        settle(() -> wrong.isFinishing());
        assertEquals("借款状态有误！！", toast());
    }
}
