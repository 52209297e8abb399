/*
 * Screen for resetting a forgotten password. The user enters a username, requests a verification
 * code, then submits that code with the new password typed twice. Input is checked here and handed
 * to a presenter created in initViews, which answers through the ForgetContract.View callbacks.
 * The code-request label is driven by a single CountDownTimer held in a field. That countdown is
 * resumed from a stored request time when the widgets are filled, and it is cancelled on destroy.
 */
package com.spark.tianjisudai.activity.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.instance.SharedPreferenceInstance;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

public class ForgetActivity extends BaseActivity implements ForgetContract.View {

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.ivUsername)
    ImageView ivUsername;
    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.ivCode)
    ImageView ivCode;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.ivPassword)
    ImageView ivPassword;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.ivRePassword)
    ImageView ivRePassword;
    @BindView(R.id.etRePassword)
    EditText etRePassword;
    @BindView(R.id.btSubmit)
    Button btSubmit;

    /**
     * Set by the ForgetPresenter constructor through setPresenter. It stays null until initViews
     * runs, and the click handlers rely on it.
     */
    private ForgetContract.Presenter presenter;
    /**
     * At most one countdown exists at a time, because fillCodeView cancels any existing timer
     * before it creates the next one.
     */
    private CountDownTimer timer;
    /**
     * Holds the intent extra after obtainData. Each getCode call overwrites it with the text typed
     * in the username field.
     */
    private String username;

    /**
     * The username extra is added only when it is non-empty. Otherwise obtainData reads null and
     * the field is left blank.
     */
    public static void actionStart(Context context, String username) {
        Intent intent = new Intent(context, ForgetActivity.class);
        if (!CommonUtils.isEmpty(username))
            intent.putExtra("username", username);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initViews() {
        // The presenter's constructor calls setPresenter on this view, so the new instance needs
        // no local reference.
        new ForgetPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Fields are checked in order: username, code, password, confirmation, then whether both
     * passwords match exactly. The first failure shows a toast and stops. The reset request is
     * sent only when every check passes.
     */
    private void submit() {
        String mobilePhone, code, password, rePassword;
        mobilePhone = etUsername.getText().toString();
        code = etCode.getText().toString();
        password = etPassword.getText().toString();
        rePassword = etRePassword.getText().toString();
        if (CommonUtils.isEmpty(mobilePhone)) {
            WonderfulToastUtils.showToast("请输入用户名！");
            return;
        } else if (CommonUtils.isEmpty(code)) {
            WonderfulToastUtils.showToast("请输入验证码！");
            return;
        } else if (CommonUtils.isEmpty(password)) {
            WonderfulToastUtils.showToast("请输入密码！");
            return;
        } else if (CommonUtils.isEmpty(rePassword)) {
            WonderfulToastUtils.showToast("请确认密码！");
            return;
        } else if (password != null && !password.equals(rePassword)) {
            WonderfulToastUtils.showToast("两次密码不一致！");
            return;
        } else {
            presenter.reset(mobilePhone, code, password);
        }
    }

    /**
     * Stores the typed username in the field before requesting a code. An empty entry shows a
     * toast and sends nothing.
     */
    private void getCode() {
        username = etUsername.getText().toString();
        if (CommonUtils.isEmpty(username)) {
            WonderfulToastUtils.showToast("请输入用户名");
            return;
        }
        presenter.getCode(username);
    }

    @Override
    protected void obtainData() {
        username = getIntent().getStringExtra("username");
    }

    @Override
    protected void fillWidget() {
        if (!CommonUtils.isEmpty(username))
            etUsername.setText(username);
        // resume the countdown if a code was requested less than 90 seconds ago
        long time = System.currentTimeMillis() - SharedPreferenceInstance.getInstance().getCodeTime();
        // Worked example: a code requested 30000 ms ago gives time 30000, so the countdown resumes
        // with 60000 ms left. A request 90 s old or older skips the countdown.
        if (time < 90000L) {
            fillCodeView(90000L - time);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setPresenter(ForgetContract.Presenter presenter) {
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
     * A successful request shows the returned message and restarts the full 90-second countdown.
     */
    @Override
    public void getCodeSuccess(String obj) {
        WonderfulToastUtils.showToast(obj);
        fillCodeView(90000L);
    }

    /**
     * time is the remaining span in milliseconds, with a tick every 1000 ms.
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
            public void onTick(long l) {
                // Integer division truncates, so 59500 ms remaining shows as 59.
                tvGetCode.setText(l / 1000 + "s" + "后重新获取");
            }

            @Override
            public void onFinish() {
                // Restores the request label and makes it clickable again.
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
                timer.cancel();
                timer = null;
            }
        };
        timer.start();
    }

    @Override
    public void getCodeFail(Integer code, String toastMessage) {
        // Error display is delegated to CommonUtils, using this activity as the context.
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }

    @Override
    public void resetFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }

    @Override
    public void resetSuccess(String data) {
        WonderfulToastUtils.showToast(data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from updating the label after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
