/*
 * Runs the login screen, which is set up for verification-code login, and hands user actions to a
 * LoginContract.Presenter whose results come back through the View methods. initViews builds the
 * presenter, which registers itself through setPresenter. It then wires clicks for the code
 * request, login, register, forgot password and the agreement page. obtainData reads any username
 * or password passed by actionStart, fillWidget puts them in the fields and resumes a running
 * resend countdown, and loadData fetches the agreement text kept in content. The 90-second resend
 * limit rests on a timestamp saved in SharedPreferenceInstance, so it carries over when the screen
 * is reopened.
 */
package com.spark.tianjisudai.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.home.MainActivity;
import com.spark.tianjisudai.activity.password.ForgetActivity;
import com.spark.tianjisudai.activity.regist.RegistActivity;
import com.spark.tianjisudai.activity.web.HtmlActivity;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.User;
import com.spark.tianjisudai.instance.SharedPreferenceInstance;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

public class LoginActivity extends BaseActivity implements LoginContract.View {

    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.ivUsername)
    ImageView ivUsername;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.ivPassword)
    ImageView ivPassword;
    @BindView(R.id.btLogin)
    Button btLogin;
    @BindView(R.id.rlForgetPas)
    RelativeLayout rlForgetPas;
    @BindView(R.id.tvForgetPas)
    TextView tvForgetPas;
    @BindView(R.id.llRegist)
    LinearLayout llRegist;
    @BindView(R.id.toRegist)
    TextView toRegist;
    @BindView(R.id.rbAgree)
    CheckBox rbAgree;
    @BindView(R.id.tvProtocol)
    TextView tvProtocol;

    // 验证码登录
    @BindView(R.id.llCodeLogin)
    LinearLayout llCodeLogin;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;

    /**
     * Set only by setPresenter, which the LoginPresenter constructor calls, so it is null until
     * initViews has run.
     */
    private LoginContract.Presenter presenter;
    /**
     * Values handed in by actionStart; null when the extra was empty and so never put into the
     * Intent.
     */
    private String username;
    private String password;
    /**
     * Countdown for the resend label. At most one runs, since fillCodeView cancels any old one
     * first, and onFinish and onDestroy clear it.
     */
    private CountDownTimer timer;
    /**
     * Agreement text from borrowContentSuccess; it stays null if that fetch fails or returns
     * empty, and is passed as it is to HtmlActivity.
     */
    private String content;

    /**
     * Empty values are left out of the Intent, so obtainData reads null for them.
     */
    public static void actionStart(Context context, String username, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!CommonUtils.isEmpty(username)) {
            intent.putExtra("username", username);
        }
        if (!CommonUtils.isEmpty(password)) {
            intent.putExtra("password", password);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {

        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // The result is not kept: the presenter reaches this activity through setPresenter, called
        // from its own constructor.
        new LoginPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        ivLogo.setImageResource(R.mipmap.logo);
        ivUsername.setImageResource(R.mipmap.icon_username);
        ivPassword.setImageResource(R.mipmap.icon_password);
        // Switches the form to code login: it shows the code row, hides the register and
        // forgot-password links, and relabels the password field, which then carries the code.
        if ("code".equals("code")) {
            llCodeLogin.setVisibility(View.VISIBLE);
            llRegist.setVisibility(View.GONE);
            rlForgetPas.setVisibility(View.GONE);
            etPassword.setHint("验证码");
        } else if ("code".equals("password")) {
            llCodeLogin.setVisibility(View.GONE);
        }
        tvGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        btLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });

        toRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistActivity.actionStart(LoginActivity.this);
            }
        });

        tvForgetPas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ForgetActivity.actionStart(LoginActivity.this, etUsername.getText().toString());
            }
        });

        tvProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HtmlActivity.actionStart(LoginActivity.this, content, "借款协议");
            }
        });
    }

    private void getCode() {
        String username = etUsername.getText().toString();
        if (CommonUtils.isEmpty(username)) {
            WonderfulToastUtils.showToast("请输入用户名！");
        } else {
            // Disabled before the request so repeated taps do not send several; getCodeFail
            // enables it again and getCodeSuccess hands it to the countdown.
            tvGetCode.setEnabled(false);
            presenter.getCode(username);
        }
    }

    private void login() {
        // The agreement box is checked before any field, so an unchecked box blocks login even
        // when both fields are filled.
        if (!rbAgree.isChecked()) {
            WonderfulToastUtils.showToast("请同意借款服务协议！");
            return;
        }
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        if (CommonUtils.isEmpty(username)) {
            WonderfulToastUtils.showToast("请输入用户名！");
        } else if (CommonUtils.isEmpty(password)) {
            // In code mode an empty second field is reported as a missing verification code.
            if ("code".equals("password")) {
                WonderfulToastUtils.showToast("请输入密码！");
            } else if ("code".equals("code")) {
                WonderfulToastUtils.showToast("请输入验证码！");
            }
        } else {
            // A missing serial number is sent as "UnKnown", so the device argument is never empty.
            String device = CommonUtils.getSerialNumber();
            if (CommonUtils.isEmpty(device)) {
                device = "UnKnown";
            }
            String token = "";

            presenter.login(token, username, password, device);
        }
    }

    @Override
    protected void obtainData() {
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
    }


    @Override
    protected void fillWidget() {
        if (!CommonUtils.isEmpty(password)) {
            etPassword.setText(password);
        }
        if (!CommonUtils.isEmpty(username)) {
            etUsername.setText(username);
        }

        // Milliseconds since the last code was sent. For example, a code sent 30000 ms ago resumes
        // the countdown with 60000 ms left. At 90000 ms or more nothing runs and the label keeps
        // its default state.
        long time = System.currentTimeMillis() - SharedPreferenceInstance.getInstance().getCodeTime();
        if (time < 90000) {
            fillCodeView(90000 - time);
        }
    }

    /**
     * Starts a countdown of the given milliseconds that ticks once per second; any running
     * countdown is cancelled first so two timers never write to the label.
     */
    private void fillCodeView(long time) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The label stays disabled while the countdown runs; onFinish enables it again.
        tvGetCode.setEnabled(false);
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 45500 ms left shows as 45.
                tvGetCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
                // Cleared so a later fillCodeView or onDestroy finds nothing to cancel.
                timer.cancel();
                timer = null;
            }
        };
        timer.start();
    }

    @Override
    protected void loadData() {
        // Only the agreement text is fetched up front; login and code requests wait for taps.
        presenter.borrowContent();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPopup(String loadingText) {
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean isChange) {
        hideLoadingPopup(isChange);
    }

    /**
     * Copies the token of the current user onto the returned User before that User replaces the
     * current user, so the token carries over; then MainActivity starts and this screen closes.
     */
    @Override
    public void loginSucess(User obj) {
        String token = MyApplication.getApp().getCurrentUser().getToken();
        obj.setToken(token);
        WonderfulToastUtils.showToast("登录成功！");
        MainActivity.actionStart(this);
        MyApplication.getApp().setCurrentUser(obj);
        finish();
    }

    @Override
    public void loginFail(Integer code, String toastMessage) {
        // The failure code and server message are not shown; this toast is the only feedback.
        WonderfulToastUtils.showToast("登录失败！");
    }

    @Override
    public void getCodeSuccess(String obj) {
        WonderfulToastUtils.showToast(obj);
        // Starts the full 90-second countdown and saves the send time, which fillWidget uses to
        // resume it after the screen is reopened.
        fillCodeView(90000);
        SharedPreferenceInstance.getInstance().saveCodeTime(System.currentTimeMillis());
    }

    @Override
    public void getCodeFail(Integer code, String toastMessage) {
        tvGetCode.setEnabled(true);
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }


    @Override
    public void borrowContentSuccess(String obj) {
        // An empty body keeps any earlier content and only shows a toast.
        if (CommonUtils.isEmpty(obj)) {
            WonderfulToastUtils.showToast("服务器返回数据异常！");
        }else {
            content = obj;
        }
    }

    @Override
    public void borrowContentFail(Integer code, String toastMessage) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
