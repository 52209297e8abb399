/*
 * Gives every screen test a running server, ways to drive the main looper until the app's HTTP
 * replies have been handled, and direct HTTP calls to that server. Before each test, useServer
 * starts the server once, routes the JVM through it and resets FileProvider's cache. Tests then
 * call login (or login(phone)) to make a member current in the app, and may bring that member's
 * state forward with passAllCredits, applyBorrow, approve and disburse. After that they start the
 * screen under test and wait with settle or quiet. All helpers turn checked failures into
 * AssertionError, so a broken step fails the test where it happens.
 */
package com.spark.tianjisudai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.utils.okhttp.WonderfulOkhttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubserver.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the screen tests: the stand-in server behind the JVM's proxy settings, the main looper
 * driven until the app's HTTP replies have arrived, and the server calls a test makes to play the
 * lender's staff or to bring a member to the state a test starts from.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started once in the first useServer and kept for every later test in the same class loader.
     */
    private static LendingServer server;
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * Every direct call targets this host, and the connection goes through the proxy settings
     * useServer applies.
     */
    protected static final String HOST = "https://api.lendingapp.example";

    @Before
    public void useServer() throws java.io.IOException {
        if (server == null) {
            server = LendingServer.start(0);
        }
        // Re-applied before every test, the first included, whether or not the server was just
        // started.
        server.useAsProxy();
        // FileProvider caches its path roots statically, while Robolectric gives every test a new data
        // directory: without this, a second test's FileProvider Uri finds no root.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test during setup, before any screen is
            // built.
            throw new AssertionError(e);
        }
    }

    /** A phone number no other test has used in this run. */
    protected static String newPhone() {
        // Microseconds since an arbitrary origin plus the call counter times 7919, kept to 8
        // digits behind "139". For example, 123456789012 with counter 1 gives 123456796931, modulo
        // 100000000 that is 56796931, so the result is "13956796931". The counter term makes two
        // calls in the same microsecond differ.
        return String.format("139%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet() * 7919L) % 100000000L);
    }

    /** Runs the main looper until the condition holds (the app's HTTP replies come back on it). */
    protected static void settle(BooleanSupplier done) {
        // The deadline is 10 seconds of wall-clock time. Each round idles the looper first and
        // then checks, so a condition already true costs one idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        // fail throws AssertionError, so a screen that never reaches the state stops the test
        // here.
        fail("the app did not get there in time");
    }

    /**
     * Waits until none of the app's HTTP calls is running and their replies have been handled on the main
     * looper (for screens that load several things at once, with nothing on screen showing all arrived).
     */
    protected static void quiet() throws Exception {
        // Reads the app's shared OkHttp client from a private static field by reflection.
        Field field = WonderfulOkhttpUtils.class.getDeclaredField("CLIENT");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // A call leaves the running count when its response has been received. Its callback may
        // still be queued on the main looper, hence the extra settle that follows.
        settle(() -> client.dispatcher().runningCallsCount() == 0);
        settle();
    }

    /** Runs the main looper for a while, for replies whose effect is that nothing changes. */
    protected static void settle() {
        // 40 rounds of about 10 ms each: roughly 400 ms of idling, with no condition to stop
        // early.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives create through resume and visible, so views can be found and clicked
        // straight away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes the intent from the shadow's queue; a second call returns the next one, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected static Intent awaitStarted(Activity activity) {
        // The array lets the lambda store the intent it took off the queue; reading it a second
        // time would have consumed the next one.
        Intent[] started = new Intent[1];
        settle(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A POST to the server, as the app sends it; returns the envelope, with the reply's token under "token". */
    protected static JsonObject call(String path, String token, String... form) {
        HttpURLConnection connection = post(HOST + path, token, form);
        // The body must be a JSON object, which requires a reply; getInputStream throws on an
        // error status, and that throw ends in read's AssertionError.
        JsonObject envelope = JsonParser.parseString(read(connection)).getAsJsonObject();
        // The server returns the session token in this header rather than in the body.
        if (connection.getHeaderField("x-auth-token") != null) {
            envelope.addProperty("token", connection.getHeaderField("x-auth-token"));
        }
        return envelope;
    }

    private static HttpURLConnection post(String url, String token, String... form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (token != null) {
                connection.setRequestProperty("x-auth-token", token);
            }
            StringBuilder body = new StringBuilder();
            // form alternates names and values: ("phone", "13956796931") gives
            // "phone=13956796931". Only values are URL-encoded, as UTF-8, so Chinese values travel
            // percent-encoded; names must already be safe. An odd count overruns the array and
            // becomes an AssertionError.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return connection;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String read(HttpURLConnection connection) {
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream a single token; an empty body gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A call that must succeed; returns its data. */
    protected static JsonElement ok(String path, String token, String... form) {
        JsonObject envelope = call(path, token, form);
        // The envelope is the assertion message, so a failure shows the server's whole reply.
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        // Whatever sits under data is returned: an object, a string or null, depending on the
        // path.
        return envelope.get("data");
    }

    /** The live SMS code the server sent to the phone (its back office). */
    protected static String smsCode(String phone) {
        return ok("/admin/sms", null, "phone", phone).getAsJsonObject().get("code").getAsString();
    }

    /** Logs a new member in by SMS code on the server and makes it the app's current user; returns the token. */
    protected static String login(String phone) {
        // The code must be requested before smsCode can read it back from the back office.
        ok("/app/uc/mobile/code.do", null, "userName", phone);
        JsonObject reply = call("/app/uc/code/login.do", null, "username", phone, "password", smsCode(phone),
                "device", "test");
        String token = reply.get("token").getAsString();
        // The token and id are put into the app's current user, so screens built afterwards send
        // them.
        MyApplication.getApp().getCurrentUser().setToken(token);
        MyApplication.getApp().getCurrentUser().setId(reply.getAsJsonObject("data").get("id").getAsString());
        return token;
    }

    protected static String login() {
        return login(newPhone());
    }

    protected static String memberId(String token) {
        return ok("/app/uc/member/detail.do", token).getAsJsonObject().get("id").getAsString();
    }

    /** An image uploaded by the member; returns the URL the server serves it at. */
    protected static String upload(String token) {
        // The reply's data is the served URL as a plain string.
        return ok("/upload/oss/base64", token, "base64Data", "data:image/jpeg;base64,AAECAwQ=").getAsString();
    }

    protected static void bindCard(String token) {
        // memberId makes its own detail call first, to fill in uid.
        ok("/vendor/payment/auth.do", token, "uid", memberId(token), "cardNo", "6222020200112233445",
                "bankName", "工商银行", "bankCode", "ICBC");
    }

    /** Passes every required credit (real name, detail, carrier, face, bank card) on the server. */
    protected static void passAllCredits(String token, String phone) {
        // Each upload is a separate call, so front and back get two different URLs.
        ok("/app/uc/auth/realname", token, "realName", "张三", "identNo", "110101199001011234",
                "frontCardImg", upload(token), "backCardImg", upload(token));
        ok("/app/uc/auth/face", token, "imageUrl", upload(token));
        // The H5 replies are pages, not envelopes, so these two steps are not checked for code 0.
        h5("/h5/carrier/submit", token, "phone", phone, "servicePassword", "123456");
        h5("/h5/detail/submit", token, "contactName", "李四", "contactPhone", "13700000001", "relation", "父母",
                "address", "北京市");
        bindCard(token);
    }

    /** Posts an H5 page's form, as the page in WebActivity would; returns the reply page. */
    protected static String h5(String path, String token, String... form) {
        try {
            // The token travels in the query string rather than the header, which post leaves
            // unset because its token argument is null.
            return read(post(HOST + path + "?token=" + URLEncoder.encode(token, "UTF-8"), null, form));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** A borrow applied for by a member whose credits have passed; returns its borrow_no. */
    protected static String applyBorrow(String token, int amount, int days) {
        // The reply's data is the new borrow number as a string.
        return ok("/app/uc/borrow/apply.do", token, "amount", String.valueOf(amount), "cycle", String.valueOf(days))
                .getAsString();
    }

    /** The back office's part: approve with an audited amount. */
    protected static void approve(String borrowNo, int amount) {
        // Back-office paths take no token.
        ok("/admin/approve", null, "borrowNo", borrowNo, "amount", String.valueOf(amount));
    }

    protected static void disburse(String borrowNo) {
        ok("/admin/disburse", null, "borrowNo", borrowNo);
    }
}
