/*
 * Robolectric tests for the crawler SDK's carrier verification and find-password screens. Each
 * test feeds replies straight into a screen's handler, then checks views, toasts, dialogs, started
 * activities and services, and the JSON sent over the WebSocket channel. verifyPage builds a
 * verify screen, reply posts one reply and runs the main looper, step builds a next-step reply,
 * sent reads the last request, and field reads a field's text. The order of replies in each test
 * matters, because every assertion checks the state the previous reply left.
 */
package com.bravirel.app.crawler.operator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.domin.OperatorInfo;
import com.bravirel.service.Rong360CrawlerService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spark.tianjisudai.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rong360.crawler.R;
import websocket.RongMessage;
import websocket.WebSocketManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crawler SDK's operator handlers (OperatorVerifyHandler, OperatorFindPwdHandler, OperatorLoginTask) on their stand-in screens. */
public class OperatorTest extends AppTestBase {
    /**
     * The tests expect this number in each request's mobile field and in the find-password intent.
     */
    private static final String PHONE = "13912345678";

    private static CrawlerOperatorVerifyActivity verifyPage(List<CrawlerStatus> reported) {
        CrawlerStatus status = new CrawlerStatus();
        status.phonenum = PHONE;
        status.name = "张三";
        status.idCard = "110101199001011234";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrawlerOperatorVerifyActivity.class);
        // The status extra carries the phone number, name and ID number that the screen fills into
        // later steps.
        CrawlerOperatorVerifyActivity page = start(CrawlerOperatorVerifyActivity.class, intent.putExtra("status", status));
        // Every CrawlerStatus the screen reports is collected here, so tests can check the first
        // report through reported.get(0).
        page.callBack = reported::add;
        return page;
    }

    /** The verification service's reply, as the SDK hands it to the screen's handler. */
    private static void reply(Handler handler, int arg1, int what, OperatorInfo info, String error) {
        // In these tests arg1 carries the result code, 0 for a step that succeeded; what carries a
        // further code such as 506102. The OperatorInfo and the error text travel in the bundle.
        Message msg = handler.obtainMessage(what);
        msg.arg1 = arg1;
        Bundle data = new Bundle();
        data.putSerializable("data", info);
        data.putString("msg", error);
        msg.setData(data);
        handler.sendMessage(msg);
        // Running the main looper until it is idle handles the message at once, so assertions
        // right after reply see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OperatorInfo step(String method, NextEntity.ParamEntity... fields) {
        OperatorInfo info = new OperatorInfo();
        // The fields are copied into an ArrayList, which, unlike the list from Arrays.asList, can
        // grow or shrink.
        info.setNext(new NextEntity(method, new ArrayList<>(Arrays.asList(fields))));
        return info;
    }

    /** The last request the screen sent over the WebSocket channel. */
    private static JsonObject sent() {
        // Parses the mdata bytes of the last recorded message as UTF-8 JSON. The list must not be
        // empty when this is called.
        List<RongMessage> sent = WebSocketManager.getInstance(null).getSent();
        return JsonParser.parseString(new String(sent.get(sent.size() - 1).mdata, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String field(OperatorPageActivity page, int index) {
        // Assumes the child at that index is an EditText.
        return ((EditText) page.paramContainer.getChildAt(index)).getText().toString();
    }

    @Test
    public void theVerifyPageBuildsEachStepFromTheRepliesAndHandsTheCrawlOn() {
        List<CrawlerStatus> reported = new ArrayList<>();
        CrawlerOperatorVerifyActivity page = verifyPage(reported);
        // Opening the screen already sends a request with the phone number.
        assertEquals(PHONE, sent().get("mobile").getAsString());

        // The first reply carries the session, the tip texts and one password field, and allows
        // the password to be found online.
        OperatorInfo first = step("login", new NextEntity.ParamEntity(3, "服务密码"));
        first.session = "S1";
        first.tips = "请输入运营商服务密码";
        first.prompt = "中国移动";
        first.can_find_passsword = "1";
        reply(page.handler, 0, 0, first, null);
        assertEquals("S1", page.crawlerStatus.sessionid);
        // Receiving the session is reported as the start of the crawl.
        assertEquals(CrawlerStatus.STATUS_CRAWLER_START, reported.get(0).status);
        assertEquals("请输入运营商服务密码", ((TextView) page.findViewById(R.id.tips)).getText().toString());
        assertEquals("中国移动", ((TextView) page.findViewById(R.id.tv_promt)).getText().toString());
        assertEquals(View.GONE, page.protocolView.getVisibility());
        assertEquals("服务密码", ((EditText) page.paramContainer.getChildAt(0)).getHint().toString());
        // With can_find_passsword set to "1", the link opens the find-password screen for the same
        // number.
        page.findPasswordView.performClick();
        Intent find = shadowOf(page).getNextStartedActivity();
        assertEquals(CrawlerOperatorFindPwdActivity.class.getName(), find.getComponent().getClassName());
        assertEquals(PHONE, find.getStringExtra("mobile"));

        ((EditText) page.paramContainer.getChildAt(0)).setText("123456");
        // Submitting sends the step's method, with the typed value as the first param.
        page.findViewById(R.id.submit).performClick();
        assertEquals("login", sent().get("method").getAsString());
        assertEquals("123456", sent().getAsJsonArray("param").get(0).getAsJsonObject().get("value").getAsString());

        // Later steps: name and ID number are filled in for the task's own phone number.
        reply(page.handler, 0, 0, step("verify", new NextEntity.ParamEntity(1, "姓名"),
                new NextEntity.ParamEntity(2, "身份证号"), new NextEntity.ParamEntity(4, "短信验证码"),
                new NextEntity.ParamEntity(13, "图片验证码")), null);
        // Only the name and ID fields come pre-filled; the SMS-code field starts empty, and the
        // picture-code field is not checked.
        assertEquals(4, page.paramContainer.getChildCount());
        assertEquals("张三", field(page, 0));
        assertEquals("110101199001011234", field(page, 1));
        assertEquals("", field(page, 2));

        OperatorInfo picture = new OperatorInfo();
        picture.pic_code = "aW1hZ2U=";
        // A reply that carries only pic_code stores it and opens a dialog.
        reply(page.handler, 0, 0, picture, null);
        assertEquals("aW1hZ2U=", page.picCode);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        OperatorInfo done = new OperatorInfo();
        done.crawler_way = "6";
        // A reply with crawler_way set hands the status, session included, to the crawler service
        // and closes the screen.
        reply(page.handler, 0, 0, done, null);
        Intent service = shadowOf(page).getNextStartedService();
        assertEquals(Rong360CrawlerService.class.getName(), service.getComponent().getClassName());
        CrawlerStatus handed = (CrawlerStatus) service.getBundleExtra("status").getSerializable("status");
        assertEquals("S1", handed.sessionid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anErrorOnEntryReportsFailureAndClosesLaterErrorsKeepThePageOpen() {
        List<CrawlerStatus> reported = new ArrayList<>();
        CrawlerOperatorVerifyActivity entry = verifyPage(reported);
        // An error on the very first reply with an empty message shows the generic text, reports
        // failure with that text and closes the screen.
        reply(entry.handler, 500, 0, null, "");
        assertEquals("系统繁忙，请稍候再试", toast());
        assertEquals(CrawlerStatus.STATUS_FAILED, reported.get(0).status);
        assertEquals("系统繁忙，请稍候再试", reported.get(0).errormsg);
        assertTrue(entry.isFinishing());

        // A fresh screen for the remaining cases. reported still holds the report from the closed
        // screen.
        CrawlerOperatorVerifyActivity page = verifyPage(reported);
        OperatorInfo first = step("login", new NextEntity.ParamEntity(3, "服务密码"));
        first.session = "S2";
        first.can_find_passsword = "0";
        reply(page.handler, 0, 0, first, null);
        // This carrier cannot find the password online: the link shows how to call it.
        page.findPasswordView.performClick();
        Intent tips = shadowOf(page).getNextStartedActivity();
        assertEquals(CallPhoneActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(page.getString(R.string.str_find_mobile_pwd_tips01), tips.getStringExtra("tips"));
        // A login error: a dialog offers to log in again, which asks for the form anew.
        reply(page.handler, 1, 506102, null, "服务密码错误");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务密码错误", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PHONE, sent().get("mobile").getAsString());
        // Any other error is only a toast.
        reply(page.handler, 1, 1, null, "短信验证码错误");
        assertEquals("短信验证码错误", toast());
        // Neither error closes the screen.
        assertFalse(page.isFinishing());

        // 211101: the session is dropped and the task restarted; its page goes out with its feedback id.
        page.taskPage.sendid = 7;
        page.taskPage.url = "https://login.carrier.example/";
        // Counting the messages first lets the test check that exactly one message goes out.
        int before = WebSocketManager.getInstance(null).getSent().size();
        reply(page.handler, 211101, 0, null, "会话已失效");
        assertNull(page.crawlerStatus.sessionid);
        assertEquals(0, page.paramContainer.getChildCount());
        List<RongMessage> sent = WebSocketManager.getInstance(null).getSent();
        assertEquals(before + 1, sent.size());
        // The outgoing message carries taskPage.sendid as its feebackid.
        assertEquals(7, sent.get(before).feebackid);
        assertEquals("https://login.carrier.example/", sent().getAsJsonObject("pages").get("url").getAsString());
        // The session restart is not reported as a failure.
        assertNotEquals(CrawlerStatus.STATUS_FAILED, page.crawlerStatus.status);
    }

    @Test
    public void theFindPasswordPageShowsStepsAndErrorsAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrawlerOperatorFindPwdActivity.class);
        CrawlerOperatorFindPwdActivity page = start(CrawlerOperatorFindPwdActivity.class, intent.putExtra("mobile", PHONE));
        // Opening the find-password screen sends a request with the number passed as the mobile
        // extra.
        assertEquals(PHONE, sent().get("mobile").getAsString());
        reply(page.handler, 0, 0, step("reset", new NextEntity.ParamEntity(4, "短信验证码")), null);
        assertEquals("短信验证码", ((EditText) page.paramContainer.getChildAt(0)).getHint().toString());

        View submit = page.findViewById(R.id.submit);
        submit.performClick();
        assertEquals("reset", sent().get("method").getAsString());
        // Submit stays disabled while the request is pending, so the same step cannot be sent
        // twice.
        assertFalse(submit.isEnabled());
        // An error without a text: the generic text, and the page may be submitted again.
        reply(page.handler, 1, 0, null, null);
        // A missing error text falls back to the same generic text as on the verify screen, shown
        // here in a dialog.
        assertEquals("系统繁忙，请稍候再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(submit.isEnabled());

        OperatorInfo picture = new OperatorInfo();
        picture.pic_code = "cGlj";
        reply(page.handler, 0, 0, picture, null);
        assertEquals("cGlj", page.picCode);
        assertFalse(page.isFinishing());
        // A reply with no picture code and no next step closes the screen, while a picture code
        // alone did not.
        reply(page.handler, 0, 0, new OperatorInfo(), null);
        assertTrue(page.isFinishing());
    }
}
