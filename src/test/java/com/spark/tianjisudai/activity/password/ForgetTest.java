/*
 * Drives the password reset screen end to end against the test server. It opens ForgetActivity
 * from a LoginActivity with the phone prefilled, then walks the form's local checks, the SMS code
 * countdown and a rejected code. It then submits the real code and checks the change through the
 * login endpoint. fill rewrites all three fields every time, so each submit sees exactly the
 * values set just before it.
 */
package com.spark.tianjisudai.activity.password;

import android.widget.EditText;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Reset password: ForgetActivity, started with the Intent its actionStart builds (its row is hidden in code mode). */
public class ForgetTest extends AppTestBase {

    private static void fill(ForgetActivity forget, String code, String password, String rePassword) {
        ((EditText) forget.findViewById(R.id.etCode)).setText(code);
        ((EditText) forget.findViewById(R.id.etPassword)).setText(password);
        ((EditText) forget.findViewById(R.id.etRePassword)).setText(rePassword);
    }

    @Test
    public void resetWithTheSmsCodeSetsTheNewPassword() {
        String phone = newPhone();
        login(phone);
        LoginActivity login = start(LoginActivity.class);
        ForgetActivity.actionStart(login, phone);
        ForgetActivity forget = start(ForgetActivity.class, nextStarted(login));
        assertEquals(phone, ((EditText) forget.findViewById(R.id.etUsername)).getText().toString());

        forget.findViewById(R.id.btSubmit).performClick();
        // An empty code is refused at once, without waiting for any server reply.
        assertEquals("请输入验证码！", toast());

        TextView getCode = forget.findViewById(R.id.tvGetCode);
        getCode.performClick();
        settle(() -> "验证码已发送".equals(toast()));
        settle(() -> getCode.getText().toString().endsWith("s后重新获取"));
        assertFalse("no new code while the countdown runs", getCode.isEnabled());

        fill(forget, smsCode(phone), "newpass1", "newpass2");
        forget.findViewById(R.id.btSubmit).performClick();
        // Right code but different passwords: this is answered at once too, before anything is
        // checked by the server.
        assertEquals("两次密码不一致！", toast());

        // A wrong code: the server's message, the screen stays and the password is unchanged.
        String code = smsCode(phone);
        // Picks a code that can never equal the one the server sent: 000000, or 111111 when the
        // real code happens to be 000000.
        fill(forget, "000000".equals(code) ? "111111" : "000000", "newpass1", "newpass1");
        forget.findViewById(R.id.btSubmit).performClick();
        settle(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(forget.isFinishing());
        // Logging in with newpass1 still fails with code 1006, so the rejected code left the old
        // password in place.
        assertEquals(1006, call("/app/uc/login.do", null, "username", phone, "password", "newpass1").get("code").getAsInt());

        fill(forget, code, "newpass1", "newpass1");
        forget.findViewById(R.id.btSubmit).performClick();
        // Success closes the screen; the ok() login that follows only passes if newpass1 is now
        // the password.
        settle(forget::isFinishing);
        assertEquals("密码重置成功，请重新登录", toast());
        ok("/app/uc/login.do", null, "username", phone, "password", "newpass1");
    }
}
