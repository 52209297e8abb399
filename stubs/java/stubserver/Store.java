/*
 * Stand-in for the lender's back end (its member, credit, borrow and commission records and rules),
 * used by stubserver.LendingServer in place of the lender's server. All state is in memory; the
 * configured values (limits, fee rates, texts, banks) come from stubserver/data.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Every public method is synchronized; a refused action throws Refusal with its own code. */
public class Store {

    /** A refused request: the envelope's non-zero code and its message. */
    public static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Member {
        String id, memberNo, phone, passwordHash, createTime, avatar, contacts;
        String realName, identNo, detail;
        boolean face, carrier;
        Map<String, Object> card;
        BigDecimal commission, commissionSum = money("0");
        int inviteCount, successBorrowTimes;
        List<Map<String, Object>> withdrawals = new ArrayList<>();
    }

    static class Image {
        String ownerId, contentType;
        byte[] bytes;
    }

    static class Sms {
        String code, purpose;
        int days;
        long sentAt, expiresAt;
    }

    static class Borrow {
        String no, memberId, applyTime, passTime, realRepayTime;
        BigDecimal amount, audit, confirmed, paid = money("0"), renewalPaid = money("0");
        int cycleDay, status, renewalDays;
        LocalDate repayDate, repaidOn;
    }

    static final long SMS_VALID_MS = 5 * 60 * 1000L, SMS_RESEND_MS = 60 * 1000L;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> membersByPhone = new HashMap<>();
    private final Map<String, Member> membersByToken = new HashMap<>();
    private final Map<String, Sms> smsByPhone = new HashMap<>();
    private final Map<String, Image> images = new HashMap<>();
    private final Map<String, Borrow> borrows = new LinkedHashMap<>();
    private final Map<String, String> invitedBy = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private int memberSeq, borrowSeq;

