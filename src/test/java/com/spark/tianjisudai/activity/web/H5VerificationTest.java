/*
 * Drives WebActivity under Robolectric the way the credit list opens an H5 verification page, and
 * checks both the screen and what the server records. open() asks the server for an item's page
 * URL, passes it in the "url" extra and checks that the WebView loaded it with JavaScript on. The
 * form is sent to the server's submit path with h5() rather than through the WebView, and the
 * reply text is searched for the android.authResult(1) call the page would make. The test then
 * makes that call itself on the object registered as window.android, and status() reads the item's
 * state back from the auth list.
 */
package com.spark.tianjisudai.activity.web;

import android.content.Intent;
import android.webkit.WebView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 verification in WebActivity (carrier, detail): the page's form goes to the server, the page calls android.authResult. */
public class H5VerificationTest extends AppTestBase {

    /** WebActivity as the credit list opens an item's H5 page (the URL the server gave for it). */
    private static WebActivity open(String token, String item) {
        // The auth url reply is an object keyed by item name ("detail", "carrier"); an item
        // missing from it fails the test at this line.
        String url = ok("/app/uc/auth/url", token).getAsJsonObject().get(item).getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", url);
        WebActivity page = start(WebActivity.class, intent);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wb));
        // getLastLoadedUrl is the last URL handed to loadUrl, so this proves the extra was loaded
        // unchanged.
        assertEquals(url, web.getLastLoadedUrl());
        // Without JavaScript the page could never reach window.android, so the authResult path
        // below would be dead.
        assertTrue(((WebView) page.findViewById(R.id.wb)).getSettings().getJavaScriptEnabled());
        return page;
    }

    /** What the page's script reaches as window.android. */
    private static WebActivity android(WebActivity page) {
        // The shadow keeps each addJavascriptInterface object under its name; the cast holds only
        // because WebActivity registers itself, which the detail test asserts with assertSame.
        return (WebActivity) shadowOf((WebView) page.findViewById(R.id.wb)).getJavascriptInterface("android");
    }

    /**
     * Reads one item's state from the auth list, which is 0 before a successful submit and 1
     * after, as the tests below assert.
     */
    private static int status(String token, String item) {
        return ok("/app/uc/auth/list", token).getAsJsonObject().get(item).getAsInt();
    }

    @Test
    public void detailAndCarrierPagesReportTheirResultAndClose() {
        String phone = newPhone();
        String token = login(phone);

        WebActivity detail = open(token, "detail");
        // The interface object is the activity itself, so a call from the page can finish the
        // screen it runs in.
        assertSame(detail, android(detail));
        // The reply is the page the server returns; its script text is checked for the call
        // instead of being run.
        String reply = h5("/h5/detail/submit", token, "contactName", "李四", "contactPhone", "13700000001",
                "relation", "父母", "address", "北京市朝阳区");
        assertTrue(reply.contains("android.authResult(1)"));
        // This is the call the page's script makes after a successful submit; finishing the
        // activity is its visible effect.
        android(detail).authResult(1);
        assertTrue(detail.isFinishing());
        // The server's record is checked apart from the screen, so a screen that closed without
        // the server saving would still fail.
        assertEquals(1, status(token, "detail"));

        WebActivity carrier = open(token, "carrier");
        // The carrier form takes the login phone and a service password of six digits, which the
        // server accepts.
        reply = h5("/h5/carrier/submit", token, "phone", phone, "servicePassword", "123456");
        assertTrue(reply.contains("android.authResult(1)"));
        android(carrier).authResult(1);
        assertTrue(carrier.isFinishing());
        assertEquals(1, status(token, "carrier"));
    }

    @Test
    public void aRefusedFormKeepsThePageOpenAndNoUrlLoadsNothing() {
        String phone = newPhone();
        String token = login(phone);
        WebActivity carrier = open(token, "carrier");
        // A service password of letters: the page shows the error again and reports nothing.
        String reply = h5("/h5/carrier/submit", token, "phone", phone, "servicePassword", "abc");
        assertTrue(reply.contains("服务密码为6-8位数字"));
        // With no authResult in the reply, nothing calls the interface, so the activity must stay
        // open and the status stay 0.
        assertFalse(reply.contains("authResult"));
        assertFalse(carrier.isFinishing());
        assertEquals(0, status(token, "carrier"));

        // No "url" extra at all: WebActivity must start and load nothing rather than fail.
        WebActivity blank = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
        assertNull(shadowOf((WebView) blank.findViewById(R.id.wb)).getLastLoadedUrl());
    }
}
