/*
 * Screen where the user confirms the amount for the loan named by the borrowNo intent extra.
 * initViews builds a SureMoneyPresenter, whose constructor hands itself back through setPresenter,
 * so loadData depends on initViews having run first. loadData requests the agreement text and,
 * when borrowNo is present, the loan detail. The detail supplies the audited amount as an upper
 * bound, the day count and three fee rates; after that, each edit of the amount field caps the
 * amount and recomputes the fees. Submitting sends the capped amount only when it is nonzero and
 * the agreement box is checked.
 */
package com.spark.tianjisudai.activity.sureMoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.web.HtmlActivity;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.Fee;
import com.spark.tianjisudai.listeners.TextWatcher;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.util.List;

public class SureMoneyActivity extends BaseActivity implements SureMoneyContract.View {

	@BindView(R.id.ibBack)
	ImageButton ibBack;
	@BindView(R.id.tvMoney)
	EditText tvMoney;
	@BindView(R.id.tvDays)
	TextView tvDays;
	@BindView(R.id.rbAgree)
	CheckBox rbAgree;
	@BindView(R.id.tvProtocol)
	TextView tvProtocol;
	@BindView(R.id.btSure)
	Button btSure;
	@BindView(R.id.tvInfo)
	TextView tvInfo;

	private SureMoneyContract.Presenter presenter;

	private String borrowNo;
	/**
	 * Audited amount from the detail response, used by obtainFinalMoney as the cap on typed
	 * amounts; it stays 0 until a detail arrives, so any positive entry is cut to 0 before then.
	 */
	private int money;
	private int day;
	private String content;

	@BindView(R.id.tvShenhe)
	TextView tvShenhe;
	@BindView(R.id.tvfuwu)
	TextView tvfuwu;
	@BindView(R.id.tvlixi)
	TextView tvlixi;

	private double min;

	/**
	 * Set when the last detail request failed; while it is set, the next edit of the amount
	 * re-requests the detail instead of recomputing fees.
	 */
	private boolean isFail = false;

	private BorrowDetail borrowDetail = new BorrowDetail();


	@Override
	public void setPresenter(SureMoneyContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_sure_money;
	}

	@Override
	public void showPopup(String loadingText) {
		displayLoadingPopup(null);
	}

	@Override
	public void disPopup(boolean set) {
		hideLoadingPopup(set);
	}

	/**
	 * Fee rate strings from the detail; they are null until a detail succeeds, and textChange uses
	 * that to skip recomputing.
	 */
	private String shenhe;
	private String fuwu;
	private String lixi;

	@Override
	public void borrowDetailSuccess(BorrowDetail obj) {
		// isFail is cleared even when obj is null, but the method then returns early and the rates
		// keep their old values.
		borrowDetail = obj;
		isFail = false;
		if(obj == null) {
			WonderfulToastUtils.showToast("服务器返回数据异常！");
			return;
		}
		// The cast truncates, e.g. an audited amount of "1500.75" becomes 1500.
		money = (int) Double.parseDouble(obj.getAudit_amount());
		day = (int) Double.parseDouble(obj.getCycle_day());
		min = Double.valueOf(obj.getMin_amount());
		tvMoney.setText(money + "");
		tvDays.setText(day + "天");

		List<Fee> fees = obj.getFeeTypes();

		// Codes other than the three known ones are ignored; if a code repeats, the later rate
		// overwrites the earlier one. A code missing from the list is priced at rate 0.
		shenhe = fuwu = lixi = "0";
		for (Fee fee : fees) {
			String code = fee.getCode();
			String rate = fee.getFee_rate();

			if(code.equals("shenhe")) {
				shenhe = rate;
				continue;
			}
			if(code.equals("fuwu")) {
				fuwu = rate;
				continue;
			}
			if(code.equals("lixi")) {
				lixi = rate;
			}
		}

		// Each fee is amount times days times rate, passed with 2 to CommonUtils.getRundNumber;
		// e.g. 1000 × 7 × 0.001 gives 7.0.
		double sh = CommonUtils.getRundNumber(money * day * Double.parseDouble(shenhe), 2);
		double fw = CommonUtils.getRundNumber(money * day * Double.parseDouble(fuwu), 2);
		double lx = CommonUtils.getRundNumber(money * day * Double.parseDouble(lixi), 2);

		tvShenhe.setText(sh + "");
		tvfuwu.setText(fw + "");
		tvlixi.setText(lx + "");

		tvInfo.setText("可修改但不超过" + money + "元");
	}

	@Override
	public void borrowDetailFail(Integer code, String toastMessage) {
		// Marking the failure makes the next edit of the amount field retry the detail request.
		isFail = true;
		CommonUtils.checkedErrorCode(this, code, toastMessage);
	}

