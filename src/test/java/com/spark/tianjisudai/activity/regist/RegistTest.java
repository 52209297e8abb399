/*
 * Drives the registration screen against the test server; open starts RegistActivity from a
 * LoginActivity through its actionStart and lets it settle. One test follows the happy path
 * through the agreement page, the SMS code countdown and a successful sign-up, checked by logging
 * in. The other walks the form's checks in the order the screen applies them, ending with a code
 * the server rejects.
 */
package com.spark.tianjisudai.activity.regist;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.login.LoginActivity;
import com.spark.tianjisudai.activity.web.HtmlActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register: RegistActivity, started with the Intent its actionStart builds (its row is hidden in code mode). */
public class RegistTest extends AppTestBase {

    private RegistActivity open() {
        LoginActivity login = start(LoginActivity.class);
        RegistActivity.actionStart(login);
        RegistActivity regist = start(RegistActivity.class, nextStarted(login));
        // Lets the screen finish its start-up work before a test clicks anything.
        settle();
        return regist;
    }

    private static void fill(RegistActivity regist, String phone, String code, String password, String rePassword) {
        ((EditText) regist.findViewById(R.id.etUsername)).setText(phone);
        ((EditText) regist.findViewById(R.id.etCode)).setText(code);
        ((EditText) regist.findViewById(R.id.etPassword)).setText(password);
        ((EditText) regist.findViewById(R.id.etRePassword)).setText(rePassword);
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheMember() {
        RegistActivity regist = open();
        // The protocol link opens HtmlActivity; its title, with the leading space the screen gives
        // it, and a non-empty body are checked.
        regist.findViewById(R.id.tvProtocol).performClick();
        Intent html = nextStarted(regist);
        assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
        HtmlActivity page = start(HtmlActivity.class, html);
        assertEquals(" 注册协议", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tvContent)).getText().length() > 0);

        String phone = newPhone();
        // Only the phone is filled here, since asking for a code needs just the number.
        fill(regist, phone, "", "", "");
        TextView getCode = regist.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The button is disabled at once, before the server's reply arrives.
        assertFalse(getCode.isEnabled());
        settle(() -> "验证码已发送".equals(toast()));
        settle(() -> getCode.getText().toString().endsWith("s后重新获取"));

        fill(regist, phone, smsCode(phone), "secret88", "secret88");
        ((CheckBox) regist.findViewById(R.id.rbAgree)).setChecked(true);
        regist.findViewById(R.id.btRegist).performClick();
        settle(regist::isFinishing);
        assertEquals("注册成功！", toast());
        // The member can now sign in with the password chosen here.
        ok("/app/uc/login.do", null, "username", phone, "password", "secret88");
    }

    @Test
    public void registerRefusesTheFormsMistakes() {
        RegistActivity regist = open();
        regist.findViewById(R.id.tvGetCode).performClick();
        // With every field empty the checks answer locally and at once: the code button first asks
        // for a phone, then submit asks for a user name.
        assertEquals("用户手机号不能为空！", toast());
        regist.findViewById(R.id.btRegist).performClick();
        assertEquals("请输入用户名！", toast());

        String phone = newPhone();
        fill(regist, phone, "123456", "secret88", "secret89");
        regist.findViewById(R.id.btRegist).performClick();
        // A different second password is refused before the agreement is looked at.
        assertEquals("两次密码不一致！", toast());

        fill(regist, phone, "123456", "secret88", "secret88");
        regist.findViewById(R.id.btRegist).performClick();
        // Matching passwords move on to the agreement check.
        assertEquals("请先同意注册协议！", toast());

        // A code the server never sent: the server's message, the screen stays and no member exists.
        ((CheckBox) regist.findViewById(R.id.rbAgree)).setChecked(true);
        // 123456 was never sent to this phone, so only the server can refuse it.
        regist.findViewById(R.id.btRegist).performClick();
        settle(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(regist.isFinishing());
        // Logging in for this phone answers 1005 instead of success, so no member was created.
        assertEquals(1005, call("/app/uc/login.do", null, "username", phone, "password", "secret88").get("code").getAsInt());
    }
}
