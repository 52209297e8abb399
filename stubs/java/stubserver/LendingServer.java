/*
 * Stand-in for the lender's server, https://api.lendingapp.example (factory/UrlFactory), and for the
 * bank-logo host http://loan.example (BankAdapter). Neither can be reached here, so this small HTTP
 * server (JDK com.sun.net.httpserver, Gson) listens on 127.0.0.1 and does their work with real state
 * in memory (Store) and configured values from stubserver/data.json. The app reaches it through the
 * JVM proxy settings http(s).proxyHost=127.0.0.1 / http(s).proxyPort=<port> (see useAsProxy()), so no
 * URL in the app changes. The port is an HTTP proxy: a CONNECT (an https URL) is tunnelled to the same
 * routes over TLS, with a self-signed certificate for api.lendingapp.example that keytool makes once
 * per JVM. Plain HTTP is served to the bank-logo host only. Requests are routed on the URI's path only.
 *
 * Start: LendingServer.start(port) (0 = any free port) returns a running server with port(), stop()
 * and useAsProxy() (sets http(s).proxyHost/Port, clears http.nonProxyHosts, and makes the JVM trust
 * the certificate through javax.net.ssl.trustStore); main(args) starts it on args[0] or 8089 and prints
 * the port and the key store that holds the certificate.
 *
 * Wire protocol: POST, form-encoded (uploads multipart), reply HTTP 200
 * {"code":int,"message":String,"data":...}, code 0 = success. The session token comes back in the
 * x-auth-token response header of both logins and is required in the x-auth-token request header of
 * every member call (all but code.do, register.do, login.do, code/login.do, reset/pwd.do,
 * content/borrow.do, content/register.do).
 *
 * Refusal codes:
 *   4000 token missing or unknown            9001 parameter missing or malformed   9404 unknown path
 *   1001 SMS code wrong/expired/other purpose 1002 code re-requested within 60 s   1003 wrong password
 *   1004 phone already registered/invited    1005 phone not registered            1006 no password set
 *   1007 phone number malformed              1008 password shorter than 6
 *   2001 required credits incomplete         2002 a borrow is already open        2003 amount out of limits
 *   2004 action not allowed in this status   2005 unknown borrow (or not yours)    2006 days not offered
 *   2007 amount above the audited amount     2008 overdue borrow cannot be renewed
 *   3001 withdraw above commission balance   3002 image not uploaded by this member
 *   3003 face check before real name         3004 no bank card bound              3005 bank not in the list
 *   3006 card number malformed               3007 ID number malformed             3008 image data empty/unreadable
 *   3010 a card is already bound             3012 carrier phone is not the member's 3013 service password malformed
 *   3014 contact is the member himself       3015 card bound for another member's uid
 *   9403 plain HTTP to api.lendingapp.example   9500 internal error
 *
 * Required credits before apply.do (entity/Credit.java, has=true and isRequired=true, in sort order):
 * real_name (REAL_NAME), detail (DETAIL), carrier (CARRIER), face (FACE), bank_card (BANK_CARD).
 * real_name: realname call once both ID images were uploaded by that member; face: face call on an
 * image that member uploaded (after real name); bank_card: vendor/payment/auth.do, cleared by
 * unbind/card.do; carrier and detail: the H5 pages below (form posted back, the reply page calls
 * android.authResult(1)).
 *
 * Files and pages (plain GET, no token): /upload/img/<id> (uploaded images, the URL the uploads return),
 * /logo/<bankCode>.png (bank logos, a generated PNG; reached as http://loan.example/logo/...),
 * /download/<file> (the update package named by version), /h5/carrier and /h5/detail?token=<t> (forms
 * posting to /h5/carrier/submit and /h5/detail/submit), /h5/invite?inviter=<memberNo> (-> /h5/invite/submit).
 *
 * Borrow statuses: 1 in review (2 is read like 1 but not produced), 3 approved/awaiting the member's
 * confirmation, 4 awaiting disbursement, 5 to repay (is_overdue/overdue_day/countdown from repay_date),
 * 6 repaid, 10 rejected in review, 11 rejected after approval, -1 cancelled by the member (status 1-4).
 * info.do: code 1000 (no open borrow; data = terms and fees), 2000 (status 1-4), 3000 (status 5).
 * repay.do / renewal.do send an SMS code to the member; confirm/repay.do and confirm/renewal.do with
 * that code (vericode) repay (status 6) or move repay_date by the chosen days (renewal fee charged).
 *
 * Money (rates in data.json borrow): fees are principal x days x fee_rate; shenhe and fuwu (sequence 1)
 * are taken at disbursement, lixi (sequence 2, "利息") is due with the principal. Amount due =
 * principal + lixi x cycle days + continue_rate x renewed days + (overdue_fee_rate + lixi) x overdue
 * days; a renewal costs principal x days x continue_fee_rate, paid when it is confirmed.
 *
 * Back office (any method, parameters in the query or form, no token, same envelope; the first four
 * answer with the borrow's detail):
 *   /admin/approve?borrowNo=&amount=   status 1/2 -> 3, audited amount (default: the applied amount)
 *   /admin/reject?borrowNo=            status 1/2 -> 10, 3/4 -> 11
 *   /admin/disburse?borrowNo=          status 4 -> 5, repay_date = today + cycle days (needs a bound card)
 *   /admin/overdue?borrowNo=&days=     status 5: repay_date = today - days (overdue by that many days)
 *   /admin/sms?phone=                  data {phone, code, purpose, expiresIn}: the phone's live SMS code
 *   /admin/feedback                    data: the feedback stored so far
 * SMS texts are not sent: each is logged to stdout as "SMS to <phone>: <code>  <text>".
 *
 * Commission: new members start with data.json member.commission; a friend's phone left on the invite
 * page (/h5/invite?inviter=<memberNo>, the promotion's REGISTER_LINK) earns the inviter
 * member.inviteReward and one invite when that phone first logs in or registers; withdraw lowers it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LendingServer {

    static final String BASE = "https://api.lendingapp.example";
    /** The TLS key and self-signed certificate for api.lendingapp.example, made by keytool once per JVM. */
    private static final String KEY_STORE = System.getProperty("java.io.tmpdir") + File.separator + "stubserver-"
            + ProcessHandle.current().pid() + ".p12";
    private static final String KEY_STORE_PASSWORD = "stubserver";

    /** One request: its path, query and form parameters merged, and an uploaded file if any. */
    static class Req {
        HttpExchange ex;
        String path;
        Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileType;

        String get(String k) {
            return p.get(k);
        }

        String token() {
            return ex.getRequestHeaders().getFirst("x-auth-token");
        }
    }

    /** An envelope reply; token, when set, goes out in the x-auth-token header. */
    static class Reply {
        String message, token;
        Object data;

        Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    interface Route {
        Reply handle(Req r, Store.Member m) throws Store.Refusal;
    }

    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> open = new HashMap<>();
    private final Map<String, Route> member = new HashMap<>();
    private HttpServer server;
    private HttpsServer tls;
    private ServerSocket front;
    private ExecutorService pool;

    public static LendingServer start(int port) throws IOException {
        return start(port, null);
    }

    /** As start(port), with every request answered by handler instead of the routes below (null: the routes). */
    public static LendingServer start(int port, HttpHandler handler) throws IOException {
        LendingServer s = new LendingServer();
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer h : new HttpServer[]{s.server, s.tls}) {
            h.setExecutor(s.pool);
            h.createContext("/", handler == null ? s::serve : handler);
            h.start();
        }
        s.front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        s.pool.execute(s::accept);
        return s;
    }

    public static void main(String[] args) throws IOException {
        LendingServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("LendingServer listening on 127.0.0.1:" + s.port() + ", certificate in " + KEY_STORE
                + " (password " + KEY_STORE_PASSWORD + ")");
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() throws IOException {
        front.close();
        server.stop(0);
        tls.stop(0);
        pool.shutdownNow();
    }

    /**
     * Sends this JVM's HTTP and HTTPS traffic (OkHttp, HttpURLConnection) through this server, and
     * makes the JVM trust its certificate.
     */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
    }

    /** The TLS server's context, with the key store made first if this JVM has none yet. */
    private static SSLContext sslContext() throws IOException {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        try {
            if (!new File(KEY_STORE).exists()) {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                        + File.separator + "keytool", "-genkeypair", "-alias", "api", "-keyalg", "EC",
                        "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=api.lendingapp.example",
                        "-ext", "SAN=dns:api.lendingapp.example", "-keystore", KEY_STORE, "-storetype", "PKCS12",
                        "-storepass", KEY_STORE_PASSWORD)
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + KEY_STORE);
                new File(KEY_STORE).deleteOnExit();
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                keys.load(in, password);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    // ---- the proxy port ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                return; // stop() closed the port
            }
        }
    }

    /** A CONNECT is tunnelled to the TLS server; any other request goes to the plain one as it came. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            boolean connect = line.startsWith("CONNECT ");
            if (connect) {
                while (!readLine(in).isEmpty()) {
                    // the CONNECT request's headers
                }
            }
            try (Socket target = new Socket("127.0.0.1", (connect ? tls : server).getAddress().getPort())) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    target.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                pool.execute(() -> {
                    try {
                        in.transferTo(target.getOutputStream());
                        target.shutdownOutput();
                    } catch (IOException e) {
                        // either side closed the connection
                    }
                });
                target.getInputStream().transferTo(c.getOutputStream());
            }
        } catch (IOException e) {
            // either side closed the connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') line.write(b);
        }
        return line.toString("ISO-8859-1");
    }

    private LendingServer() {
        // account
        open.put("/app/uc/mobile/code.do", (r, m) -> {
            store.sendCode(r.get("userName"), "account", 0);
            return new Reply("验证码已发送", null);
        });
        open.put("/app/uc/register.do", (r, m) -> new Reply("注册成功",
                store.user(store.register(r.get("username"), r.get("code"), r.get("password")))));
        open.put("/app/uc/code/login.do", (r, m) -> login(store.codeLogin(r.get("username"), r.get("password"))));
        open.put("/app/uc/login.do", (r, m) -> login(store.passwordLogin(r.get("username"), r.get("password"))));
        open.put("/app/uc/reset/pwd.do", (r, m) -> {
            store.resetPassword(r.get("mobilePhone"), r.get("code"), r.get("password"));
            return new Reply("密码重置成功，请重新登录", null);
        });
        member.put("/app/uc/member/detail.do", (r, m) -> new Reply("成功", store.user(m)));
        member.put("/app/uc/auth/member/detail", (r, m) -> new Reply("成功", store.user(m)));
        member.put("/app/uc/member/avatar.do", (r, m) -> {
            store.avatar(m, r.get("avatar"));
            return new Reply("头像修改成功", null);
        });
        member.put("/app/uc/upload/address.do", (r, m) -> {
            store.contacts(m, r.get("address"));
            return new Reply("上传成功", null);
        });
        // uploads and credits
        member.put("/upload/oss/image.do", (r, m) ->
                new Reply("上传成功", BASE + "/upload/img/" + store.saveImage(m, r.file, r.fileType)));
        member.put("/upload/oss/base64", (r, m) -> uploadBase64(r.get("base64Data"), m));
        member.put("/app/uc/auth/realname", (r, m) -> {
            store.identify(m, r.get("realName"), r.get("identNo"), r.get("frontCardImg"), r.get("backCardImg"));
            return new Reply("实名认证成功", null);
        });
        member.put("/app/uc/auth/face", (r, m) -> {
            store.face(m, r.get("imageUrl"));
            return new Reply("人脸识别成功", null);
        });
        member.put("/app/uc/auth/list", (r, m) -> new Reply("成功", store.creditStatus(m)));
        member.put("/app/uc/auth/url", (r, m) -> {
            return new Reply("成功", Store.map("carrier", BASE + "/h5/carrier?token=" + r.token(),
                    "detail", BASE + "/h5/detail?token=" + r.token()));
        });
        member.put("/vendor/payment/bank.do", (r, m) -> {
            List<Object> banks = new ArrayList<>();
            for (JsonElement e : store.data.getAsJsonArray("banks")) {
                banks.add(Store.map("bankName", e.getAsJsonObject().get("bankName"), "bankCode", e.getAsJsonObject().get("bankCode")));
            }
            return new Reply("成功", banks);
        });
        member.put("/vendor/payment/auth.do", (r, m) -> {
            store.bindCard(m, r.get("uid"), r.get("cardNo"), r.get("bankName"), r.get("bankCode"));
            return new Reply("绑卡成功", null);
        });
        member.put("/app/uc/bankcard/detail.do", (r, m) -> {
            if (m.card == null) throw new Store.Refusal(3004, "尚未绑定银行卡");
            return new Reply("成功", m.card);
        });
        member.put("/app/uc/unbind/card.do", (r, m) -> {
            store.unbindCard(m);
            return new Reply("解绑成功", null);
        });
        // borrows
        member.put("/app/uc/borrow/member/limit.do", (r, m) -> new Reply("成功", store.borrowTerms()));
        member.put("/app/uc/borrow/info.do", (r, m) -> new Reply("成功", store.info(m)));
        member.put("/app/uc/borrow/apply.do", (r, m) -> new Reply("申请借款成功", store.apply(m,
                Store.number(r.get("amount"), "借款金额").intValue(), Store.number(r.get("cycle"), "借款期限").intValue())));
        member.put("/app/uc/borrow/detail.do", (r, m) -> new Reply("成功", store.detail(m, store.borrow(m, r.get("borrowNo")))));
        member.put("/app/uc/borrow/all.do", (r, m) -> new Reply("成功", store.orders(m)));
        member.put("/app/uc/borrow/confirm.do", (r, m) -> {
            store.confirm(m, r.get("borrowNo"), r.get("finalMoney"));
            return new Reply("确认成功，请等待放款", null);
        });
        member.put("/app/uc/borrow/cancel.do", (r, m) -> {
            store.cancel(m, r.get("borrowNo"));
            return new Reply("借款已取消", null);
        });
        member.put("/app/uc/borrow/repay.do", (r, m) -> {
            store.startRepay(m, r.get("borrowNo"), 0);
            return new Reply("验证码已发送至您的手机", null);
        });
        member.put("/app/uc/borrow/renewal.do", (r, m) -> {
            int days = Store.number(r.get("renewalday"), "续期天数").intValue();
            if (days < 1) throw new Store.Refusal(2006, "不支持该续期天数");
            store.startRepay(m, r.get("borrowNo"), days);
            return new Reply("验证码已发送至您的手机", null);
        });
        member.put("/app/uc/borrow/confirm/repay.do", (r, m) ->
                new Reply(store.finishRepay(m, r.get("borrowNo"), r.get("vericode"), false), null));
        member.put("/app/uc/borrow/confirm/renewal.do", (r, m) ->
                new Reply(store.finishRepay(m, r.get("borrowNo"), r.get("vericode"), true), null));
        // content
        open.put("/app/content/borrow.do", (r, m) -> new Reply("成功", store.data.get("borrowContent").getAsString()));
        open.put("/app/content/register.do", (r, m) -> new Reply("成功", store.data.get("registContent").getAsString()));
        member.put("/app/content/article.do", (r, m) -> new Reply("成功", articles(r)));
        member.put("/app/uc/about-us", (r, m) -> new Reply("成功", store.data.get("about")));
        member.put("/app/uc/version", (r, m) -> {
            JsonObject v = store.data.getAsJsonObject("version");
            return new Reply("成功", Store.map("revision", v.get("revision"), "url", BASE + "/download/" + v.get("file").getAsString()));
        });
        member.put("/app/content/opinion.do", (r, m) -> {
            store.addFeedback(m, r.get("opinion"));
            return new Reply("感谢您的反馈", null);
        });
        // promotion and commission
        member.put("/app/uc/promotion", (r, m) -> {
            Map<String, Object> user = store.user(m);
            JsonObject setting = store.data.getAsJsonObject("promotion").deepCopy();
            setting.addProperty("REGISTER_LINK", BASE + "/h5/invite?inviter=" + m.memberNo);
            return new Reply("成功", Store.map("setting", setting,
                    "summary", Store.map("memberSum", user.get("invateSum"), "commissionSum", user.get("commisionSum"))));
        });
        member.put("/app/uc/commission/withdraw", (r, m) -> {
            store.withdraw(m, r.get("amount"));
            return new Reply("提现申请已提交", null);
        });
        member.put("/app/uc/commission/withdraw/history", (r, m) -> new Reply("成功", new ArrayList<>(m.withdrawals)));
        // back office
        open.put("/admin/approve", (r, m) -> admin(r, "审核通过", () -> store.approve(r.get("borrowNo"), r.get("amount"))));
        open.put("/admin/reject", (r, m) -> admin(r, "已拒绝", () -> store.reject(r.get("borrowNo"))));
        open.put("/admin/disburse", (r, m) -> admin(r, "已放款", () -> store.disburse(r.get("borrowNo"))));
        open.put("/admin/overdue", (r, m) -> admin(r, "已设为逾期", () -> store.overdue(r.get("borrowNo"), r.get("days"))));
        open.put("/admin/sms", (r, m) -> new Reply("成功", store.lastCode(r.get("phone"))));
        open.put("/admin/feedback", (r, m) -> new Reply("成功", store.feedback()));
    }

    interface Action {
        void run() throws Store.Refusal;
    }

    private Reply admin(Req r, String message, Action action) throws Store.Refusal {
        action.run();
        return new Reply(message, store.detail(null, store.borrow(null, r.get("borrowNo"))));
    }

    private Reply login(String token) throws Store.Refusal {
        Reply reply = new Reply("登录成功", store.user(store.member(token)));
        reply.token = token;
        return reply;
    }

    private Reply uploadBase64(String data, Store.Member m) throws Store.Refusal {
        if (data == null) throw new Store.Refusal(9001, "缺少图片数据");
        String type = data.startsWith("data:image/png") ? "image/png" : "image/jpeg";
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new Store.Refusal(3008, "图片数据为空或无法识别");
        }
        return new Reply("上传成功", BASE + "/upload/img/" + store.saveImage(m, bytes, type));
    }

    private List<Object> articles(Req r) throws Store.Refusal {
        int cate = Store.number(r.get("cateId"), "cateId").intValue();
        int limit = Store.number(r.get("limit"), "limit").intValue();
        int page = Store.number(r.get("page"), "page").intValue();
        List<Object> all = new ArrayList<>();
        for (JsonElement e : store.data.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("cateId").getAsInt() == cate) all.add(e);
        }
        int from = Math.max(0, page) * Math.max(1, limit);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(1, limit), all.size())));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            if (!(ex instanceof HttpsExchange) && !"loan.example".equals(ex.getRequestURI().getHost())) {
                json(ex, 403, 9403, "请使用HTTPS访问", null, null);
            } else if (r.path.startsWith("/upload/img/")) {
                Store.Image img = store.image(r.path.substring("/upload/img/".length()));
                send(ex, img == null ? 404 : 200, img == null ? "text/plain" : img.contentType,
                        img == null ? "not found".getBytes(StandardCharsets.UTF_8) : img.bytes);
            } else if (r.path.startsWith("/logo/")) {
                String code = r.path.substring(6).replace(".png", "");
                JsonObject bank = store.bank(code);
                send(ex, bank == null ? 404 : 200, "image/png", bank == null ? new byte[0] : logo(bank.get("color").getAsString()));
            } else if (r.path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (r.path.startsWith("/h5/")) {
                send(ex, 200, "text/html;charset=UTF-8", h5(r).getBytes(StandardCharsets.UTF_8));
            } else {
                envelope(ex, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, 9500, "服务器内部错误", null, null);
        } finally {
            ex.close();
        }
    }

    private void envelope(HttpExchange ex, Req r) throws IOException {
        Route route = open.get(r.path);
        boolean auth = route == null;
        if (auth) route = member.get(r.path);
        if (route == null) {
            json(ex, 404, 9404, "接口不存在：" + r.path, null, null);
            return;
        }
        try {
            Reply reply = route.handle(r, auth ? store.member(r.token()) : null);
            json(ex, 200, 0, reply.message, reply.data, reply.token);
        } catch (Store.Refusal refusal) {
            json(ex, 200, refusal.code, refusal.getMessage(), null, null);
        }
    }

    private void json(HttpExchange ex, int status, int code, String message, Object data, String token) throws IOException {
        Map<String, Object> env = Store.map("code", code, "message", message, "data", data);
        if (token != null) ex.getResponseHeaders().set("x-auth-token", token);
        send(ex, status, "application/json;charset=UTF-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.path = ex.getRequestURI().getPath();
        parseForm(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) parseMultipart(r, body, b.group(1));
        } else if (body.length > 0) {
            parseForm(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void parseForm(Req r, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts become parameters, the part with a filename is the file. */
    private static void parseMultipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) return;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
            if (head.toLowerCase().contains("filename=")) {
                r.file = content;
                r.fileType = ctype.find() && ctype.group(1).trim().startsWith("image/") ? ctype.group(1).trim() : "image/jpeg";
            } else if (name.find()) {
                r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- files ----

    /** A 64x64 bank logo: a disc in the bank's colour with a white ring, drawn pixel by pixel. */
    private static byte[] logo(String color) throws IOException {
        int rgb = 0xFF000000 | Integer.parseInt(color.substring(1), 16);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                double d = Math.hypot(x - 31.5, y - 31.5);
                img.setRGB(x, y, d > 31 ? 0 : (d > 16 && d < 21) ? 0xFFFFFFFF : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update package: a small zip archive with the release notes (no real app inside). */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/release-notes.txt"));
            StringBuilder notes = new StringBuilder("version " + store.data.getAsJsonObject("version").get("revision").getAsString() + "\n");
            for (int i = 0; i < 2000; i++) notes.append("line ").append(i).append(": stand-in update package\n");
            zip.write(notes.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- H5 pages (carrier, detail, invite) ----

    private String h5(Req r) {
        String token = r.get("token");
        if (r.path.startsWith("/h5/invite")) {
            String inviter = r.get("inviter");
            if (r.path.endsWith("/submit")) {
                try {
                    store.invite(inviter, r.get("phone"));
                    return page("邀请", "<p>登记成功！请下载APP并使用该手机号登录。</p>");
                } catch (Store.Refusal e) {
                    return inviteForm(inviter, e.getMessage());
                }
            }
            return inviteForm(inviter, "");
        }
        Store.Member m;
        try {
            m = store.member(token);
        } catch (Store.Refusal e) {
            return page("认证", "<p>" + e.getMessage() + "</p>");
        }
        boolean carrier = r.path.startsWith("/h5/carrier");
        if (!r.path.endsWith("/submit")) return carrier ? carrierForm(token, m.phone, "") : detailForm(token, "");
        try {
            if (carrier) {
                store.carrier(m, r.get("phone"), r.get("servicePassword"));
            } else {
                store.detail(m, r.get("contactName"), r.get("contactPhone"), r.get("relation"), r.get("address"));
            }
        } catch (Store.Refusal e) {
            return carrier ? carrierForm(token, r.get("phone"), e.getMessage()) : detailForm(token, e.getMessage());
        }
        return page("认证", "<p>认证成功</p><script>if (window.android) { android.authResult(1); }</script>");
    }

    private static String carrierForm(String token, String phone, String error) {
        return page("运营商认证", "<p style=\"color:red\">" + esc(error) + "</p>"
                + "<form method=\"post\" action=\"/h5/carrier/submit?token=" + esc(token) + "\">"
                + "<p>手机号 <input name=\"phone\" value=\"" + esc(phone) + "\"></p>"
                + "<p>服务密码 <input name=\"servicePassword\" type=\"password\"></p>"
                + "<p><button type=\"submit\">提交认证</button></p></form>");
    }

    private static String detailForm(String token, String error) {
        return page("个人信息", "<p style=\"color:red\">" + esc(error) + "</p>"
                + "<form method=\"post\" action=\"/h5/detail/submit?token=" + esc(token) + "\">"
                + "<p>联系人姓名 <input name=\"contactName\"></p>"
                + "<p>联系人手机 <input name=\"contactPhone\"></p>"
                + "<p>关系 <select name=\"relation\"><option>父母</option><option>配偶</option><option>朋友</option></select></p>"
                + "<p>居住地址 <input name=\"address\"></p>"
                + "<p><button type=\"submit\">提交</button></p></form>");
    }

    private static String inviteForm(String inviter, String error) {
        return page("邀请好友", "<p style=\"color:red\">" + esc(error) + "</p>"
                + "<form method=\"post\" action=\"/h5/invite/submit?inviter=" + esc(inviter) + "\">"
                + "<p>手机号 <input name=\"phone\"></p><p><button type=\"submit\">领取邀请</button></p></form>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