	@Override
	public void confirmFail(Integer code, String toastMessage) {
		CommonUtils.checkedErrorCode(this, code, toastMessage);
	}

	@Override
	public void confirmSuccess(String obj) {
		WonderfulToastUtils.showToast(obj);
		finish();
	}

	@Override
	public void borrowContentSuccess(String obj) {
		if(CommonUtils.isEmpty(obj)) {
			WonderfulToastUtils.showToast("服务器返回数据异常！");
			return;
		}

		// Kept for the agreement link; on empty input content keeps its previous value, which is
		// null before any success.
		content = obj;
	}

	@Override
	public void borrowContentFail(Integer code, String toastMessage) {
		CommonUtils.checkedErrorCode(this,code,toastMessage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		/**
		 * 设置presenter
		 */
		new SureMoneyPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textChange(this);
			}
		});

		tvProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes whatever content holds at click time, so before borrowContentSuccess it
				// passes null.
				HtmlActivity.actionStart(SureMoneyActivity.this, content, "借款服务协议");
			}
		});

		btSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}

	/**
	 * 文本改变
	 */
	private void textChange(TextWatcher textWatcher) {

		if(isFail) {
			presenter.borrowDetail(getToken(), borrowNo);
			return;
		} else if(shenhe == null || fuwu == null || lixi == null) {
			return;
		}

		// Reads the typed value already capped, so typing past the audited maximum makes the field
		// snap back to the maximum.
		int money = obtainFinalMoney();

		// Detach the watcher so rewriting the text does not trigger this again
		tvMoney.removeTextChangedListener(textWatcher);
		// 0 is shown as an empty field so a fresh amount can be typed; the cursor is then moved to
		// the end of the rewritten text.
		tvMoney.setText(money == 0 ? "": money + "");
		tvMoney.setSelection(tvMoney.getText().length());
		// Fees are recomputed from the capped amount, so they always match what the field now
		// shows.
		tvlixi.setText(CommonUtils.getRundNumber(day * Double.parseDouble(lixi) * obtainFinalMoney(), 2) + "元");
		tvShenhe.setText(CommonUtils.getRundNumber(day * Double.parseDouble(shenhe) * obtainFinalMoney(), 2) + "元");
		tvfuwu.setText(CommonUtils.getRundNumber(day * Double.parseDouble(fuwu) * obtainFinalMoney(), 2) + "元");
		tvMoney.addTextChangedListener(textWatcher);
	}

	/**
	 * 提交
	 */
	private void submit() {
		String text = tvMoney.getText().toString();
		// Empty input counts as 0 and is rejected before the agreement box is checked. The amount is
		// capped at the audited maximum, as obtainFinalMoney does while typing.
		int money = CommonUtils.isEmpty(text) ? 0 : obtainFinalMoney();
		// An amount of 0 covers both empty input and a detail that never loaded, since the cap is
		// 0 in that case.
		if(money == 0) {
			WonderfulToastUtils.showToast("借款金额不能为0");
			return;
		} else if(rbAgree.isChecked()) {
			// The amount is sent as a whole-number string, e.g. "3000".
			presenter.confirm(getToken(), borrowNo, money + "");
		} else {
			WonderfulToastUtils.showToast("请先同意服务协议！");
		}
	}

	@Override
	protected void obtainData() {
		Intent intent = getIntent();
		borrowNo = intent.getStringExtra("borrowNo");

	}

	@Override
	protected void fillWidget() {

	}

	@Override
	protected void loadData() {
		presenter.borrowContent();
		// Without a borrowNo no detail is requested, so the rates stay null and the cap stays 0,
		// and positive amounts are rejected as 0.
		if(borrowNo != null)
			presenter.borrowDetail(getToken(), borrowNo);
	}

	/**
	 * 获取最终的金额
	 */
	public int obtainFinalMoney() {
		// Leading zeros are stripped but one digit is kept, e.g. "007" becomes "7" and "000"
		// becomes "0"; the result is parsed as a double, truncated, and capped, e.g. "08000" with
		// a cap of 5000 gives 5000.
		String s = tvMoney.getText().toString();
		int money = 0;

		if(CommonUtils.isEmpty(s))
			money = 0;
		else {
			if(s.length() > 1) {
				while (s.length() > 1 && s.startsWith("0")) {
					s = s.substring(1);
				}
			}
			money = (int) Double.parseDouble(s);
			// this.money is the audited maximum; the local variable of the same name shadows it.
			if(money > this.money)
				money = this.money;
		}

		return money;
	}
}
