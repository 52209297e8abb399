/*
 * Shows one loan's detail and lets the user cancel it while it is still pending. actionStart
 * passes the borrow number as an intent extra, obtainData reads it back, initViews creates the
 * self-registering presenter, and loadData requests the detail. borrowDetailSuccess stores the
 * result and setConten fills in the amount, term, dates, fee figures and status. A successful
 * cancel shows the returned message and reloads the detail so the status and button refresh.
 */
package com.spark.tianjisudai.activity.loanDetial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.Fee;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.util.List;

/**
 * 贷款详情
 */
public class LoanDetialActivity extends BaseActivity implements LoanDetailContract.View {

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.btCancle)
    Button btCancle;
    @BindView(R.id.tvOrderSn)
    TextView tvOrderSn;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvDays)
    TextView tvDays;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvPayDay)
    TextView tvPayDay;
    @BindView(R.id.tvExpectDay)
    TextView tvExpectDay;
    @BindView(R.id.tvRealDay)
    TextView tvRealDay;
    @BindView(R.id.tvShenhe)
    TextView tvShenhe;
    @BindView(R.id.tvFuwu)
    TextView tvFuwu;
    @BindView(R.id.tvLixi)
    TextView tvLixi;
    @BindView(R.id.tvMXQ)
    TextView tvMXQ;
    @BindView(R.id.tvPay)
    TextView tvPay;
    @BindView(R.id.rlBt)
    RelativeLayout rlBt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_loan_detial;
    }
    private LoanDetailContract.Presenter presenter;
    private BorrowDetail borrowDetail;
    /**
     * Stores the borrow number under the key borrowNo, the same key obtainData reads; if either
     * side changes the key, borrowNo ends up null.
     */
    public static void actionStart(Context context, String borrowNo) {
        Intent intent = new Intent(context, LoanDetialActivity.class);
        intent.putExtra("borrowNo", borrowNo);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The presenter's constructor calls setPresenter on this activity, which fills the
        // presenter field used by the click handler and loadData.
        new LoanDetailPresenter(Injection.provideTasksRepository(this), this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the borrowNo field at click time, so it uses whatever obtainData took from
                // the intent.
                presenter.cancle(getToken(),borrowNo);
            }
        });

    }

    private String borrowNo;
    @Override
    protected void obtainData() {
        borrowNo = getIntent().getStringExtra("borrowNo");
    }

    @Override
    protected void fillWidget() {

    }

    @Override
    protected void loadData() {
        // Needs presenter from initViews and borrowNo from obtainData to be set before it runs.
        presenter.borrowDetail(getToken(),borrowNo);
    }

    @Override
    public void setPresenter(LoanDetailContract.Presenter presenter) {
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

    @Override
    public void borrowDetailSuccess(BorrowDetail obj) {
        // A null detail leaves the screen unchanged.
        if(obj!=null){
            borrowDetail=obj;
            setConten();
        }
    }

    /**
     * Fee rates picked out of the fee list by code in setConten and multiplied into the fee
     * amounts there.
     */
    private String shenhe;
    private  String fuwu;
    private  String lixi;
    private void setConten(){
        // The base amount is final_amount unless that is exactly the string "0", in which case
        // principal is used; e.g. final_amount "0" and principal "1000" give 1000.0.
        double money = Double.parseDouble("0".equals(borrowDetail.getFinal_amount())? borrowDetail.getPrincipal() :borrowDetail.getFinal_amount());//金额
        int day = Integer.parseInt(borrowDetail.getCycle_day()); //期限
        // Keeps the first 11 characters of the apply time, or shows nothing if it is null or
        // shorter than that.
        tvDate.setText(borrowDetail.getApply_time()!=null&&borrowDetail.getApply_time().length()>=11?
                borrowDetail.getApply_time().substring(0,11):"");
        tvOrderSn.setText(borrowDetail.getBorrow_no());
        tvMoney.setText(money+"元");
        tvDays.setText(day+"天");
        tvPayDay.setText(borrowDetail.getPass_time() );
        tvExpectDay.setText(borrowDetail.getRepay_date() );
        tvRealDay.setText(borrowDetail.getReal_repay_time() ==null?"": borrowDetail.getReal_repay_time());

        // 费用类型：
        // code 费用类型编码
        // fee_rate 费率
        // shenhe 审核费用
        // fuwu 服务费
        // lixi 利息（日息比例）
        List<Fee> fees = borrowDetail.getFeeTypes();

        // Only the codes shenhe, fuwu and lixi are kept; other codes are skipped, and a repeated
        // code keeps the last rate seen.
        for(Fee fee: fees){
            String code = fee.getCode();  //费用类型编码
            String fee_rate = fee.getFee_rate(); //费率 (日息比例)
            if(code.equals("shenhe")){
                shenhe=fee_rate;
            }else if(code.equals("fuwu")){
                fuwu=fee_rate;
            }else if(code.equals("lixi")){
                lixi=fee_rate;
            }
        }

        // Each fee is days times amount times its rate, rounded to 2 places by getRundNumber; e.g.
        // 7 days, 1000 and rate 0.001 give 7.0.
        double sh = CommonUtils.getRundNumber(day*money*Double.parseDouble(shenhe),2);
        double xs = CommonUtils.getRundNumber(day*money*Double.parseDouble(fuwu),2);
        double lx = CommonUtils.getRundNumber(day*money*Double.parseDouble(lixi),2);
        tvShenhe.setText(String.valueOf(sh));
        tvFuwu.setText(String.valueOf(xs));
        tvLixi.setText(String.valueOf(lx));
        tvMXQ.setText("");
        // The amount due is built from getKindsFee over the fee list in post mode, with the same
        // amount and days, joined with the amount and the 元 unit.
        tvPay.setText(BorrowDetail.getKindsFee(borrowDetail.getFeeTypes(),money,day,"post")+money+"元");

        // 借款状态：
        // 1、2 审核中
        // 3 待确认
        // 4 待放款
        // 5 待还款
        // 6 已完成
        // 10、11 不通过
        // -1 已取消
        switch (Integer.parseInt(borrowDetail.getStatus())){
            // The cancel button is visible for statuses 1 to 4 and hidden for 5, 6, 10, 11 and -1;
            // any other status changes neither the text nor the button.
            case 1:
            case 2:
                tvStatus.setText("审核中");
                btCancle.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvStatus.setText("待确认");
                btCancle.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvStatus.setText("待放款");
                btCancle.setVisibility(View.VISIBLE);
                break;
            case 5:
                btCancle.setVisibility(View.GONE);
                // Status 5 shows as overdue unless is_overdue is exactly "0".
                if("0".equals(borrowDetail.getIs_overdue())){
                    tvStatus.setText("待还款");
                }else{
                    tvStatus.setText("已逾期");
                }
                break;
            case 6:
                btCancle.setVisibility(View.GONE);

                tvStatus.setText("已完成");
                break;
            case 10:
            case 11:
                btCancle.setVisibility(View.GONE);
                tvStatus.setText("不通过");
                break;
            case -1:
                btCancle.setVisibility(View.GONE);
                tvStatus.setText("已取消");
                break;

        }

    }

    @Override
    public void borrowDetailFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this,code,toastMessage);
    }

    @Override
    public void cancleSuccess(String obj) {
        WonderfulToastUtils.showToast(obj);
        // Reloads the detail after a cancel so the status text and cancel button reflect the new
        // state.
        presenter.borrowDetail(getToken(),borrowNo);
    }

    @Override
    public void cancleFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this,code,toastMessage);
    }

}
