/*
 * Compile-time constants that the menu, verification and loan-progress screens read to label their
 * rows and to pick the intent action each row starts. Each entry pairs a name with a description
 * and an action, and loan steps also have a toast; the two status texts mark an item as unverified
 * or verified. An action changed here must match the action declared on the target activity in the
 * manifest, or starting that activity throws ActivityNotFoundException.
 */
package config;

/**
 * Texts and intent actions of the menu rows (Center), verification items (Credit) and loan steps
 * (Supply). An action is an intent action declared on the target screen in the manifest; an empty
 * action means the row has no screen of its own (the caller then dials, opens the item's H5 page
 * or shows the step's toast). Names must not contain 淘宝, 信用卡, 邮箱 or 支付宝: the credit tab
 * routes names with those words to the crawler flow.
 */
public class Configure {

    /**
     * Every non-empty action below starts with this package name.
     */
    public static final String packageName = "com.spark.tianjisudai";

    // Personal center menu (Center)
    public static final String loanText = "我的借款";
    public static final String loanAction = "com.spark.tianjisudai.action.LOAN_LIST";
    /**
     * Empty, so the row dials the customer-service number (About.ABOUT_CONTACT).
     */
    public static final String serverText = "联系客服";
    public static final String serverAction = "";
    public static final String inviteText = "邀请好友";
    public static final String inviteAction = "com.spark.tianjisudai.action.INVITE";
    /**
     * Empty: the rate query has no screen of its own.
     */
    public static final String queryAction = "";
    public static final String feedText = "意见反馈";
    public static final String feedAction = "com.spark.tianjisudai.action.FEED";
    public static final String aboutText = "关于我们";
    public static final String aboutAction = "com.spark.tianjisudai.action.ABOUT";
    /**
     * No action constant is defined for the logout row.
     */
    public static final String logoutText = "退出登录";

    // Verification items (Credit)
    /**
     * The carrier item has no action; it opens its H5 page.
     */
    public static final String phoneName = "运营商认证";
    public static final String phoneDesc = "请完善运营商认证";
    public static final String bankCardName = "银行卡认证";
    public static final String bankCardDesc = "请完善银行卡认证";
    public static final String bankCardAction = "com.spark.tianjisudai.action.BANK_LIST";
    public static final String idCardName = "实名认证";
    public static final String idCardDesc = "请完善实名认证";
    public static final String idCardAction = "com.spark.tianjisudai.action.ID_CARD";
    /**
     * Empty, so the item opens its H5 page (CreditUrl.detail).
     */
    public static final String myinfoName = "个人信息认证";
    public static final String myinfoDesc = "请完善个人信息认证";
    public static final String myinfoAction = "";
    public static final String faceName = "人脸识别认证";
    public static final String faceDesc = "请完善人脸识别认证";
    public static final String faceAction = "com.spark.tianjisudai.action.FACE";
    /**
     * Status labels for a verification item: the first means not verified, the second verified.
     */
    public static final String notAcross = "未认证";
    public static final String hasAcross = "已认证";

    // Loan progress steps (Supply); the name is also the text of the step button
    public static final String firstName = "审核中";
    public static final String firstDesc = "您的借款申请已提交，正在审核中";
    public static final String firstToast = "借款申请正在审核中，请耐心等待！";
    /**
     * The step shown at borrow status 3; its action opens the confirm-amount screen.
     */
    public static final String bankName = "确认借款";
    public static final String bankDesc = "审核已通过，请确认借款金额";
    public static final String bankAction = "com.spark.tianjisudai.action.SURE_MONEY";
    public static final String secoundName = "放款中";
    public static final String secoundDesc = "借款已确认，正在放款";
    public static final String secoundToast = "正在放款中，请耐心等待！";
    public static final String waitName = "等待放款";
    public static final String waitDesc = "借款已确认，请等待放款到账";
    public static final String waitToast = "正在等待放款，请耐心等待！";
}
