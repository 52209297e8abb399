/*
 * Tests the commission withdrawal end to end against the server, typing amounts into the real
 * views and reading the server's balance back. inviteFriend earns the member one commission, and
 * WithDrawActivity is opened through actionStart the way the personal center opens it. Local
 * checks (empty input, malformed input, more than the shown balance) must answer with a toast and
 * send nothing. An accepted amount lowers the server's commission, and a refused one leaves it
 * alone. The history screen is then opened from the withdraw screen's own link and must show the
 * single accepted withdrawal as pending.
 */
package com.spark.tianjisudai.activity.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.history.HistoryWithDrawActivity;
import com.spark.tianjisudai.activity.payback.PayBackTest;
import com.spark.tianjisudai.app.MyApplication;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdraw of the commission and the withdraw history. */
public class WithDrawTest extends AppTestBase {

    /**
     * Earns the member one invite's commission the way the server pays it: a friend's phone is left on
     * the member's invite page (the promotion's REGISTER_LINK) and that phone logs in.
     */
    public static void inviteFriend(String token) {
        // REGISTER_LINK carries the member's invite code as an "inviter=" parameter, which the
        // invite form needs on its own.
        String link = ok("/app/uc/promotion", token).getAsJsonObject().getAsJsonObject("setting")
                .get("REGISTER_LINK").getAsString();
        String friend = newPhone();
        // indexOf + 8 skips the eight characters of "inviter=", so a link ending "?inviter=abc"
        // gives "abc"; the rest of the link after the code is kept too.
        assertTrue(h5("/h5/invite/submit", token, "inviter", link.substring(link.indexOf("inviter=") + 8),
                "phone", friend).contains("登记成功"));
        // Per the javadoc, this login is what makes the server pay the member's commission.
        login(friend);
        // Puts the member's token back on the app's current user, so requests the app makes after
        // this go out as the member.
        MyApplication.getApp().getCurrentUser().setToken(token);
    }

    private static String commission(String token) {
        // The server sends the commission as a string with two decimals, e.g. "20.00", and the
        // asserts compare that text exactly.
        return ok("/app/uc/member/detail.do", token).getAsJsonObject().get("commission").getAsString();
    }

    /**
     * Types the amount and clicks submit; any request this starts is left for the caller to
     * settle.
     */
    private static void withdraw(WithDrawActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.tvWithdraw)).setText(amount);
        screen.findViewById(R.id.btSubmit).performClick();
    }

    private static HistoryWithDrawActivity history(WithDrawActivity screen) {
        screen.findViewById(R.id.tvHistory).performClick();
        // The click only records the intent it started, so the test checks its target and starts
        // the screen itself.
        Intent intent = nextStarted(screen);
        assertEquals(HistoryWithDrawActivity.class.getName(), intent.getComponent().getClassName());
        return start(HistoryWithDrawActivity.class, intent);
    }

    @Test
    public void withdrawWithinTheBalanceAndTheHistory() {
        String token = login();
        inviteFriend(token);
        // One invite pays 20.00 here; the amounts below are chosen around that balance.
        assertEquals("20.00", commission(token));
        // The personal center passes the commission it shows.
        Activity center = start(Activity.class);
        // actionStart takes a double, so "20.00" becomes 20.0, which the screen shows as "￥20.0
        // 元".
        WithDrawActivity.actionStart(center, Double.parseDouble(commission(token)));
        WithDrawActivity screen = start(WithDrawActivity.class, nextStarted(center));
        assertEquals("￥20.0  元", ((TextView) screen.findViewById(R.id.tvMoney)).getText().toString());

        // The checks run in this order: empty input first, then input that is not a number, then
        // an amount above the shown balance of 20.0.
        withdraw(screen, "");
        assertEquals("请输入提现金额！", toast());
        withdraw(screen, ".");
        assertEquals("请输入正确的提现金额！", toast());
        withdraw(screen, "25");
        assertEquals("提现金额不能高于账户余额！", toast());
        // Had the refused 25 gone to the server, its reply toast would replace this one once the
        // queue is settled.
        settle();
        assertEquals("no request goes out", "提现金额不能高于账户余额！", toast());

        withdraw(screen, "5");
        // Waits for the server's reply toast; 20.00 less 5 leaves the 15.00 checked next.
        settle(() -> "提现申请已提交".equals(toast()));
        assertEquals("15.00", commission(token));
        assertFalse(screen.isFinishing());

        // The screen still shows 20; the server refuses what is above the balance left.
        withdraw(screen, "16");
        // The server answers with its own message and the balance stays 15.00, since 16 is above
        // it.
        settle(() -> "提现金额不能超过佣金余额".equals(toast()));
        assertEquals("15.00", commission(token));

        HistoryWithDrawActivity history = history(screen);
        RecyclerView rows = history.findViewById(R.id.rvHistory);
        // The list loads from the server, so the test waits until it holds exactly one row: the
        // accepted 5, with nothing for the refused 16.
        settle(() -> rows.getAdapter().getItemCount() == 1);
        // The list must be laid out before getChildAt can return a row view.
        PayBackTest.layOut(rows);
        View row = rows.getChildAt(0);
        assertEquals("5元", ((TextView) row.findViewById(R.id.tvMoney)).getText().toString());
        // A new withdrawal is still in processing ("处理中") right after it is submitted.
        assertEquals("处理中", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        // The row's date is today in ISO form (yyyy-MM-dd), with surrounding spaces trimmed before
        // the compare.
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.tvDate)).getText().toString().trim());
    }
}
