/*
 * Lets the user ask to withdraw part of a balance that arrives in the "total" extra. actionStart
 * puts the balance into the Intent, obtainData reads it back and fillWidget shows it. On submit,
 * the typed amount is checked on the device against that balance. Only then does it go, with the
 * session token, to the presenter, which runs the loading popup and reports success or a coded
 * failure through the View callbacks. The presenter is built in initViews and hands itself back
 * through setPresenter, so presenter is set before a click can reach submit.
 */
package com.spark.tianjisudai.activity.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.history.HistoryWithDrawActivity;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

public class WithDrawActivity extends BaseActivity implements WithDrawContract.View {
    /**
     * Balance that can be withdrawn, read from the Intent; it is 0 when the extra is absent, and
     * then any positive amount is rejected.
     */
    private double total;
    private WithDrawContract.Presenter presenter;

    @BindView(R.id.tvHistory)
    TextView tvHistory;
    @BindView(R.id.btSubmit)
    Button btSubmit;
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.tvWithdraw)
    EditText tvWithdraw;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    /**
     * Other screens open this one through here; the double is stored under the key "total", the
     * same key obtainData reads.
     */
    public static void actionStart(Context mContext,double total){
        Intent intent = new Intent(mContext,WithDrawActivity.class);
        intent.putExtra("total",total);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_with_draw;
    }

    @Override
    protected void initViews() {
        // the presenter registers itself through setPresenter
        new WithDrawPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryWithDrawActivity.actionStart(WithDrawActivity.this);
            }
        });
    }

    /**
     * Empty or non-numeric input only shows a toast. Otherwise the amount must not exceed total
     * before the presenter is called.
     */
    private void submit() {
        String amountStr = tvWithdraw.getText().toString();
        if (CommonUtils.isEmpty(amountStr)) {
            WonderfulToastUtils.showToast("请输入提现金额！");
        } else {
            double amount;
            try {
                amount = Double.parseDouble(amountStr);
            } catch (NumberFormatException e) {
                // Not a number, such as a lone decimal point.
                WonderfulToastUtils.showToast("请输入正确的提现金额！");
                return;
            }
            // Equality passes, so the whole balance can be withdrawn: with total 100.0, input
            // "100" is sent and "100.01" is refused.
            if (amount > total) {
                WonderfulToastUtils.showToast("提现金额不能高于账户余额！");
            } else {
                // The parsed double is sent back as text, so input "50" goes out as "50.0" and
                // "1e2" as "100.0".
                presenter.withdraw(getToken(), "" + amount);
            }
        }
    }

    @Override
    protected void obtainData() {
        // getDoubleExtra returns 0 when no "total" extra was put, for example when the screen is
        // started without actionStart.
        total = getIntent().getDoubleExtra("total", 0);
    }

    @Override
    protected void fillWidget() {
        // Needs total to be read by obtainData first; getRundNumber is given 2 as the number of
        // decimal places, and its result sits between the currency sign and the unit.
        tvMoney.setText("￥"+ CommonUtils.getRundNumber(total,2)+"  元");
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setPresenter(WithDrawContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPopup(String loadingText) {
        displayLoadingPopup(loadingText);
    }

    @Override
    public void disPopup(boolean isChange) {
        hideLoadingPopup(isChange);
    }

    @Override
    public void withDrawSuccess(String obj) {
        // obj is the server's message text, shown as is.
        WonderfulToastUtils.showToast(obj);
    }

    @Override
    public void withDrawFail(Integer code, String toastMessage) {
        // Any handling that depends on the error code, beyond the message, is left to
        // CommonUtils.checkedErrorCode.
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }
}