    Store() {
        data = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- members, SMS codes, sessions ----

    synchronized String sendCode(String phone, String purpose, int days) throws Refusal {
        checkPhone(phone);
        Sms live = smsByPhone.get(phone);
        long now = System.currentTimeMillis();
        if (live != null && live.purpose.equals(purpose) && now - live.sentAt < SMS_RESEND_MS) {
            throw new Refusal(1002, "验证码发送过于频繁，请" + ((SMS_RESEND_MS - (now - live.sentAt)) / 1000 + 1) + "秒后再试");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.purpose = purpose;
        sms.days = days;
        sms.sentAt = now;
        sms.expiresAt = now + SMS_VALID_MS;
        smsByPhone.put(phone, sms);
        System.out.println("SMS to " + phone + ": " + sms.code + "  "
                + String.format(data.getAsJsonObject("sms").get("text").getAsString(), sms.code));
        return sms.code;
    }

    /** Consumes the phone's live code when it matches and serves the purpose; returns it. */
    private Sms useCode(String phone, String code, String purpose) throws Refusal {
        Sms sms = smsByPhone.get(phone);
        if (sms == null || !sms.purpose.equals(purpose) || !sms.code.equals(code)
                || System.currentTimeMillis() > sms.expiresAt) {
            throw new Refusal(1001, "验证码错误或已过期");
        }
        smsByPhone.remove(phone);
        return sms;
    }

    synchronized Map<String, Object> lastCode(String phone) throws Refusal {
        Sms sms = smsByPhone.get(phone);
        if (sms == null || System.currentTimeMillis() > sms.expiresAt) {
            throw new Refusal(1001, "该手机号没有有效的验证码");
        }
        return map("phone", phone, "code", sms.code, "purpose", sms.purpose,
                "expiresIn", (sms.expiresAt - System.currentTimeMillis()) / 1000);
    }

    synchronized Member register(String phone, String code, String password) throws Refusal {
        checkPhone(phone);
        if (membersByPhone.containsKey(phone)) throw new Refusal(1004, "该手机号已注册");
        checkPassword(password);
        useCode(phone, code, "account");
        Member m = newMember(phone);
        m.passwordHash = hash(password);
        return m;
    }

    /** Code login; creates the member when the phone is new. Returns the new session token. */
    synchronized String codeLogin(String phone, String code) throws Refusal {
        checkPhone(phone);
        useCode(phone, code, "account");
        Member m = membersByPhone.get(phone);
        return newToken(m == null ? newMember(phone) : m);
    }

    synchronized String passwordLogin(String phone, String password) throws Refusal {
        Member m = membersByPhone.get(phone);
        if (m == null) throw new Refusal(1005, "该手机号未注册");
        if (m.passwordHash == null) throw new Refusal(1006, "尚未设置密码，请使用验证码登录");
        if (!m.passwordHash.equals(hash(password))) throw new Refusal(1003, "密码错误");
        return newToken(m);
    }

    synchronized void resetPassword(String phone, String code, String password) throws Refusal {
        Member m = membersByPhone.get(phone);
        if (m == null) throw new Refusal(1005, "该手机号未注册");
        checkPassword(password);
        useCode(phone, code, "account");
        m.passwordHash = hash(password);
    }

    synchronized Member member(String token) throws Refusal {
        Member m = token == null ? null : membersByToken.get(token);
        if (m == null) throw new Refusal(4000, "登录已失效，请重新登录");
        return m;
    }

    private Member newMember(String phone) {
        Member m = new Member();
        m.id = String.valueOf(++memberSeq);
        m.memberNo = String.format("M%08d", memberSeq);
        m.phone = phone;
        m.createTime = LocalDateTime.now().format(TIME);
        m.commission = money(data.getAsJsonObject("member").get("commission").getAsString());
        membersByPhone.put(phone, m);
        Member inviter = membersByPhone.get(invitedBy.remove(phone));
        if (inviter != null) {
            BigDecimal reward = money(data.getAsJsonObject("member").get("inviteReward").getAsString());
            inviter.inviteCount++;
            inviter.commission = inviter.commission.add(reward);
            inviter.commissionSum = inviter.commissionSum.add(reward);
        }
        return m;
    }

    private String newToken(Member m) {
        String token = hex(16);
        membersByToken.put(token, m);
        return token;
    }

    /** A friend's phone left on the invite page; the inviter earns the reward when it becomes a member. */
    synchronized void invite(String inviterNo, String phone) throws Refusal {
        checkPhone(phone);
        Member inviter = null;
        for (Member m : membersByPhone.values()) {
            if (m.memberNo.equals(inviterNo)) inviter = m;
        }
        if (inviter == null) throw new Refusal(9001, "邀请链接无效");
        if (membersByPhone.containsKey(phone) || invitedBy.containsKey(phone)) {
            throw new Refusal(1004, "该手机号已注册或已被邀请");
        }
        invitedBy.put(phone, inviter.phone);
    }

    // ---- uploads and credits ----

    synchronized String saveImage(Member m, byte[] bytes, String contentType) throws Refusal {
        if (bytes == null || bytes.length == 0) throw new Refusal(3008, "图片数据为空或无法识别");
        Image img = new Image();
        img.ownerId = m.id;
        img.bytes = bytes;
        img.contentType = contentType;
        String id = hex(8) + (contentType.endsWith("png") ? ".png" : ".jpg");
        images.put(id, img);
        return id;
    }

    synchronized Image image(String id) {
        return images.get(id);
    }

    /** True when url names an image this member uploaded (url ends with the stored image id). */
    private boolean ownsImage(Member m, String url) {
        if (url == null) return false;
        Image img = images.get(url.substring(url.lastIndexOf('/') + 1));
        return img != null && img.ownerId.equals(m.id);
    }

    synchronized void identify(Member m, String realName, String identNo, String front, String back) throws Refusal {
        if (isEmpty(realName)) throw new Refusal(9001, "请输入姓名");
        if (identNo == null || !identNo.matches("\\d{15}|\\d{17}[\\dXx]")) throw new Refusal(3007, "身份证号格式不正确");
        if (!ownsImage(m, front) || !ownsImage(m, back)) throw new Refusal(3002, "请先上传本人的身份证正反面照片");
        m.realName = realName;
        m.identNo = identNo.toUpperCase();
    }

    synchronized void face(Member m, String imageUrl) throws Refusal {
        if (m.realName == null) throw new Refusal(3003, "请先完成实名认证");
        if (!ownsImage(m, imageUrl)) throw new Refusal(3002, "人脸照片不是本人上传的图片");
        m.face = true;
    }

    synchronized void carrier(Member m, String phone, String servicePassword) throws Refusal {
        if (!m.phone.equals(phone)) throw new Refusal(3012, "请使用本人注册手机号认证");
        if (servicePassword == null || !servicePassword.matches("\\d{6,8}")) throw new Refusal(3013, "服务密码为6-8位数字");
        m.carrier = true;
    }

    synchronized void detail(Member m, String contactName, String contactPhone, String relation, String address) throws Refusal {
        if (isEmpty(contactName) || isEmpty(relation) || isEmpty(address)) throw new Refusal(9001, "请完整填写个人信息");
        if (contactPhone == null || !contactPhone.matches("1\\d{10}")) throw new Refusal(1007, "联系人手机号格式不正确");
        if (contactPhone.equals(m.phone)) throw new Refusal(3014, "联系人不能是本人");
        m.detail = "联系人:" + contactName + "(" + relation + ") " + contactPhone + "; 地址:" + address;
    }

    synchronized void avatar(Member m, String url) throws Refusal {
        if (!ownsImage(m, url)) throw new Refusal(3002, "头像不是本人上传的图片");
        m.avatar = url;
    }

    synchronized void contacts(Member m, String address) throws Refusal {
        if (isEmpty(address)) throw new Refusal(9001, "通讯录内容为空");
        m.contacts = address;
    }

    synchronized Map<String, Object> creditStatus(Member m) {
        Map<String, Object> s = new LinkedHashMap<>();
        for (String k : new String[]{"bank_card", "carrier", "taobao", "fund", "chsi", "zmxy_score", "suning",
                "real_name", "insure", "jd", "detail", "face", "unknown"}) {
            s.put(k, 0);
        }
        s.put("bank_card", m.card != null ? 1 : 0);
        s.put("carrier", m.carrier ? 1 : 0);
        s.put("real_name", m.realName != null ? 1 : 0);
        s.put("detail", m.detail != null ? 1 : 0);
        s.put("face", m.face ? 1 : 0);
        return s;
    }

    synchronized void bindCard(Member m, String uid, String cardNo, String bankName, String bankCode) throws Refusal {
        if (!m.id.equals(uid)) throw new Refusal(3015, "只能为本人绑定银行卡");
        if (m.card != null) throw new Refusal(3010, "已绑定银行卡，请先解绑");
        JsonObject bank = bank(bankCode);
        if (bank == null || !bank.get("bankName").getAsString().equals(bankName)) throw new Refusal(3005, "请从列表中选择银行");
        if (cardNo == null || !cardNo.replace(" ", "").matches("\\d{12,19}")) throw new Refusal(3006, "银行卡号格式不正确");
        m.card = map("bankName", bankName, "bankCode", bankCode, "cardNo", cardNo.replace(" ", ""),
                "logo", "/logo/" + bankCode + ".png");
    }

    synchronized void unbindCard(Member m) throws Refusal {
        if (m.card == null) throw new Refusal(3004, "尚未绑定银行卡");
        m.card = null;
    }

    JsonObject bank(String code) {
        for (JsonElement e : data.getAsJsonArray("banks")) {
            if (e.getAsJsonObject().get("bankCode").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- borrows ----

    private String conf(String key) {
        return data.getAsJsonObject("borrow").get(key).getAsString();
    }

    private BigDecimal feeRate(String code) {
        for (JsonElement e : data.getAsJsonObject("borrow").getAsJsonArray("feeTypes")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return new BigDecimal(e.getAsJsonObject().get("fee_rate").getAsString());
            }
        }
        return BigDecimal.ZERO;
    }

    private boolean offered(String listKey, int days) {
        for (JsonElement e : data.getAsJsonObject("borrow").getAsJsonArray(listKey)) {
            if (e.getAsString().equals(String.valueOf(days))) return true;
        }
        return false;
    }

    private void checkAmount(BigDecimal amount) throws Refusal {
        if (amount.compareTo(new BigDecimal(conf("min_amount"))) < 0 || amount.compareTo(new BigDecimal(conf("max_amount"))) > 0) {
            throw new Refusal(2003, "借款金额须在" + conf("min_amount") + "至" + conf("max_amount") + "元之间");
        }
    }

    private Borrow openBorrow(Member m) {
        Borrow open = null;
        for (Borrow b : borrows.values()) {
            if (b.memberId.equals(m.id) && b.status >= 1 && b.status <= 5) open = b;
        }
        return open;
    }

    synchronized Borrow borrow(Member m, String no) throws Refusal {
        Borrow b = no == null ? null : borrows.get(no);
        if (b == null || (m != null && !b.memberId.equals(m.id))) throw new Refusal(2005, "借款记录不存在");
        return b;
    }

    synchronized String apply(Member m, int amount, int cycle) throws Refusal {
        Map<String, Object> s = creditStatus(m);
        for (String k : new String[]{"real_name", "detail", "carrier", "face", "bank_card"}) {
            if (!Integer.valueOf(1).equals(s.get(k))) throw new Refusal(2001, "用户认证未完善，请先完成基础认证");
        }
        if (openBorrow(m) != null) throw new Refusal(2002, "您已有一笔借款在进行中");
        checkAmount(new BigDecimal(amount));
        if (!offered("cycle", cycle)) throw new Refusal(2006, "不支持该借款期限");
        Borrow b = new Borrow();
        b.no = "JK" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", ++borrowSeq);
        b.memberId = m.id;
        b.amount = money(String.valueOf(amount));
        b.cycleDay = cycle;
        b.status = 1;
        b.applyTime = LocalDateTime.now().format(TIME);
        borrows.put(b.no, b);
        return b.no;
    }

    synchronized void confirm(Member m, String no, String finalMoney) throws Refusal {
        Borrow b = borrow(m, no);
        if (b.status != 3) throw new Refusal(2004, "当前借款状态不能确认金额");
        BigDecimal amount = number(finalMoney, "借款金额");
        if (amount.signum() <= 0) throw new Refusal(2003, "借款金额不能为0");
        if (amount.compareTo(b.audit) > 0) throw new Refusal(2007, "借款金额不能超过审核额度" + b.audit.toPlainString() + "元");
        b.confirmed = money(amount.toPlainString());
        b.status = 4;
    }

    synchronized void cancel(Member m, String no) throws Refusal {
        Borrow b = borrow(m, no);
        if (b.status < 1 || b.status > 4) throw new Refusal(2004, "当前借款状态不能取消");
        b.status = -1;
    }

    /** Starts a repay (days 0) or a renewal; the SMS code sent to the member finishes it. */
    synchronized void startRepay(Member m, String no, int days) throws Refusal {
        Borrow b = borrow(m, no);
        if (b.status != 5) throw new Refusal(2004, "当前借款状态不能还款或续期");
        if (days > 0) {
            if (overdueDays(b) > 0) throw new Refusal(2008, "当前借款已逾期，无法续期");
            if (!offered("renewal", days)) throw new Refusal(2006, "不支持该续期天数");
        }
        sendCode(m.phone, (days > 0 ? "renewal:" : "repay:") + no, days);
    }

    synchronized String finishRepay(Member m, String no, String code, boolean renewal) throws Refusal {
        Borrow b = borrow(m, no);
        if (b.status != 5) throw new Refusal(2004, "当前借款状态不能还款或续期");
        if (renewal && overdueDays(b) > 0) throw new Refusal(2008, "当前借款已逾期，无法续期");
        Sms sms = useCode(m.phone, code, (renewal ? "renewal:" : "repay:") + no);
        if (renewal) {
            BigDecimal fee = round(principal(b).multiply(new BigDecimal(conf("continue_fee_rate"))).multiply(new BigDecimal(sms.days)));
            b.renewalPaid = b.renewalPaid.add(fee);
            b.paid = b.paid.add(fee);
            b.renewalDays += sms.days;
            b.repayDate = b.repayDate.plusDays(sms.days);
            return "续期成功，新的还款日为" + b.repayDate.format(DAY);
        }
        b.paid = b.paid.add(unpaid(b));
        b.repaidOn = LocalDate.now();
        b.realRepayTime = LocalDateTime.now().format(TIME);
        b.status = 6;
        m.successBorrowTimes++;
        return "还款成功";
    }

    // back office

    synchronized void approve(String no, String amount) throws Refusal {
        Borrow b = borrow(null, no);
        if (b.status != 1 && b.status != 2) throw new Refusal(2004, "只能审核待审核的借款");
        BigDecimal audit = amount == null || amount.isEmpty() ? b.amount : number(amount, "审核额度");
        checkAmount(audit);
        b.audit = money(audit.toPlainString());
        b.passTime = LocalDateTime.now().format(TIME);
        b.status = 3;
    }

    synchronized void reject(String no) throws Refusal {
        Borrow b = borrow(null, no);
        if (b.status < 1 || b.status > 4) throw new Refusal(2004, "只能拒绝放款前的借款");
        b.status = b.status <= 2 ? 10 : 11;
    }

    synchronized void disburse(String no) throws Refusal {
        Borrow b = borrow(null, no);
        if (b.status != 4) throw new Refusal(2004, "只能为待放款的借款放款");
        for (Member m : membersByPhone.values()) {
            if (m.id.equals(b.memberId) && m.card == null) throw new Refusal(3004, "借款人尚未绑定银行卡");
        }
        b.repayDate = LocalDate.now().plusDays(b.cycleDay);
        b.status = 5;
    }

    synchronized void overdue(String no, String days) throws Refusal {
        Borrow b = borrow(null, no);
        if (b.status != 5) throw new Refusal(2004, "只能让待还款的借款逾期");
        int n = number(days, "天数").intValue();
        if (n < 1) throw new Refusal(9001, "天数须大于0");
        b.repayDate = LocalDate.now().minusDays(n);
    }

    synchronized void addFeedback(Member m, String text) throws Refusal {
        if (isEmpty(text)) throw new Refusal(9001, "反馈内容不能为空");
        feedback.add(map("memberId", m.id, "phone", m.phone, "opinion", text, "create_time", LocalDateTime.now().format(TIME)));
    }

    synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized void withdraw(Member m, String amount) throws Refusal {
        BigDecimal a = number(amount, "提现金额");
        if (a.signum() <= 0) throw new Refusal(9001, "提现金额须大于0");
        if (a.compareTo(m.commission) > 0) throw new Refusal(3001, "提现金额不能超过佣金余额");
        m.commission = m.commission.subtract(money(a.toPlainString()));
        m.withdrawals.add(0, map("create_time", LocalDateTime.now().format(TIME),
                "amount", money(a.toPlainString()).toPlainString(), "status", "处理中"));
    }

    // ---- replies ----

    private BigDecimal principal(Borrow b) {
        return b.confirmed != null ? b.confirmed : b.amount;
    }

    int overdueDays(Borrow b) {
        if (b.repayDate == null || (b.status != 5 && b.status != 6)) return 0;
        LocalDate until = b.repaidOn != null ? b.repaidOn : LocalDate.now();
        return (int) Math.max(0, ChronoUnit.DAYS.between(b.repayDate, until));
    }

    private BigDecimal unpaid(Borrow b) {
        if (b.status == 6) return money("0");
        BigDecimal p = principal(b);
        int od = overdueDays(b);
        return round(p.add(p.multiply(feeRate("lixi")).multiply(new BigDecimal(b.cycleDay)))
                .add(p.multiply(new BigDecimal(conf("continue_rate"))).multiply(new BigDecimal(b.renewalDays)))
                .add(p.multiply(new BigDecimal(conf("overdue_fee_rate"))).multiply(new BigDecimal(od)))
                .add(p.multiply(feeRate("lixi")).multiply(new BigDecimal(od))));
    }

    /** The borrow terms every BorrowDetail reply carries (limits, options, rates, fee types). */
    synchronized Map<String, Object> borrowTerms() {
        Map<String, Object> d = new LinkedHashMap<>();
        JsonObject c = data.getAsJsonObject("borrow");
        d.put("min_amount", conf("min_amount"));
        d.put("max_amount", conf("max_amount"));
        d.put("cycle", c.getAsJsonArray("cycle"));
        d.put("renewal", c.getAsJsonArray("renewal"));
        d.put("cycle_list", join(c.getAsJsonArray("cycle")));
        d.put("renewal_list", join(c.getAsJsonArray("renewal")));
        d.put("overdue_fee_rate", conf("overdue_fee_rate"));
        d.put("continue_fee_rate", conf("continue_fee_rate"));
        d.put("continue_rate", conf("continue_rate"));
        d.put("is_default", conf("is_default"));
        d.put("member_rank", data.getAsJsonObject("member").get("member_rank").getAsString());
        d.put("feeTypes", c.getAsJsonArray("feeTypes"));
        return d;
    }

    synchronized Map<String, Object> detail(Member m, Borrow b) {
        Map<String, Object> d = borrowTerms();
        BigDecimal p = principal(b);
        int od = overdueDays(b);
        BigDecimal interest = round(p.multiply(feeRate("lixi")).multiply(new BigDecimal(b.cycleDay)));
        BigDecimal renewalInterest = round(p.multiply(new BigDecimal(conf("continue_rate"))).multiply(new BigDecimal(b.renewalDays)));
        BigDecimal overdueFee = round(p.multiply(new BigDecimal(conf("overdue_fee_rate"))).multiply(new BigDecimal(od)));
        BigDecimal overdueInterest = round(p.multiply(feeRate("lixi")).multiply(new BigDecimal(od)));
        d.put("id", b.no.substring(10));
        d.put("borrow_no", b.no);
        d.put("status", String.valueOf(b.status));
        d.put("source", "app");
        d.put("principal", p.toPlainString());
        d.put("audit_amount", (b.audit != null ? b.audit : b.amount).toPlainString());
        d.put("final_amount", b.confirmed != null ? b.confirmed.toPlainString() : "0");
        d.put("cycle_day", String.valueOf(b.cycleDay));
        d.put("renewal_day", String.valueOf(b.renewalDays));
        d.put("apply_time", b.applyTime);
        d.put("pass_time", b.passTime);
        d.put("repay_date", b.repayDate == null ? null : b.repayDate.format(DAY));
        d.put("real_repay_time", b.realRepayTime);
        d.put("is_overdue", od > 0 ? "1" : "0");
        d.put("overdue_day", String.valueOf(od));
        d.put("countdown", String.valueOf(b.status == 5 && od == 0 ? ChronoUnit.DAYS.between(LocalDate.now(), b.repayDate) : 0));
        d.put("overdue_fee", overdueFee.toPlainString());
        d.put("overdue_interest", overdueInterest.toPlainString());
        d.put("overdue_fixation_fee", "0.00");
        d.put("renewal_amount", b.renewalPaid.toPlainString());
        d.put("renewal_interest", renewalInterest.toPlainString());
        d.put("paid_amount", b.paid.toPlainString());
        d.put("unpaid_amount", unpaid(b).toPlainString());
        d.put("unpaid_amount_detail", b.status == 6 ? "" : "本金:" + p.toPlainString() + ",利息:" + interest.toPlainString()
                + ",续期利息:" + renewalInterest.toPlainString() + ",滞纳金:" + overdueFee.toPlainString()
                + ",逾期利息:" + overdueInterest.toPlainString());
        d.put("paid_amount_detail", "续期费:" + b.renewalPaid.toPlainString() + ",还款:" + b.paid.subtract(b.renewalPaid).toPlainString());
        return d;
    }

    /** info: 2000 with a borrow before disbursement, 3000 with one to repay, else 1000 with the terms. */
    synchronized Map<String, Object> info(Member m) {
        Borrow b = openBorrow(m);
        if (b == null) {
            Map<String, Object> d = borrowTerms();
            d.put("code", "1000");
            return d;
        }
        Map<String, Object> d = detail(m, b);
        d.put("code", b.status == 5 ? "3000" : "2000");
        return d;
    }

    synchronized List<Map<String, Object>> orders(Member m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Borrow b : borrows.values()) {
            if (!b.memberId.equals(m.id)) continue;
            Map<String, Object> d = detail(m, b);
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"principal", "pass_time", "status", "is_overdue", "real_repay_time", "repay_date",
                    "apply_time", "overdue_day", "borrow_no", "audit_amount", "overdue_fee"}) {
                o.put(k, d.get(k));
            }
            o.put("cycle", d.get("cycle_day"));
            o.put("renewal", d.get("renewal_day"));
            o.put("interest", round(principal(b).multiply(feeRate("lixi")).multiply(new BigDecimal(b.cycleDay))).toPlainString());
            o.put("final_amount", principal(b).toPlainString());
            list.add(0, o);
        }
        return list;
    }

    synchronized Map<String, Object> user(Member m) {
        return map("id", m.id, "memberId", m.id, "memberNo", m.memberNo, "username", m.phone, "mobilePhone", m.phone,
                "create_time", m.createTime, "createTime", m.createTime, "real_name", m.realName, "realName", m.realName,
                "ident_no", m.identNo, "identNo", m.identNo, "avatar", m.avatar, "detail", m.detail,
                "commicateDetail", m.contacts, "memberStatus", "1",
                "member_rank", data.getAsJsonObject("member").get("member_rank").getAsString(),
                "commission", m.commission.toPlainString(), "commisionSum", m.commissionSum.toPlainString(),
                "freezeCommision", "0.00", "invateSum", String.valueOf(m.inviteCount),
                "invateActive", String.valueOf(m.inviteCount), "successBorrowTimes", String.valueOf(m.successBorrowTimes));
    }

    // ---- helpers ----

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void checkPhone(String phone) throws Refusal {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refusal(1007, "手机号格式不正确");
    }

    private static void checkPassword(String password) throws Refusal {
        if (password == null || password.length() < 6) throw new Refusal(1008, "密码至少6位");
    }

    static BigDecimal number(String s, String what) throws Refusal {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            throw new Refusal(9001, what + "格式不正确");
        }
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal round(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private static String join(JsonArray a) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : a) sb.append(sb.length() == 0 ? "" : ",").append(e.getAsString());
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
