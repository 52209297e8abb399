/*
 * Shows one loan's repayment screen and lets the user either repay it or renew it for a chosen
 * number of days. loadData asks the presenter for the loan details. infoSuccess parses the status
 * flags, and setStatusView fills all four inflated pages from borrowInfo before placing one of
 * them in the llStatus card. The back and renewal buttons swap between the last status page and
 * the renewal page and record the mode in currentOpreate. btPayBack then opens a confirmation
 * dialog that calls repay or renewal on the presenter, whose success callbacks open
 * MessageCodeActivity. setViewContent must run before changeDay or setTvRenewalDate, because they
 * read the adapter and borrowInfo that it sets up.
 */
package com.spark.tianjisudai.activity.payback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.about.MessageCodeActivity;
import com.spark.tianjisudai.adapter.StringAdapter;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.Content;
import com.spark.tianjisudai.entity.Fee;
import com.spark.tianjisudai.ui.ColorArcProgressBar;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PayBackActivity extends BaseActivity implements PayBackContract.View {
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.btBack)
    Button btBack;
    @BindView(R.id.btRenewal)
    Button btRenewal;
    @BindView(R.id.llStatus)
    CardView llStatus;
    @BindView(R.id.btPayBack)
    Button btPayBack;

    private String borrowNo;

    /**
     * Puts borrowNo under the "borrowNo" extra, which obtainData reads back with the same key.
     */
    public static void actionStart(Context context, String borrowNo) {
        Intent intent = new Intent(context, PayBackActivity.class);
        intent.putExtra("borrowNo", borrowNo);
        context.startActivity(intent);
    }

    /**
     * Zero means not overdue. infoSuccess sets it from is_overdue, and the renewal button refuses
     * to open the renewal page while it is nonzero.
     */
    private int isOverdue = 0;

    /**
     * Each of the four pages is inflated once in initViews and swapped into llStatus by
     * obtainView; their widgets are looked up once and refilled on every setViewContent.
     */
    private View statusNormal;//正常还款

    private ColorArcProgressBar arcProgressBar;

    private TextView tvRemaindDay;
    private TextView tvGetDay;
    private TextView tvAppointDay;
    private TextView tvPrincipal;
    private TextView tvLixi;
    private TextView tvTotal;


    private View statusOverdue;//逾期状态
    private ColorArcProgressBar arcProgressBar_over;
    private TextView tvSOverdueDay;
    private TextView tvSOverdueGetDate;
    private TextView tvSOverdueAppointDate;
    private TextView tvSOverduePrincipal;
    private TextView tvSOverLixi;
    private TextView tvSOverdueInterest;
    private TextView tvSOverdueTotal;

    private View statusRenewal;//续期状态
    private ColorArcProgressBar arcProgressBar_status;
    private TextView tvSRenewalDay;
    private TextView tvSRenewalGetDate;
    private TextView tvSRenewalAppointDate;
    private TextView tvSRenewalPrincipal;
    private TextView tvSRenewallixi;
    private TextView tvSRenewalInterest;
    private TextView tvSRenewalTotal;

    private View renewal;//续期页面
    private ColorArcProgressBar arcProgressBar_renewalr;
    private RecyclerView rvRenewalDays;
    private TextView tvxuqifee;
    private TextView tvxuqiall;
    private TextView tvRenewalTotal;
    private TextView tvRenewalDate;


    /**
     * Days chosen for renewal. setViewContent resets it to 7, and changeDay sets it to the tapped
     * option. submit sends it to the presenter, and renewalSuccess passes it to
     * MessageCodeActivity.
     */
    private int renewalday;
    /**
     * Principal parsed from final_amount; every fee and total on the four pages is a multiple of
     * it.
     */
    private double money;

    private BorrowDetail borrowInfo;
    private PayBackContract.Presenter presenter;

    private StringAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_pay_back;
    }

    @Override
    protected void initViews() {

        // Inflated with no parent so obtainView can attach it to llStatus later.
        statusNormal = getLayoutInflater().inflate(R.layout.status_normal_back_one1, null);
        arcProgressBar = (ColorArcProgressBar) statusNormal.findViewById(R.id.health_bar);
        tvRemaindDay = (TextView) statusNormal.findViewById(R.id.tvRemaindDay);
        tvGetDay = (TextView) statusNormal.findViewById(R.id.tvGetDay);
        tvAppointDay = (TextView) statusNormal.findViewById(R.id.tvAppointDay);
        tvPrincipal = (TextView) statusNormal.findViewById(R.id.tvPrincipal);
        tvLixi = (TextView) statusNormal.findViewById(R.id.tvLixi);
        tvTotal = (TextView) statusNormal.findViewById(R.id.tvTotal);

        statusOverdue = getLayoutInflater().inflate(R.layout.status_overdue_one1, null);

        arcProgressBar_over = (ColorArcProgressBar) statusOverdue.findViewById(R.id.health_bar);


        tvSOverdueDay = (TextView) statusOverdue.findViewById(R.id.tvSOverdueDay);
        tvSOverdueGetDate = (TextView) statusOverdue.findViewById(R.id.tvSOverdueGetDate);
        tvSOverdueAppointDate = (TextView) statusOverdue.findViewById(R.id.tvSOverdueAppointDate);
        tvSOverduePrincipal = (TextView) statusOverdue.findViewById(R.id.tvSOverduePrincipal);
        // Several pages share the id tvLixi, but each lookup is scoped to its own inflated page,
        // so the fields point at different widgets.
        tvSOverLixi = (TextView) statusOverdue.findViewById(R.id.tvLixi);
        tvSOverdueInterest = (TextView) statusOverdue.findViewById(R.id.tvSOverdueInterest);
        tvSOverdueTotal = (TextView) statusOverdue.findViewById(R.id.tvSOverdueTotal);


        statusRenewal = getLayoutInflater().inflate(R.layout.status_renewal_one1, null);
        arcProgressBar_status = (ColorArcProgressBar) statusRenewal.findViewById(R.id.health_bar);

        tvSRenewalDay = (TextView) statusRenewal.findViewById(R.id.tvSRenewalDay);
        tvSRenewalGetDate = (TextView) statusRenewal.findViewById(R.id.tvSRenewalGetDate);
        tvSRenewalAppointDate = (TextView) statusRenewal.findViewById(R.id.tvSRenewalAppointDate);
        tvSRenewalPrincipal = (TextView) statusRenewal.findViewById(R.id.tvPrincipal);
        tvSRenewallixi = (TextView) statusRenewal.findViewById(R.id.tvLixi);
        tvSRenewalInterest = (TextView) statusRenewal.findViewById(R.id.tvSRenewalInterest);
        tvSRenewalTotal = (TextView) statusRenewal.findViewById(R.id.tvTotal);


        renewal = getLayoutInflater().inflate(R.layout.renewal_one1, null);

        rvRenewalDays = (RecyclerView) renewal.findViewById(R.id.rvRenewalDays);
        tvxuqifee = (TextView) renewal.findViewById(R.id.tv_xuqifee);
        tvxuqiall = (TextView) renewal.findViewById(R.id.tv_all);
        tvRenewalTotal = (TextView) renewal.findViewById(R.id.tvRenewalTotal);
        tvRenewalDate = (TextView) renewal.findViewById(R.id.tvRenewalDate);

        // The new presenter is not kept from this line; the presenter field is filled only through
        // setPresenter, so every later call on it depends on that having happened.
        new PayBackPresenter(Injection.provideTasksRepository(getApplicationContext()), this);


        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the last status page held in currentView and returns to repay mode,
                // so submit shows the repayment dialog and the main button reads as repay.
                obtainView(currentView);
                btBack.setEnabled(false);
                btRenewal.setEnabled(true);
                currentOpreate = 0;
                btPayBack.setText("立即还款");
            }
        });

        btRenewal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renewal is offered only while is_overdue is 0; setting currentOpreate to 1 sends
                // submit down the renewal path.
                if (isOverdue == 0) {

                    obtainView(renewal);
                    btRenewal.setEnabled(false);
                    btBack.setEnabled(true);
                    currentOpreate = 1;
                    btPayBack.setText("立即支付");
                } else {
                    WonderfulToastUtils.showToast("当前借款已逾期，您无法续期!");
                }


            }
        });

        btPayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * 0 means repay and 1 means renew; submit does nothing for any other value. It starts at 0.
     */
    private int currentOpreate;
    /**
     * The last status page shown, which btBack restores; it stays null until obtainView has shown
     * a non-renewal page.
     */
    private View currentView;

    /**
     * The presenter call happens only from the positive button of a confirmation dialog; the
     * negative button has no listener and just closes it.
     */
    private void submit() {
        if (currentOpreate == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("还款确认")
                    .setMessage("您确定要还款吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.repay(getToken(), borrowNo);
                        }
                    }).setNegativeButton("取消", null).create().show();
        } else if (currentOpreate == 1) {
            new AlertDialog.Builder(this)
                    .setTitle("续期确认")
                    .setMessage("您确定要续期吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The day count goes out as a decimal string, e.g. 7 becomes "7".
                            presenter.renewal(getToken(), borrowNo, "" + renewalday);
                        }
                    }).setNegativeButton("取消", null).create().show();
        }
    }

    @Override
    protected void obtainData() {
        borrowNo = getIntent().getStringExtra("borrowNo");
    }

    @Override
    protected void fillWidget() {

    }

    @Override
    protected void loadData() {
        // Only the token is sent. The reply arrives in infoSuccess or infoFail.
        presenter.info(getToken());
    }

    @Override
    public void setPresenter(PayBackContract.Presenter presenter) {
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
    public void infoFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this,code, toastMessage);
    }

    /**
     * Fee rates read from feeTypes by code, kept as strings and parsed at each use.
     */
    private String shenhe;
    private String fuwu;
    private String lixi;
    private double continue_rate;
    private double continueFeeRate;

    @Override
    public void infoSuccess(BorrowDetail obj) {
        borrowInfo = obj;
        // status, is_overdue and renewal_day must be integer strings; Integer.parseInt throws
        // NumberFormatException on null or non-numeric values.
        int status = Integer.parseInt(obj.getStatus());
        isOverdue = Integer.parseInt(obj.getIs_overdue());
        int renewal = Integer.parseInt(obj.getRenewal_day());
        setStatusView(status, isOverdue, renewal);
    }


    @Override
    public void repaySuccess(String obj) {
        // Repayment success opens MessageCodeActivity with type 1 and 0 days, then closes this
        // screen.
        MessageCodeActivity.show(this,1,borrowNo,0);
        finish();
    }

    @Override
    public void repayFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this,code, toastMessage);
    }


    @Override
    public void renewalSuccess(String obj) {
        // Renewal success passes type 2 with the chosen days, then reloads the details and puts
        // the buttons back into repay mode, the same way btBack does.
        MessageCodeActivity.show(this,2,borrowNo,renewalday);

        presenter.info(getToken());
        btBack.setEnabled(false);
        btRenewal.setEnabled(true);
        currentOpreate = 0;
        btPayBack.setText("立即还款");
    }

    @Override
    public void renewalFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this,code, toastMessage);
    }

    // Only status 5 can be shown here; picks the overdue, normal or renewed view
    private void setStatusView(int status, int isOverdue, int renewal) {
        // Overdue takes precedence over renewal; for example, is_overdue 0 with renewal_day 7
        // shows statusRenewal, and with renewal_day 0 shows statusNormal.
        if (status == 5) {
            setViewContent();
            if (isOverdue != 0) {//逾期
                obtainView(statusOverdue);
            } else if (renewal == 0) {
                obtainView(statusNormal);
            } else {
                obtainView(statusRenewal);
            }
        } else {
            WonderfulToastUtils.showToast("借款状态有误！！");
            finish();
        }
    }

    private void setViewContent() {

        // The fee previews below are priced for a fixed 7 days, whatever the loan's cycle_day is.
        int days = 7;

        renewalday = 7;

        String amount = borrowInfo.getFinal_amount();//借款总额

        money = Double.parseDouble(amount);

        String cycleDay = borrowInfo.getCycle_day();//借款周期

        double cycleDayValue = Double.parseDouble(cycleDay);

        String renewalDay = borrowInfo.getRenewal_day();//续期周期

        double renewalDayValue = Double.parseDouble(renewalDay);

        String overFeeRate = borrowInfo.getOverdue_fee_rate();//逾期费率

        double overFeeFate = Double.parseDouble(overFeeRate);

        String continueFeeRateStr = borrowInfo.getContinue_fee_rate();//续期费率

        continueFeeRate = Double.parseDouble(continueFeeRateStr);

        String continue_rateStr = borrowInfo.getContinue_rate();//续期率

        continue_rate = Double.parseDouble(continue_rateStr);

        List<Fee> fees = borrowInfo.getFeeTypes();//费用类型

        // Only the codes shenhe, fuwu and lixi are kept, and a later duplicate overwrites an
        // earlier one. A code missing from the list is priced at rate 0.
        shenhe = fuwu = lixi = "0";
        for (Fee fee : fees) {
            String code = fee.getCode();
            String fee_rate = fee.getFee_rate();
            if (code.equals("shenhe")) {
                shenhe = fee_rate;
            } else if (code.equals("fuwu")) {
                fuwu = fee_rate;
            } else if (code.equals("lixi")) {
                lixi = fee_rate;
            }
        }

        // Each fee is days × money × rate, passed through getRundNumber with 2; for example, 7 ×
        // 1000 × 0.001 gives 7.0.
        double auditFee = CommonUtils.getRundNumber(days * money * Double.parseDouble(shenhe), 2);//审核费

        double serviceFee = CommonUtils.getRundNumber(days * money * Double.parseDouble(fuwu), 2);//服务费

        double lx = CommonUtils.getRundNumber(days * money * Double.parseDouble(lixi), 2);

        double xq = CommonUtils.getRundNumber(days * money * continueFeeRate, 2);


        tvLixi.setText(String.valueOf(lx));

        //正常
        arcProgressBar.setMaxValues(Integer.parseInt(borrowInfo.getRenewal_day()) + Integer.parseInt(borrowInfo.getCycle_day()));
        arcProgressBar.setCurrentValues(Integer.parseInt(borrowInfo.getCountdown() == null ? "0" : borrowInfo.getCountdown()));
        arcProgressBar.settime("到期还款日：" + borrowInfo.getRepay_date());
        arcProgressBar.settitle("还款倒计时(天)");


        tvRemaindDay.setText(borrowInfo.getCountdown() == null ? "" : borrowInfo.getCountdown());
        // Shows the first 11 characters of pass_time, or nothing when it is null or shorter than
        // that.
        tvGetDay.setText(borrowInfo.getPass_time() == null || borrowInfo.getPass_time().length() < 11 ? "" : borrowInfo.getPass_time().substring(0, 11));
        tvAppointDay.setText(borrowInfo.getRepay_date() == null ? "" : borrowInfo.getRepay_date());
        tvPrincipal.setText(money + "");
        // The normal total is the principal plus 7 days' interest, built by double concatenation;
        // for example, 1000 + 7.0 shows "1007.0".
        tvTotal.setText((money + lx) + "");


        //逾期
        int overdue = Integer.parseInt(borrowInfo.getOverdue_day() == null ? "0" : borrowInfo.getOverdue_day());
        arcProgressBar_over.setMaxValues(Integer.parseInt(borrowInfo.getOverdue_day() == null ? "0" : borrowInfo.getOverdue_day()));
        arcProgressBar_over.setCurrentValues(Integer.parseInt(borrowInfo.getOverdue_day() == null ? "0" : borrowInfo.getOverdue_day()));
        arcProgressBar_over.settime("到期还款日：" + borrowInfo.getRepay_date());
        arcProgressBar_over.settitle("逾期天数");

        tvSOverdueDay.setText(borrowInfo.getOverdue_day() == null ? "" : borrowInfo.getOverdue_day());
        tvSOverdueGetDate.setText(borrowInfo.getPass_time() == null || borrowInfo.getPass_time().length() < 11 ? "" : borrowInfo.getPass_time().substring(0, 11));
        tvSOverdueAppointDate.setText(borrowInfo.getRepay_date() == null ? "" : borrowInfo.getRepay_date());
        tvSOverduePrincipal.setText(money + "");
        tvSOverLixi.setText(String.valueOf(lx));
        // The overdue total adds overdue_fee_rate per day on the principal only; for example, 1000
        // + 3 × 0.01 × 1000 gives 1030.0.
        tvSOverdueTotal.setText("" + CommonUtils.getRundNumber(money + overdue * overFeeFate * money, 2));

        //续期
        arcProgressBar_status.setMaxValues(Integer.parseInt(borrowInfo.getRenewal_day()) + Integer.parseInt(borrowInfo.getCycle_day()));
        arcProgressBar_status.setCurrentValues(Integer.parseInt(borrowInfo.getCountdown() == null ? "0" : borrowInfo.getCountdown()));
        arcProgressBar_status.settime("到期还款日：" + borrowInfo.getRepay_date());
        arcProgressBar_status.settitle("还款倒计时(天)");

        tvSRenewalDay.setText(borrowInfo.getRenewal_day() == null ? "" : borrowInfo.getRenewal_day());
        tvSRenewalGetDate.setText(borrowInfo.getPass_time() == null || borrowInfo.getPass_time().length() < 11 ? "" : borrowInfo.getPass_time().substring(0, 11));
        tvSRenewalAppointDate.setText(borrowInfo.getRepay_date() == null ? "" : borrowInfo.getRepay_date());
        tvSRenewalPrincipal.setText(money + "");
        tvSRenewallixi.setText("" + lx);
        tvSRenewalTotal.setText((money + lx) + "");

        List<Content> renewalDays = new ArrayList<>();

        // Each renewal option string becomes a Content item, and the first one starts selected, so
        // the list must not be empty or get(0) throws.
        List<String> renewalsts = borrowInfo.getRenewal();

        for (String rs : renewalsts) {
            renewalDays.add(new Content(rs));
        }

        renewalDays.get(0).setSelecte(true);

        // The span count equals the number of options, so all of them sit in a single row.
        rvRenewalDays.setLayoutManager(new GridLayoutManager(this, renewalDays.size()));
        adapter = new StringAdapter(R.layout.adapter_renewal, renewalDays);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                changeDay(position);
            }
        });
        rvRenewalDays.setAdapter(adapter);


        // Uses renewalday, which is 7 at this point; for example, 7 × 0.002 × 1000 gives 14.0,
        // shown after a ¥ sign.
        double renewalFee = CommonUtils.getRundNumber(renewalday * continueFeeRate * money, 2);

        double renewalService = CommonUtils.getRundNumber(renewalday * money * continue_rate, 2);
        tvRenewalTotal.setText("￥" + CommonUtils.getRundNumber(renewalFee, 2));
        // The renewal date starts from option 0, which matches the preselected item.
        setTvRenewalDate(0);
        // xq uses the same formula and the same 7 days as renewalFee, so both fee labels start at
        // that amount.
        tvxuqifee.setText(String.valueOf(xq));

        tvxuqiall.setText(String.valueOf(xq));


    }

    /**
     * Each option's content must be an integer string. Clearing every flag first leaves exactly
     * one option selected before the list redraws. For example, choosing "14" at rate 0.002 on
     * 1000 shows 28.0 in all three fee labels.
     */
    private void changeDay(int position) {

        renewalday = Integer.parseInt(adapter.getData().get(position).getContent());

        for (Content content : adapter.getData()) {
            content.setSelecte(false);
        }

        adapter.getData().get(position).setSelecte(true);
        adapter.notifyDataSetChanged();
        setTvRenewalDate(position);
        // The renewal fee and total are priced for the chosen days.
        double renewalFee = CommonUtils.getRundNumber(renewalday * continueFeeRate * money, 2);
        tvRenewalTotal.setText("￥" + renewalFee);
        tvxuqifee.setText(String.valueOf(renewalFee));
        tvxuqiall.setText(String.valueOf(renewalFee));

    }

    /**
     * Parses repay_date as yyyy-MM-dd and adds the chosen option's days in milliseconds; for
     * example, "7" adds 604,800,000 ms. 86,400,000 fits in an int, and multiplying it by the long
     * promotes the result to long. A null date shows a fixed error text, and a ParseException
     * shows another.
     */
    private void setTvRenewalDate(int position) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String date = borrowInfo.getRepay_date();

        if (date == null) {
            tvRenewalDate.setText("还款时间有误");
        } else {
            try {
                Date old = sdf.parse(date);
                long res = old.getTime() + 1000 * 60 * 60 * 24 * Long.parseLong(adapter.getData().get(position).getContent());
                tvRenewalDate.setText(sdf.format(new Date(res)));

            } catch (ParseException e) {
                e.printStackTrace();
                tvRenewalDate.setText("时间有误");
            }
        }
    }

    private void obtainView(View view) {
        // A view can have only one parent, so the current page is detached before another one is
        // added; this also lets a page shown earlier be added again later.
        llStatus.removeAllViews();
        llStatus.addView(view);
        // The renewal page is not remembered as the view to go back to
        if (view.findViewById(R.id.rvRenewalDays) == null) {
            currentView = view;
        }
    }
}
