/*
 * Drives MessageCodeActivity, reached from PayBackActivity, and checks the borrow's state on the
 * server after each code. A member is logged in with a known phone, so smsCode can read the real
 * code back. PayBackTest brings the borrow to the repay stage and opens the pay-back screen. The
 * intent that screen starts is then used to build the code screen. A blank code, then a wrong one,
 * then the right one are submitted, and the server's borrow detail is compared after each.
 */
package com.spark.tianjisudai.activity.about;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.payback.PayBackActivity;
import com.spark.tianjisudai.activity.payback.PayBackTest;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS confirmation of a repay or a renewal started on PayBackActivity. */
public class MessageCodeTest extends AppTestBase {

    private static MessageCodeActivity submit(MessageCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.edt_code)).setText(code);
        // ButterKnife's click listener takes one click per frame: let the last one's frame pass.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the same screen so a call can be chained; the tests ignore the value.
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    private static JsonObject borrow(String token, String borrowNo) {
        return ok("/app/uc/borrow/detail.do", token, "borrowNo", borrowNo).getAsJsonObject();
    }

    @Test
    public void repayIsConfirmedWithTheSmsCode() {
        String phone = newPhone();
        String token = login(phone);
        String borrowNo = PayBackTest.toRepay(token, phone, 1000, 7);
        PayBackActivity payBack = PayBackTest.openFromMain();
        PayBackTest.payAndConfirm(payBack);
        MessageCodeActivity screen = start(MessageCodeActivity.class, awaitStarted(payBack));

        submit(screen, "  ");
        assertEquals("验证不能为空", toast());
        // The blank code is refused in the app, with no server call, so the button stays enabled
        // for another try.
        assertTrue(screen.findViewById(R.id.btnSubmit).isEnabled());

        String code = smsCode(phone);
        // Choosing whichever of two fixed codes differs from the real one guarantees a wrong code.
        submit(screen, "000000".equals(code) ? "111111" : "000000");
        settle(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.btnSubmit).isEnabled());
        // A rejected code leaves the borrow's status at its value before the submit.
        assertEquals("5", borrow(token, borrowNo).get("status").getAsString());

        submit(screen, code);
        // The screen finishes only after the server accepts the code, so waiting on isFinishing
        // waits for the reply.
        settle(screen::isFinishing);
        assertEquals("还款成功", toast());
        assertEquals("6", borrow(token, borrowNo).get("status").getAsString());
        assertEquals("1000", ok("/app/uc/borrow/info.do", token).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void renewalMovesTheRepayDateByTheChosenDays() {
        String phone = newPhone();
        String token = login(phone);
        String borrowNo = PayBackTest.toRepay(token, phone, 1000, 7);
        PayBackActivity payBack = PayBackTest.open(borrowNo);
        payBack.findViewById(R.id.btRenewal).performClick();
        RecyclerView days = payBack.findViewById(R.id.rvRenewalDays);
        PayBackTest.layOut(days);
        // Index 1 is the second renewal option; the RecyclerView has children only after layOut
        // has run.
        days.getChildAt(1).performClick();
        PayBackTest.payAndConfirm(payBack);
        Intent intent = awaitStarted(payBack);
        // The chosen days travel to the code screen as the "renewal" extra, and the submit uses
        // them.
        assertEquals(14, intent.getIntExtra("renewal", 0));
        MessageCodeActivity screen = start(MessageCodeActivity.class, intent);

        submit(screen, smsCode(phone));
        settle(screen::isFinishing);
        // A 7-day borrow renewed by 14 days: today plus 21 days, in ISO yyyy-MM-dd form as
        // LocalDate prints it and the server stores it.
        String repayDate = LocalDate.now().plusDays(7 + 14).toString();
        assertEquals("续期成功，新的还款日为" + repayDate, toast());
        JsonObject renewed = borrow(token, borrowNo);
        // After a renewal the status stays the same, unlike a repay, where it moves from "5" to
        // "6".
        assertEquals("5", renewed.get("status").getAsString());
        assertEquals(repayDate, renewed.get("repay_date").getAsString());
        assertEquals("14", renewed.get("renewal_day").getAsString());
        assertEquals("140.00", renewed.get("renewal_amount").getAsString());
    }
}
