/*
 * Tests the loan progress screen, SupplyActivity, against the test server as a borrow moves
 * through review, amount confirmation, disbursement and rejection. open starts the screen for a
 * borrow number from a throwaway Activity, and awaitStep waits for the detail reply. pull fakes a
 * drag on the refresh layout so the screen reloads after the server state was changed behind it,
 * and reached renders which step rows carry their coloured icon as a short string. sureMoneyIntent
 * chains these so other tests get the confirm-amount Intent for a borrow at status 3.
 */
package com.spark.tianjisudai.activity.supply;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.home.MainActivity;
import com.spark.tianjisudai.activity.home.MainTest;
import com.spark.tianjisudai.activity.sureMoney.SureMoneyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loan progress: SupplyActivity's steps by borrow status, pull-down refresh, the step button. */
public class SupplyTest extends AppTestBase {

    /** The progress screen for a borrow, started with the Intent SupplyActivity.actionStart builds. */
    public static SupplyActivity open(String borrowNo) {
        // A Robolectric-built Activity gives actionStart a caller whose started Intent nextStarted
        // can return.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SupplyActivity.actionStart(caller, borrowNo);
        return start(SupplyActivity.class, nextStarted(caller));
    }

    /**
     * Waits until the borrow detail reply has arrived (the screen's loading dialog is closed) and the step
     * button reads the step's name. The steps are shared state, so the button may show the step of an
     * earlier screen before the reply.
     */
    public static void awaitStep(SupplyActivity supply, String step) {
        Button button = supply.findViewById(R.id.btOperate);
        settle(() -> !ShadowDialog.getLatestDialog().isShowing() && step.equals(button.getText().toString()));
    }

    /** The confirm-amount screen's Intent, as the progress screen's button sends it at status 3. */
    public static Intent sureMoneyIntent(String borrowNo) {
        SupplyActivity supply = open(borrowNo);
        // The button is clicked only once it reads the confirm step, so the Intent returned is the
        // one sent at status 3.
        awaitStep(supply, "确认借款");
        supply.findViewById(R.id.btOperate).performClick();
        return nextStarted(supply);
    }

    /** The user drags the step list down by 400 dp and lets go. */
    private static void pull(SupplyActivity supply) {
        View layout = supply.findViewById(R.id.refreshLayout);
        // 400 dp turned into pixels; at density 1 the finger goes from y 10 through 50 to 410.
        float down = 400 * supply.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A small first move, then the full distance, then release at the same point.
        float[] ys = {10, 10 + down / 10, 10 + down, 10 + down};
        for (int i = 0; i < actions.length; i++) {
            // Events are 50 ms apart from one down time at x 100; each is returned to the pool
            // with recycle after dispatch.
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Which step rows show their coloured (reached) icon. */
    private static String reached(SupplyActivity supply) {
        RecyclerView list = supply.findViewById(R.id.rvSupply);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.ivIcon);
            TextView name = list.getChildAt(i).findViewById(R.id.tvStatus);
            // A row gets + when its icon was created from the coloured icon for its name, else -;
            // for example "审核中+ 确认借款- 等待放款-" while in review.
            rows.append(name.getText()).append(shadowOf(icon.getDrawable()).getCreatedFromResId()
                    == iconOf(name.getText().toString()) ? "+" : "-").append(' ');
        }
        // trim drops the space left after the last row.
        return rows.toString().trim();
    }

    private static int iconOf(String step) {
        switch (step) {
            case "审核中":
                return R.mipmap.icon_supply_first_color;
            case "确认借款":
                return R.mipmap.icon_supply_bank_color;
            default:
                // Any other step name, such as the waiting-for-disbursement one, is matched
                // against the wait icon.
                return R.mipmap.icon_supply_wait_color;
        }
    }

    @Test
    public void stepsFollowTheReviewAndTheButtonOpensTheAmountConfirmation() throws Exception {
        String phone = newPhone();
        String token = login(phone);
        passAllCredits(token, phone);
        String borrowNo = applyBorrow(token, 1000, 7);
        MainActivity main = MainTest.openMain();
        // MainActivity itself opens the progress screen for a borrow in review.
        SupplyActivity supply = start(SupplyActivity.class, awaitStarted(main));

        awaitStep(supply, "审核中");
        assertEquals("审核中+ 确认借款- 等待放款-", reached(supply));
        supply.findViewById(R.id.btOperate).performClick();
        assertEquals("借款申请正在审核中，请耐心等待！", toast());
        // In review the button only shows a toast and starts nothing.
        assertNull(nextStarted(supply));

        approve(borrowNo, 800);
        // The approval at 800 happens on the server; the screen only sees it after the pull
        // reloads the borrow.
        pull(supply);
        awaitStep(supply, "确认借款");
        assertEquals("审核中+ 确认借款+ 等待放款-", reached(supply));
        supply.findViewById(R.id.btOperate).performClick();
        Intent confirm = nextStarted(supply);
        assertEquals("com.spark.tianjisudai.action.SURE_MONEY", confirm.getAction());
        assertEquals(borrowNo, confirm.getStringExtra("borrowNo"));
        // The Intent is implicit, carrying an action, so the package manager must resolve it to
        // SureMoneyActivity.
        ResolveInfo target = supply.getPackageManager().resolveActivity(confirm, 0);
        assertEquals(SureMoneyActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void statusRouting() {
        String phone = newPhone();
        String token = login(phone);
        passAllCredits(token, phone);

        // Confirmed (4): the last step, whose button only tells the user to wait.
        String first = applyBorrow(token, 1000, 7);
        approve(first, 1000);
        // Approval at 1000 followed by confirmation at 900 puts the borrow at status 4.
        ok("/app/uc/borrow/confirm.do", token, "borrowNo", first, "finalMoney", "900");
        SupplyActivity supply = open(first);
        awaitStep(supply, "等待放款");
        assertEquals("审核中+ 确认借款+ 等待放款+", reached(supply));
        supply.findViewById(R.id.btOperate).performClick();
        assertEquals("正在等待放款，请耐心等待！", toast());

        // Rejected after approval (11): told and closed.
        ok("/admin/reject", null, "borrowNo", first);
        pull(supply);
        // The reload after the rejection closes the screen.
        settle(supply::isFinishing);
        assertEquals("审核不通过！", toast());

        // Disbursed (5): told and closed.
        String second = applyBorrow(token, 1000, 7);
        approve(second, 1000);
        ok("/app/uc/borrow/confirm.do", token, "borrowNo", second, "finalMoney", "1000");
        supply = open(second);
        awaitStep(supply, "等待放款");
        // Disbursed while the screen is open; the next pull sees status 5 and closes it.
        disburse(second);
        pull(supply);
        settle(supply::isFinishing);
        assertEquals("放款成功！", toast());
    }

    @Test
    public void failedRefreshShowsTheServerMessageAndStopsTheSpinner() {
        login();
        // A borrow number the server does not know, so its error message is toasted.
        SupplyActivity supply = open("JK2000010199999");
        settle(() -> "借款记录不存在".equals(toast()));
        TwinklingRefreshLayout refresh = supply.findViewById(R.id.refreshLayout);
        pull(supply);
        // Right after the drag the content is pulled down, with a translation above 0. After the
        // failed reply it is back at 0, so a failure still ends the refresh, and the screen stays
        // open.
        assertTrue(refresh.getChildAt(0).getTranslationY() > 0);
        settle(() -> refresh.getChildAt(0).getTranslationY() == 0);
        assertFalse(supply.isFinishing());
    }
}
