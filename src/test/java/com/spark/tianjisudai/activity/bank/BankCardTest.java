/*
 * Drives the bound-card list and the add-card screen against the server, then checks the stored
 * card with a direct detail call. The list's adapter holds one row per card plus a footer, so its
 * count tells whether a card is shown. Adding a card opens a popup with a number picker, which the
 * test works with real touch events before confirming. Some validation messages are read right
 * after the click, and others are awaited on the looper.
 */
package com.spark.tianjisudai.activity.bank;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.addBank.AddBankActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import config.Configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank card: the bound card shown and unbound (BankListActivity), a card added with the bank picker (AddBankActivity). */
public class BankCardTest extends AppTestBase {


    private static JsonObject card(String token) {
        JsonObject reply = call("/app/uc/bankcard/detail.do", token);
        // A non-zero code, such as when no card is bound, yields null instead of the data.
        return reply.get("code").getAsInt() == 0 ? reply.getAsJsonObject("data") : null;
    }

    private static View row(BankListActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.rvBankList);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // callers wait for the row count first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(BankListActivity page) {
        // The count includes the footer: one bound card gives 2, none gives 1.
        return ((RecyclerView) page.findViewById(R.id.rvBankList)).getAdapter().getItemCount();
    }

    /** The "add a card" footer below the card rows. */
    private static void tapFooter(BankListActivity page) {
        ((ViewGroup) row(page, rows(page) - 1)).getChildAt(0).performClick();
    }

    /** The loading popup shown while the bank list is fetched has gone. */
    private static void banksLoaded() {
        // The latest dialog is taken to be the loading popup, so this must run before any other
        // dialog is shown.
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user opens the bank picker, taps the row below the middle one (the next bank) and confirms. */
    private static void pickNextBank(AddBankActivity page) {
        page.findViewById(R.id.etBankName).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View picker = popup.findViewById(R.id.npv);
        // Lets the popup lay out, so the picker has a height before it is touched.
        settle();
        long now = SystemClock.uptimeMillis();
        // A tap 4 px above the picker's bottom edge lands below the middle row. DOWN and UP at the
        // same point 50 ms apart make a tap, not a drag.
        float y = picker.getHeight() - 4;
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        popup.findViewById(R.id.btSure).performClick();
    }

    private static String submit(AddBankActivity page, String cardNo) {
        ((EditText) page.findViewById(R.id.etBankNumber)).setText(cardNo);
        page.findViewById(R.id.btSubmit).performClick();
        // Returns the latest toast straight after the click. That only suits messages shown at
        // once; toasts that follow a server reply must be awaited.
        return toast();
    }

    @Test
    public void theBoundCardIsShownUnboundAndANewOneAddedWithThePicker() {
        String token = login();
        // The card is bound on the server before the list opens, so the first load already shows
        // it.
        bindCard(token);
        BankListActivity list = start(BankListActivity.class, new Intent(Configure.bankCardAction));
        settle(() -> rows(list) == 2);
        assertEquals("工商银行", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        // The number is shown in groups of four: "6222020200112233445" becomes "6222 0202 0011
        // 2233 445".
        assertEquals("6222 0202 0011 2233 445", ((TextView) row(list, 0).findViewById(R.id.tvNumber)).getText().toString());
        tapFooter(list);
        // With a card bound, the footer only shows this message; no activity is started, which is
        // why the later nextStarted returns the add screen.
        assertEquals("请先解绑银行卡！", toast());

        row(list, 0).findViewById(R.id.tvUnbind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> rows(list) == 1);
        assertEquals("尚未绑定银行卡", toast());
        assertEquals(null, card(token));

        tapFooter(list);
        Intent add = nextStarted(list);
        assertEquals(AddBankActivity.class.getName(), add.getComponent().getClassName());
        AddBankActivity page = start(AddBankActivity.class, add);
        banksLoaded();
        pickNextBank(page);
        assertEquals("农业银行", ((TextView) page.findViewById(R.id.etBankName)).getText().toString());
        submit(page, "6228480012345678901");
        settle(() -> "绑卡成功".equals(toast()));
        assertTrue(page.isFinishing());
        // The picker fills in both the name and the bank code, and the code is what the server
        // stores.
        assertEquals("ABC", card(token).get("bankCode").getAsString());
        assertEquals("6228480012345678901", card(token).get("cardNo").getAsString());
    }

    @Test
    public void aCardNeedsABankFromThePickerAndAWellFormedNumber() {
        String token = login();
        AddBankActivity page = start(AddBankActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddBankActivity.class));
        banksLoaded();
        // The bank name is checked before the number, so a valid number still gets the name
        // message.
        assertEquals("请填写银行名称！", submit(page, "6228480012345678901"));
        pickNextBank(page);
        assertEquals("请填写银行卡号！", submit(page, ""));
        // This message is awaited rather than read at once, because it may only come after a
        // reply.
        submit(page, "6228 48");
        settle(() -> "银行卡号格式不正确".equals(toast()));
        assertFalse(page.isFinishing());
        // No input made it to a stored card.
        assertEquals(null, card(token));
    }
}
