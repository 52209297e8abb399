/*
 * Robolectric tests for the main screen: tab switching, the update dialog with its download and
 * install, the routing that opens a member's open borrow at start, and the home amount buttons.
 * Each test logs in, seeds server state through helpers from AppTestBase, then opens main with
 * openMain so that the first replies from its tabs are handled before any assertion.
 * awaitUpdateDialog and the ShadowDialog scans read the dialogs Robolectric has recorded. Started
 * intents are read with nextStarted or awaitStarted, and each one is taken from main in the order
 * it was started.
 */
package com.spark.tianjisudai.activity.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.payback.PayBackActivity;
import com.spark.tianjisudai.activity.supply.SupplyActivity;
import com.spark.tianjisudai.activity.sureBorrow.SureBorrowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main (tabs, info routing, update and install) and the home borrow buttons. */
public class MainTest extends AppTestBase {

    /**
     * Callers only pass intents that name an explicit screen, so getComponent is set.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The update dialog, once the version reply has shown it. */
    private static AlertDialog awaitUpdateDialog() {
        // A one-element array, because the lambda given to settle cannot assign a local variable;
        // it keeps the last showing AlertDialog found.
        AlertDialog[] found = new AlertDialog[1];
        settle(() -> {
            // getShownDialogs also lists dialogs that have since closed, so isShowing filters
            // those out.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            // This condition tells settle when to stop: as soon as one showing alert dialog has
            // been found.
            return found[0] != null;
        });
        return found[0];
    }

    /** Main opened and its tabs' first replies handled. */
    public static MainActivity openMain() throws Exception {
        MainActivity main = start(MainActivity.class);
        quiet();
        return main;
    }

    @Test
    public void tabsAndUpdateDownloadThenInstall() throws Exception {
        login();
        MainActivity main = openMain();
        // A logged-in member gets the update prompt; the message quotes the server's version V1.1.
        AlertDialog update = awaitUpdateDialog();
        assertEquals("检测到有新版本V1.1，您是否要更新版本？",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // A member without a borrow stays on main.
        assertNull(nextStarted(main));

        // Each tab click moves the pager to that tab's index and marks only that tab selected;
        // llTwo gives 1, llThree gives 2, llOne gives 0.
        main.findViewById(R.id.llTwo).performClick();
        assertEquals(1, main.getViewPager().getCurrentItem());
        assertTrue(main.findViewById(R.id.llTwo).isSelected());
        assertFalse(main.findViewById(R.id.llOne).isSelected());
        main.findViewById(R.id.llThree).performClick();
        assertEquals(2, main.getViewPager().getCurrentItem());
        main.findViewById(R.id.llOne).performClick();
        assertEquals(0, main.getViewPager().getCurrentItem());
        assertTrue(main.findViewById(R.id.llOne).isSelected());

        // The positive button starts the download, and awaitStarted returns the install intent
        // that follows it.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = awaitStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is served as a content Uri through the app's file provider from its cache
        // folder, and the read-grant flag lets the installer open it.
        assertEquals("content://com.spark.tianjisudai.fileprovider/cache/application.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(main.getCacheDir(), "application.apk");
        // Opening the file as a zip and finding a known entry shows that the download wrote a
        // complete archive, not an empty or partial file.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("assets/release-notes.txt"));
        }
        // The download's progress dialog went to 100 and closed before the install.
        ProgressDialog progress = null;
        // The last progress dialog with progress above zero is the download's; dialogs left at 0
        // are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && ((ProgressDialog) dialog).getProgress() > 0) {
                progress = (ProgressDialog) dialog;
            }
        }
        assertNotNull("no download progress shown", progress);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void updateDeclinedDownloadsNothing() throws Exception {
        login();
        MainActivity main = openMain();
        File apk = new File(main.getCacheDir(), "application.apk");
        // Removes any APK left by another test, so a missing file afterwards proves that declining
        // downloaded nothing.
        apk.delete();
        awaitUpdateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(nextStarted(main));
        assertFalse(apk.exists());
    }

    @Test
    public void infoRoutesOpenBorrowsToProgressOrRepayment() throws Exception {
        String phone = newPhone();
        String token = login(phone);
        passAllCredits(token, phone);
        // One borrow of 1000 for 7 days, left in review.
        String borrowNo = applyBorrow(token, 1000, 7);

        // code 2000 (in review): main and the home amount buttons open the progress screen.
        MainActivity main = openMain();
        // Only opening main, with no click, starts the progress screen for the open borrow and
        // passes its borrowNo.
        Intent supply = awaitStarted(main);
        assertEquals(SupplyActivity.class.getName(), className(supply));
        assertEquals(borrowNo, supply.getStringExtra("borrowNo"));
        main.findViewById(R.id.tv_tv1000).performClick();
        supply = awaitStarted(main);
        assertEquals(SupplyActivity.class.getName(), className(supply));
        assertEquals(borrowNo, supply.getStringExtra("borrowNo"));

        // code 3000 (disbursed): the repayment screen.
        approve(borrowNo, 1000);
        // The member confirms the approved 1000 before disbursement, and a newly opened main then
        // reads the new status.
        ok("/app/uc/borrow/confirm.do", token, "borrowNo", borrowNo, "finalMoney", "1000");
        disburse(borrowNo);
        main = openMain();
        Intent payBack = awaitStarted(main);
        assertEquals(PayBackActivity.class.getName(), className(payBack));
        assertEquals(borrowNo, payBack.getStringExtra("borrowNo"));
    }

    @Test
    public void amountButtonWithoutNetworkOrWithCreditsIncomplete() throws Exception {
        login();
        MainActivity main = openMain();
        // The device's part: no network. The button says so and stays on home.
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored for the second half of the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the button treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.tv_3000).performClick();
        assertEquals("当前无网络！", toast());
        assertEquals(0, main.getViewPager().getCurrentItem());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.findViewById(R.id.tv_3000).performClick();
        assertEquals("用户认证未完善", toast());
        // Online but with credits not passed, the button moves the pager to index 1 and selects
        // llTwo instead of opening a screen.
        assertEquals(1, main.getViewPager().getCurrentItem());
        assertTrue(main.findViewById(R.id.llTwo).isSelected());
        // settle runs any pending work first, so the null result also covers screens that would
        // start late.
        settle();
        assertNull(nextStarted(main));
    }

    @Test
    public void amountButtonWithCreditsPassedOpensSureBorrowWithTheFees() throws Exception {
        String phone = newPhone();
        String token = login(phone);
        passAllCredits(token, phone);
        MainActivity main = openMain();
        main.findViewById(R.id.tv_tv1000).performClick();
        Intent sure = awaitStarted(main);
        assertEquals(SureBorrowActivity.class.getName(), className(sure));
        // The extras carry the tapped amount, the days and three rates (0.001, 0.002, 0.003),
        // compared within 1e-9 because they are doubles.
        assertEquals(1000.0, sure.getDoubleExtra("money", 0), 0);
        assertEquals(7.0, sure.getDoubleExtra("day", 0), 0);
        assertEquals(0.001, sure.getDoubleExtra("lixi", 0), 1e-9);
        assertEquals(0.002, sure.getDoubleExtra("shenhe", 0), 1e-9);
        assertEquals(0.003, sure.getDoubleExtra("fuwu", 0), 1e-9);
    }
}
