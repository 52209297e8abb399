/*
 * Confirmation screen for a loan request. It reads the amount, term in days and three daily rates
 * from the launching intent, derives the review fee, service fee and interest, and shows them with
 * the amount received and the amount to repay. The borrow button opens a confirmation dialog;
 * accepting it sends only the token, amount and term through the presenter. On success this screen
 * closes and the supply progress screen opens with the returned borrow number; on failure the code
 * goes to CommonUtils.checkedErrorCode.
 */
package com.spark.tianjisudai.activity.sureBorrow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.supply.SupplyActivity;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.flyn.Eyes;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

public class SureBorrowActivity extends BaseActivity implements SureBorrowContract.View {

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.tv_fuwu)
    TextView tvFuwu;
    @BindView(R.id.tv_lixi)
    TextView tvLixi;
    @BindView(R.id.tv_shenhe)
    TextView tvShenhe;
    @BindView(R.id.btBorrow)
    Button btBorrow;
    @BindView(R.id.tv_toget)
    TextView tvToget;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.llTop)
    LinearLayout llTop;

    private SureBorrowContract.Presenter presenter;

    /**
     * All values are put as doubles; obtainData truncates money and day to int.
     */
    public static void actionStart(Context context, double amount, double days, double lixi, double scale_shenhe, double scale_service) {
        Intent intent = new Intent(context, SureBorrowActivity.class);
        intent.putExtra("money", amount);
        intent.putExtra("day", days);
        intent.putExtra("lixi", lixi);
        intent.putExtra("shenhe", scale_shenhe);
        intent.putExtra("fuwu", scale_service);
        context.startActivity(intent);
    }

    private int amount;
    private int cycle;
    private double shenhe;
    private double fuwu;
    private double lixi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied each time the screen becomes visible, setting the status bar to the red color
        // resource.
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.red));
    }


    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_sure_borrow;
    }

    @Override
    protected void initViews() {
        new SureBorrowPresenter(Injection.provideTasksRepository(getApplicationContext()), this);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        btBorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supply();
            }
        });

    }


    /**
     * 申请提交
     */
    private void supply() {
        // Cancel has no listener and only dismisses the dialog; the fees shown here are never
        // sent.
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("申请提示").setMessage("您即将要申请借款，是否继续？").setNegativeButton("取消", null);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.supply(getToken(), amount, cycle);
            }
        });
        b.create().show();
    }


    @Override
    protected void obtainData() {
        // Missing extras read as 0, and the fractional part is dropped, so 1000.9 becomes 1000.
        amount = (int) getIntent().getDoubleExtra("money", 0);
        cycle = (int) getIntent().getDoubleExtra("day", 0);
        double scale_shenhe = getIntent().getDoubleExtra("shenhe", 0);
        double scale_service = getIntent().getDoubleExtra("fuwu", 0);
        double scale_lixi = getIntent().getDoubleExtra("lixi", 0);
        // Each charge is cycle × amount × its daily rate, with the int product formed first. For
        // example, amount 1000, cycle 7 and rate 0.01 give 70.0 before getRundNumber(…, 2).
        shenhe = CommonUtils.getRundNumber(cycle * amount * scale_shenhe, 2);
        fuwu = CommonUtils.getRundNumber(cycle * amount * scale_service, 2);
        lixi = CommonUtils.getRundNumber(cycle * amount * scale_lixi, 2);
    }

    @Override
    protected void fillWidget() {
        tvDay.setText(String.valueOf(cycle) + "天");
        tvMoney.setText(String.valueOf(amount));
        tvShenhe.setText(String.valueOf(shenhe));
        tvFuwu.setText(String.valueOf(fuwu));
        tvLixi.setText(String.valueOf(lixi));
        // Fees are taken up front: amount 1000 with review 70 and service 35 gives 895 received.
        // The repay total adds only interest, so 1000 + 14 = 1014.
        tvToget.setText(""+ CommonUtils.getRundNumber(amount-shenhe-fuwu,2));
        tvTotal.setText(""+ CommonUtils.getRundNumber(amount+lixi,2));
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setPresenter(SureBorrowContract.Presenter p) {
        this.presenter = p;
    }

    @Override
    public void showPopup(String message) {
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean dismiss) {
        hideLoadingPopup(dismiss);
    }

    @Override
    public void supplySuccess(String borrowNo) {
        WonderfulToastUtils.showToast("申请借款成功！");
        // Finishing first keeps this screen out of the back stack, so pressing back on the
        // progress screen skips it.
        finish();
        SupplyActivity.actionStart(this, borrowNo);
    }

    @Override
    public void supplyFail(Integer code, String msg) {
        CommonUtils.checkedErrorCode(SureBorrowActivity.this, code, msg);
    }


}
