/*
 * Registration screen that checks the username, SMS code, password and agreement checkbox before
 * handing them to RegistPresenter. It also runs a 90-second resend countdown on the get-code
 * label. The presenter is created in initViews, and loadData fetches the protocol text that the
 * protocol link opens. A successful code request saves its time to shared preferences, so
 * fillWidget can resume the remaining wait when the screen is reopened.
 */
package com.spark.tianjisudai.activity.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.web.HtmlActivity;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.User;
import com.spark.tianjisudai.instance.SharedPreferenceInstance;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

/**
 * 注册页面
 */
public class RegistActivity extends BaseActivity implements RegistContract.View{

	@BindView(R.id.ibBack)
	ImageButton ibBack;
	@BindView(R.id.etUsername)
	EditText etUsername;
	@BindView(R.id.etCode)
	EditText etCode;
	@BindView(R.id.etPassword)
	EditText etPassword;
	@BindView(R.id.etRePassword)
	EditText etRePassword;
	@BindView(R.id.rbAgree)
	CheckBox rbAgree;
	@BindView(R.id.tvProtocol)
	TextView tvProtocol;
	@BindView(R.id.btRegist)
	Button btRegist;
	@BindView(R.id.ivUsername)
	ImageView ivUsername;
	@BindView(R.id.ivCode)
	ImageView ivCode;
	@BindView(R.id.ivPassword)
	ImageView ivPassword;
	@BindView(R.id.ivRePassword)
	ImageView ivRePassword;
	@BindView(R.id.tvGetCode)
	TextView tvGetCode;

	private RegistContract.Presenter presenter;
	private CountDownTimer timer;
	
	/**
	 * Protocol text set by registContentSuccess. It stays null until a non-empty response arrives,
	 * and the protocol link passes whatever it holds at click time.
	 */
	private String content;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, RegistActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_regist;
	}

	@Override
	protected void initViews() {
		// The new presenter stores itself through setPresenter, so its result needs no field here,
		// and presenter is null before this line runs.
		new RegistPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
		
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});

		btRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regist();
			}
		});
		
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HtmlActivity.actionStart(RegistActivity.this, content, " 注册协议");
			}
		});

	}
	
	/**
	 * Checks run in order and only the first failure is toasted: empty username, code, password or
	 * confirmation, then mismatched passwords, then an unchecked agreement box. An empty device
	 * serial is replaced by "UnKnown", so the request always carries a device value.
	 */
	private void regist() {
		String username = etUsername.getText().toString();
		String code = etCode.getText().toString();
		String password = etPassword.getText().toString();
		String rePassword = etRePassword.getText().toString();
		String divice = CommonUtils.getSerialNumber();
		
		if (CommonUtils.isEmpty(username)) {
			WonderfulToastUtils.showToast("请输入用户名！");
		} else if (CommonUtils.isEmpty(code)) {
			WonderfulToastUtils.showToast("请输入验证码！");
		} else if (CommonUtils.isEmpty(password)) {
			WonderfulToastUtils.showToast("请输入密码！");
		} else if (CommonUtils.isEmpty(rePassword)) {
			WonderfulToastUtils.showToast("请确认密码！");
		} else if (password != null && !password.equals(rePassword)) {
			WonderfulToastUtils.showToast("两次密码不一致！");
		} else if (!rbAgree.isChecked()) {
			WonderfulToastUtils.showToast("请先同意注册协议！");
		} else {
			if (CommonUtils.isEmpty(divice)) {
				divice = "UnKnown";
			}
			presenter.regist(username, code, password, divice);
		}
	}
	
	/**
	 * The label is disabled before the request so that repeated taps send no duplicates.
	 * getCodeFail enables it again, and getCodeSuccess keeps it disabled through the countdown.
	 */
	private void getCode() {
		String userName = etUsername.getText().toString();
		if (CommonUtils.isEmpty(userName)) {
			WonderfulToastUtils.showToast("用户手机号不能为空！");
		} else {
			// 1.先让btn不可点击
			tvGetCode.setEnabled(false);
			// 2.跟服务器交互
			presenter.getCode(userName);
		}
	}

	@Override
	protected void obtainData() {

	}

	@Override
	protected void fillWidget() {
		// Milliseconds since the last successful code request. If that was 30000 ms ago, the
		// countdown resumes with 90000 - 30000 = 60000 ms left; at 90000 ms or more the label is
		// left unchanged.
		long time = System.currentTimeMillis() - SharedPreferenceInstance.getInstance().getCodeTime();
		if (time < 90000) {
			fillCodeView(90000 - time);
		}
	}

	private void fillCodeView(long time) {
		// Cancelling an existing timer first stops two countdowns from writing to the label at
		// once.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// The label stays disabled while the countdown runs; onFinish enables it again.
		tvGetCode.setEnabled(false);
		timer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59400 ms remaining shows as 59s.
				tvGetCode.setText(millisUntilFinished / 1000 + "s后重新获取");
			}

			@Override
			public void onFinish() {
				tvGetCode.setText("获取验证码");
				tvGetCode.setEnabled(true);
				timer.cancel();
				timer = null;
			}
		};
		timer.start();
	}

	@Override
	protected void loadData() {
		// Uses the presenter assigned in initViews, so initViews must run first.
		presenter.registContent();
	}

	@Override
	public void setPresenter(RegistContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showPopup(String loadingText) {
		// The loadingText argument is ignored and the popup is always shown with null.
		displayLoadingPopup(null);
	}

	@Override
	public void disPopup(boolean isChange) {
		hideLoadingPopup(isChange);
	}

	@Override
	public void getCodeSuccess(String obj) {
		WonderfulToastUtils.showToast(obj);
		// Starts a full 90 s countdown and records its start time for fillWidget to resume from.
		fillCodeView(90*1000);
		SharedPreferenceInstance.getInstance().saveCodeTime(System.currentTimeMillis());
	}

	@Override
	public void getCodeFail(Integer code, String toastMessage) {
		tvGetCode.setEnabled(true);
		CommonUtils.checkedErrorCode(this, code, toastMessage);
	}

	@Override
	public void registSuccess(User obj) {
		WonderfulToastUtils.showToast("注册成功！");
		finish();
	}

	@Override
	public void registFail(Integer code, String toastMessage) {
		CommonUtils.checkedErrorCode(this, code, toastMessage);
	}

	@Override
	public void registContentFail(Integer code, String toastMessage) {
		CommonUtils.checkedErrorCode(this, code, toastMessage);
	}

	@Override
	public void registContentSuccess(String obj) {
		if (CommonUtils.isEmpty(obj)) {
			WonderfulToastUtils.showToast("服务器返回数据异常！");
		} else {
			content = obj;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch the label once the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

}
