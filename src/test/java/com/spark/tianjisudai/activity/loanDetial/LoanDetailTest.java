/*
 * Robolectric tests for the loan detail screen through a borrow's life: in review, to confirm,
 * awaiting disbursement, awaiting repayment, overdue, completed and rejected. open launches the
 * screen through actionStart from a bare activity, just as the list does, and waits until a status
 * is shown. Each state change is made on the server first, then a fresh screen is opened to read
 * it. The fee figures are days times amount times the rates 0.002 (review), 0.003 (service) and
 * 0.001 (interest).
 */
package com.spark.tianjisudai.activity.loanDetial;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Loan detail: the fees, the status texts and the cancel button that only shows before disbursement. */
public class LoanDetailTest extends AppTestBase {

    private static String text(LoanDetialActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The detail screen as the loan list opens it, once the borrow is shown. */
    private static LoanDetialActivity open(String borrowNo) {
        // A plain activity only serves as the context that actionStart launches from.
        Activity list = start(Activity.class);
        LoanDetialActivity.actionStart(list, borrowNo);
        LoanDetialActivity detail = start(LoanDetialActivity.class, nextStarted(list));
        settle(() -> !text(detail, R.id.tvStatus).isEmpty());
        return detail;
    }

    private static void assertShows(LoanDetialActivity detail, String status, int cancelVisibility) {
        assertEquals(status, text(detail, R.id.tvStatus));
        assertEquals(cancelVisibility, detail.findViewById(R.id.btCancle).getVisibility());
    }

    private static void assertFees(LoanDetialActivity detail, String shenhe, String fuwu, String lixi, String pay) {
        assertEquals(shenhe, text(detail, R.id.tvShenhe));
        assertEquals(fuwu, text(detail, R.id.tvFuwu));
        assertEquals(lixi, text(detail, R.id.tvLixi));
        assertEquals(pay, text(detail, R.id.tvPay));
    }

    @Test
    public void feesAndStatusTextsThroughTheBorrowsLife() {
        String phone = newPhone();
        String token = login(phone);
        passAllCredits(token, phone);
        String borrowNo = applyBorrow(token, 1000, 14);
        // In review the amount is the applied principal (final amount "0"); fees are days x amount x rate.
        LoanDetialActivity detail = open(borrowNo);
        assertShows(detail, "审核中", View.VISIBLE);
        assertEquals(borrowNo, text(detail, R.id.tvOrderSn));
        assertEquals("1000.0元", text(detail, R.id.tvMoney));
        assertEquals("14天", text(detail, R.id.tvDays));
        assertEquals(LocalDate.now().toString(), text(detail, R.id.tvDate).trim());
        // 14 days on 1000 gives 28.0, 42.0 and 14.0; the amount due is the principal plus interest
        // only, 1014.0.
        assertFees(detail, "28.0", "42.0", "14.0", "1014.0元");

        approve(borrowNo, 800);
        assertShows(open(borrowNo), "待确认", View.VISIBLE);

        // Confirmed at 800: the fees follow the final amount.
        ok("/app/uc/borrow/confirm.do", token, "borrowNo", borrowNo, "finalMoney", "800");
        detail = open(borrowNo);
        assertShows(detail, "待放款", View.VISIBLE);
        assertEquals("800.0元", text(detail, R.id.tvMoney));
        // At 800 the same 14 days give 22.4, 33.6 and 11.2, and 800 plus 11.2 is 811.2.
        assertFees(detail, "22.4", "33.6", "11.2", "811.2元");

        // From disbursement on there is nothing to cancel.
        disburse(borrowNo);
        detail = open(borrowNo);
        assertShows(detail, "待还款", View.GONE);
        // The due date is the disbursement day plus the borrow's 14 days.
        assertEquals(LocalDate.now().plusDays(14).toString(), text(detail, R.id.tvExpectDay));
        assertTrue(text(detail, R.id.tvPayDay).startsWith(LocalDate.now().toString()));

        // The admin call marks the borrow as two days overdue; it needs no member token.
        ok("/admin/overdue", null, "borrowNo", borrowNo, "days", "2");
        assertShows(open(borrowNo), "已逾期", View.GONE);

        ok("/app/uc/borrow/repay.do", token, "borrowNo", borrowNo);
        ok("/app/uc/borrow/confirm/repay.do", token, "borrowNo", borrowNo, "vericode", smsCode(phone));
        detail = open(borrowNo);
        assertShows(detail, "已完成", View.GONE);
        assertTrue(text(detail, R.id.tvRealDay).startsWith(LocalDate.now().toString()));

        String rejected = applyBorrow(token, 500, 7);
        ok("/admin/reject", null, "borrowNo", rejected);
        assertShows(open(rejected), "不通过", View.GONE);
    }

    @Test
    public void cancelOnAStaleScreenAfterDisbursementIsRefused() {
        String phone = newPhone();
        String token = login(phone);
        passAllCredits(token, phone);
        String borrowNo = applyBorrow(token, 1000, 7);
        approve(borrowNo, 1000);
        ok("/app/uc/borrow/confirm.do", token, "borrowNo", borrowNo, "finalMoney", "1000");
        // The screen opens while the borrow still awaits disbursement, so the cancel button is
        // visible.
        LoanDetialActivity detail = open(borrowNo);
        assertShows(detail, "待放款", View.VISIBLE);

        // The back office disburses while the screen is open; the cancel is refused with the server's message.
        disburse(borrowNo);
        detail.findViewById(R.id.btCancle).performClick();
        settle(() -> "当前借款状态不能取消".equals(toast()));
        // After the refusal the server still holds status "5", the disbursed state.
        assertEquals("5", ok("/app/uc/borrow/detail.do", token, "borrowNo", borrowNo).getAsJsonObject()
                .get("status").getAsString());
    }
}
