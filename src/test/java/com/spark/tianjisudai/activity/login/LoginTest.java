/*
 * Robolectric tests for the login screen: the agreement link, sending an SMS code with its
 * countdown, and logging in with a code. open lets the screen's startup work settle before any
 * tap. The login form's checks are hit in order: agreement ticked, then code present, then the
 * server's verdict. A successful login opens main, stores the user and finishes the login screen.
 */
package com.spark.tianjisudai.activity.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.home.MainActivity;
import com.spark.tianjisudai.activity.web.HtmlActivity;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.instance.SharedPreferenceInstance;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start and agreement, SMS code, code login. */
public class LoginTest extends AppTestBase {

    private LoginActivity open() {
        LoginActivity login = start(LoginActivity.class);
        settle();
        return login;
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void agreementFromTheServerOpensInHtmlActivity() {
        LoginActivity login = open();
        login.findViewById(R.id.tvProtocol).performClick();
        // The protocol link opens HtmlActivity; the test starts it from the intent so it can read
        // the title and body.
        Intent html = nextStarted(login);
        assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
        HtmlActivity page = start(HtmlActivity.class, html);
        assertEquals("借款协议", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tvContent)).getText().toString().contains("借款"));
    }

    @Test
    public void smsCodeStartsTheCountdownAndSavesTheSendTime() {
        LoginActivity login = open();
        TextView getCode = login.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // With the username empty, the tap stops at the input check and nothing is sent.
        assertEquals("请输入用户名！", toast());

        String phone = newPhone();
        type(login, R.id.etUsername, phone);
        long before = System.currentTimeMillis();
        getCode.performClick();
        // The button is disabled while the countdown runs, and its text ends with the seconds
        // left.
        assertFalse(getCode.isEnabled());
        settle(() -> getCode.getText().toString().endsWith("s后重新获取"));
        // The send time is saved as a millisecond timestamp no earlier than the moment before the
        // tap.
        assertTrue(SharedPreferenceInstance.getInstance().getCodeTime() >= before);
        assertEquals(6, smsCode(phone).length());

        // A second send inside the server's resend window is refused with the server's message.
        getCode.setEnabled(true);
        getCode.performClick();
        settle(() -> toast().contains("验证码发送过于频繁"));
    }

    @Test
    public void codeLoginChecksTheFormThenOpensMain() {
        LoginActivity login = open();
        String phone = newPhone();
        type(login, R.id.etUsername, phone);
        login.findViewById(R.id.btLogin).performClick();
        assertEquals("请同意借款服务协议！", toast());

        ((CheckBox) login.findViewById(R.id.rbAgree)).setChecked(true);
        login.findViewById(R.id.btLogin).performClick();
        assertEquals("请输入验证码！", toast());

        login.findViewById(R.id.tvGetCode).performClick();
        settle(() -> toast() != null && !toast().startsWith("请输入"));
        // Picks a code sure to differ from the real one: if the real code is 000000, 111111 is
        // typed instead.
        type(login, R.id.etPassword, "000000".equals(smsCode(phone)) ? "111111" : "000000");
        login.findViewById(R.id.btLogin).performClick();
        settle(() -> "登录失败！".equals(toast()));
        // A failed login opens nothing.
        assertNull(nextStarted(login));

        login.findViewById(R.id.tvGetCode).setEnabled(true);
        type(login, R.id.etPassword, smsCode(phone));
        login.findViewById(R.id.btLogin).performClick();
        Intent main = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("登录成功！", toast());
        assertNotNull(MyApplication.getApp().getCurrentUser().getToken());
        assertEquals(phone, MyApplication.getApp().getCurrentUser().getMobilePhone());
        // The login screen finishes after opening main.
        assertTrue(login.isFinishing());
    }
}
