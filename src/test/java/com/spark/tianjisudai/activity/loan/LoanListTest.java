/*
 * Robolectric test for the loan list and its detail screen, covering the cancel path. The server
 * is seeded with one borrow that was renewed and then repaid, and a newer one left in review. The
 * test checks that the list shows them newest first, opens the detail from the first row, cancels
 * there, and confirms the status change on the server.
 */
package com.spark.tianjisudai.activity.loan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.loanDetial.LoanDetialActivity;
import com.spark.tianjisudai.activity.payback.PayBackTest;

import org.junit.Test;

import config.Configure;

import static org.junit.Assert.assertEquals;

/** Loan list and detail with cancel: the member's borrows, newest first, open their detail. */
public class LoanListTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpensTheDetailWhereTheBorrowIsCancelled() {
        String phone = newPhone();
        String token = login(phone);
        // An earlier borrow, renewed by 7 days and repaid; then one in review.
        String repaid = PayBackTest.toRepay(token, phone, 800, 7);
        ok("/app/uc/borrow/renewal.do", token, "borrowNo", repaid, "renewalday", "7");
        ok("/app/uc/borrow/confirm/renewal.do", token, "borrowNo", repaid, "vericode", smsCode(phone));
        ok("/app/uc/borrow/repay.do", token, "borrowNo", repaid);
        ok("/app/uc/borrow/confirm/repay.do", token, "borrowNo", repaid, "vericode", smsCode(phone));
        String inReview = applyBorrow(token, 1500, 14);

        // The personal center's loan row starts the screen by its action.
        LoanListActivity list = start(LoanListActivity.class, new Intent(Configure.loanAction));
        RecyclerView rows = list.findViewById(R.id.rvLoan);
        // The adapter count is read first; layOut then lays the rows out so getChildAt returns
        // views.
        settle(() -> rows.getAdapter().getItemCount() == 2);
        PayBackTest.layOut(rows);
        View first = rows.getChildAt(0);
        assertEquals(inReview, text(first, R.id.tvOrderSn));
        assertEquals("1500元", text(first, R.id.tvMoney));
        assertEquals("14天", text(first, R.id.tvDays));
        assertEquals("审核中", text(first, R.id.tvStatus));
        View second = rows.getChildAt(1);
        assertEquals(repaid, text(second, R.id.tvOrderSn));
        assertEquals("800元", text(second, R.id.tvMoney));
        // The repaid borrow shows 14 days: its 7 days plus the 7-day renewal.
        assertEquals("14天", text(second, R.id.tvDays));
        assertEquals("已完成", text(second, R.id.tvStatus));

        first.performClick();
        // The row click only starts the intent; the test starts the detail screen from it itself.
        Intent intent = nextStarted(list);
        assertEquals(LoanDetialActivity.class.getName(), intent.getComponent().getClassName());
        LoanDetialActivity detail = start(LoanDetialActivity.class, intent);
        settle(() -> text(detail.findViewById(android.R.id.content), R.id.tvOrderSn).equals(inReview));
        assertEquals("审核中", text(detail.findViewById(android.R.id.content), R.id.tvStatus));
        View cancel = detail.findViewById(R.id.btCancle);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        settle(() -> "已取消".equals(text(detail.findViewById(android.R.id.content), R.id.tvStatus)));
        assertEquals("借款已取消", toast());
        assertEquals(View.GONE, cancel.getVisibility());
        // The server records a cancelled borrow as status "-1".
        assertEquals("-1", ok("/app/uc/borrow/detail.do", token, "borrowNo", inReview).getAsJsonObject()
                .get("status").getAsString());
    }
}
