/*
 * Covers the feedback screen: an empty opinion is refused by the app, a real one is acknowledged
 * and stored, and failed requests show the text mapped from their error code. The failure cases
 * reroute the app's HTTP by changing the JVM proxy-port properties and evicting OkHttp's pooled
 * connections. Requests go first to a closed port, then to a local stub gateway whose body comes
 * from gatewayReply. The @After hook stops the gateway, points back to the server and reapplies
 * the proxy port; the error test also calls it itself before reading stored feedback.
 */
package com.spark.tianjisudai.activity.feed;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.login.LoginActivity;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.utils.okhttp.WonderfulOkhttpUtils;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import config.Configure;
import okhttp3.OkHttpClient;
import stubserver.LendingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Feedback; the codes of CommonUtils.checkedErrorCode, met through the feedback screen. */
public class FeedTest extends AppTestBase {

    private LendingServer gateway;
    /**
     * Body the gateway returns to every request, set before each submit meant to see it.
     */
    private String gatewayReply;

    /** The Intent the center's feedback row builds (ThreeFragment: new Intent(action)). */
    private static FeedActivity open() {
        return start(FeedActivity.class, new Intent(Configure.feedAction));
    }

    private static void submit(FeedActivity feed, String opinion) {
        ((EditText) feed.findViewById(R.id.etSuggest)).setText(opinion);
        feed.findViewById(R.id.btSubmit).performClick();
    }

    /** The feedback the server holds from this phone. */
    private static int stored(String phone, String opinion) {
        // Counts exact phone-and-opinion matches in the admin list, so a duplicate counts twice
        // and a near match counts zero.
        int n = 0;
        for (JsonElement e : ok("/admin/feedback", null).getAsJsonArray()) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())
                    && opinion.equals(e.getAsJsonObject().get("opinion").getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void feedbackIsSentAndStored() {
        String phone = newPhone();
        login(phone);
        FeedActivity feed = open();
        // Clicked with the field still empty, so the app's own check answers.
        feed.findViewById(R.id.btSubmit).performClick();
        assertEquals("请填写反馈内容！", toast());

        submit(feed, "还款提醒能否提前一天？");
        settle(feed::isFinishing);
        assertEquals("感谢您的反馈", toast());
        assertEquals(1, stored(phone, "还款提醒能否提前一天？"));
    }

    /**
     * The app's HTTP goes through the proxy on that port from now on (OkHttp's kept-alive connections
     * to the previous one are dropped first, as a changed network would drop them).
     */
    private static void proxyPort(int port) throws ReflectiveOperationException {
        // CLIENT is static, hence get(null) below.
        Field client = WonderfulOkhttpUtils.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).connectionPool().evictAll();
        // Both properties are set so plain and TLS requests use the same port.
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Plays a broken network path: a gateway that answers every request with gatewayReply. */
    private int startGateway() throws IOException {
        // Started on port 0; port() reports the port actually chosen.
        gateway = LendingServer.start(0, exchange -> {
            byte[] body = gatewayReply.getBytes(StandardCharsets.UTF_8);
            // Status 200 with the exact length, so the failure comes only from the body not being
            // the expected envelope.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return gateway.port();
    }

    @After
    public void backToTheServer() throws Exception {
        if (gateway != null) {
            gateway.stop();
            gateway = null;
        }
        useServer();
        // Reapplies whatever port http.proxyPort holds now, evicting connections to the gateway or
        // the closed port.
        proxyPort(Integer.parseInt(System.getProperty("http.proxyPort")));
    }

    @Test
    public void failedRequestsShowTheTextOfTheirCode() throws Exception {
        String phone = newPhone();
        login(phone);
        FeedActivity feed = open();

        // Any other code: the server's own message (blank feedback passes the app's check, not the server's).
        submit(feed, "   ");
        settle(() -> "反馈内容不能为空".equals(toast()));

        // -996: no network (nothing listens where the proxy should be).
        int closed;
        // A loopback socket bound to a free port and closed at once leaves a port where nothing
        // listens.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        proxyPort(closed);
        submit(feed, "很好用");
        settle(() -> "网络异常，请检查网络".equals(toast()));

        // -9999: a reply that is not the server's envelope.
        gatewayReply = "<html><body>502 Bad Gateway</body></html>";
        proxyPort(startGateway());
        submit(feed, "很好用");
        settle(() -> "数据解析异常".equals(toast()));
        // A parse error keeps the screen open, unlike the void-token code below.
        assertFalse(feed.isFinishing());

        // 4101, the other void-token code: its message, then back to login.
        gatewayReply = "{\"code\":4101,\"message\":\"您的账号已在其他设备登录\",\"data\":null}";
        // The same gateway now returns a well-formed envelope carrying code 4101.
        submit(feed, "很好用");
        Intent login = awaitStarted(feed);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("您的账号已在其他设备登录", toast());
        assertTrue(feed.isFinishing());
        // The void-token path clears the stored token before going to login.
        assertNull(MyApplication.getApp().getCurrentUser().getToken());
        // Restores the server first, since the admin query would otherwise go through the gateway.
        backToTheServer();
        // None of these submissions reached the server: the closed port and the gateway absorbed
        // them all.
        assertEquals(0, stored(phone, "很好用"));
    }
}
