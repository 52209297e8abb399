/*
 * Tests the confirm-amount screen for a borrow of 1000 approved at 800. open builds that borrow on
 * the server, gets the Intent through the progress screen's button and starts SureMoneyActivity.
 * It stores the member token and the borrow number in fields that status then uses to read the
 * borrow's server status, so status only works after open. The tests type amounts, read the three
 * fee fields and check whether a confirmation reaches the server.
 */
package com.spark.tianjisudai.activity.sureMoney;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.supply.SupplyTest;
import com.spark.tianjisudai.activity.web.HtmlActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Confirm amount: SureMoneyActivity, opened from the progress screen's step at status 3. */
public class SureMoneyTest extends AppTestBase {

    /**
     * Set by open and read by status; both stay null until open runs.
     */
    private String token;
    private String borrowNo;

    /** A borrow of 1000 yuan for 7 days, approved at 800; its confirm-amount screen once loaded. */
    private SureMoneyActivity open() throws Exception {
        String phone = newPhone();
        token = login(phone);
        passAllCredits(token, phone);
        borrowNo = applyBorrow(token, 1000, 7);
        approve(borrowNo, 800);
        Intent intent = SupplyTest.sureMoneyIntent(borrowNo);
        SureMoneyActivity sure = start(SureMoneyActivity.class, intent);
        // The borrow detail and the agreement text are loaded.
        quiet();
        // The hint names the approved 800 as the upper limit.
        assertEquals("可修改但不超过800元", text(sure, R.id.tvInfo));
        return sure;
    }

    private static String text(SureMoneyActivity sure, int id) {
        return ((TextView) sure.findViewById(id)).getText().toString();
    }

    private static void type(SureMoneyActivity sure, String amount) {
        ((EditText) sure.findViewById(R.id.tvMoney)).setText(amount);
    }

    /** Review, service and interest fee as shown. */
    private static String fees(SureMoneyActivity sure) {
        return text(sure, R.id.tvShenhe) + " " + text(sure, R.id.tvfuwu) + " " + text(sure, R.id.tvlixi);
    }

    private String status() {
        return ok("/app/uc/borrow/detail.do", token, "borrowNo", borrowNo).getAsJsonObject().get("status").getAsString();
    }

    @Test
    public void confirmAnAmountWithTheAgreement() throws Exception {
        SureMoneyActivity sure = open();
        assertEquals("800", text(sure, R.id.tvMoney));
        assertEquals("7天", text(sure, R.id.tvDays));
        // 800 x 7 days x 0.002 / 0.003 / 0.001
        assertEquals("11.2 16.8 5.6", fees(sure));

        sure.findViewById(R.id.btSure).performClick();
        assertEquals("请先同意服务协议！", toast());
        // Without the agreement nothing is sent, and the borrow stays at status 3.
        assertEquals("3", status());

        sure.findViewById(R.id.tvProtocol).performClick();
        Intent agreement = nextStarted(sure);
        assertEquals(HtmlActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement page gets its title and text as extras.
        assertEquals("借款服务协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("content").contains("借款人确认借款金额"));

        type(sure, "600");
        // Typing recomputes the fees: 600 x 7 x 0.002, 0.003 and 0.001 give 8.4, 12.6 and 4.2, now
        // with a 元 suffix that the loaded values lack.
        assertEquals("8.4元 12.6元 4.2元", fees(sure));
        ((CheckBox) sure.findViewById(R.id.rbAgree)).setChecked(true);
        sure.findViewById(R.id.btSure).performClick();
        settle(sure::isFinishing);
        assertEquals("确认成功，请等待放款", toast());
        // Status 4 and a final amount of 600.00 show that the typed amount, not the approved 800,
        // was confirmed.
        assertEquals("4", status());
        assertEquals("600.00", ok("/app/uc/borrow/detail.do", token, "borrowNo", borrowNo).getAsJsonObject()
                .get("final_amount").getAsString());
    }

    @Test
    public void amountIsCappedByTheAuditLosesLeadingZerosAndMustNotBeZero() throws Exception {
        SureMoneyActivity sure = open();
        ((CheckBox) sure.findViewById(R.id.rbAgree)).setChecked(true);

        type(sure, "5000");
        // An amount above the approved 800 is replaced by 800, and the fees are those for 800.
        assertEquals("800", text(sure, R.id.tvMoney));
        assertEquals("11.2元 16.8元 5.6元", fees(sure));

        type(sure, "0300");
        // Leading zeros are dropped: 0300 becomes 300, with fees 4.2, 6.3 and 2.1.
        assertEquals("300", text(sure, R.id.tvMoney));
        assertEquals("4.2元 6.3元 2.1元", fees(sure));

        type(sure, "0");
        // A lone 0 clears the field and the fees fall to 0.0; submitting is then refused locally
        // and the status stays 3.
        assertEquals("", text(sure, R.id.tvMoney));
        assertEquals("0.0元 0.0元 0.0元", fees(sure));
        sure.findViewById(R.id.btSure).performClick();
        assertEquals("借款金额不能为0", toast());
        settle();
        assertEquals("3", status());
        assertFalse(sure.isFinishing());
    }

    @Test
    public void confirmRefusedByTheServerKeepsTheScreen() throws Exception {
        SureMoneyActivity sure = open();
        ((CheckBox) sure.findViewById(R.id.rbAgree)).setChecked(true);
        // The back office rejects the borrow while the member is on the screen.
        ok("/admin/reject", null, "borrowNo", borrowNo);
        sure.findViewById(R.id.btSure).performClick();
        // The server refuses because the borrow is now rejected; the screen stays open, starts
        // nothing, and the status reads 11.
        settle(() -> "当前借款状态不能确认金额".equals(toast()));
        assertFalse(sure.isFinishing());
        assertNull(nextStarted(sure));
        assertEquals("11", status());
    }
}
