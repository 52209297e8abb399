/*
 * Shows the progress of one loan, found by the borrow number from the launching intent, with a
 * button for the current step. On each resume and on pull-to-refresh it asks the presenter for the
 * loan detail. The status code in that detail picks which entry of the static Supply list is
 * current, or closes the screen for a rejected or finished loan. The list and button label are
 * then rebuilt from Supply's shared static state, which the button also reads when pressed.
 */
package com.spark.tianjisudai.activity.supply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.adapter.SupplyAdapter;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.Supply;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.util.List;

public class SupplyActivity extends BaseActivity implements SupplyContract.View {


    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.rvSupply)
    RecyclerView rvSupply;
    @BindView(R.id.btOperate)
    Button btOperate;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    private SupplyContract.Presenter presenter;

    /**
     * The number goes in under "borrowNo", the only extra this screen reads back, in obtainData.
     */
    public static void actionStart(Context context, String no) {
        Intent intent = new Intent(context, SupplyActivity.class);
        intent.putExtra("borrowNo", no);
        context.startActivity(intent);
    }

    private BorrowDetail borrowDetail;
    private String borrowNo;
    private SupplyAdapter adapter;
    List<Supply> supplies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshLayout must already be bound when super.onCreate returns; with load-more off,
        // only pull-down triggers a reload.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a step screen reloads the status; skipped when
        // no borrowNo was passed. The request is posted to the view's queue, so it runs after
        // onResume returns and needs presenter, which constructing SupplyPresenter in initViews
        // sets.
        if (!CommonUtils.isEmpty(borrowNo))
            ibBack.post(new Runnable() {
                @Override
                public void run() {
                    presenter.borrowDetail(getToken(), borrowNo);
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_supply;
    }

    @Override
    protected void initViews() {
        new SupplyPresenter(Injection.provideTasksRepository(getApplicationContext()), this);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current step comes from Supply's static state, which setStatus updates; a
                // non-empty action is used as an implicit intent action carrying the borrow
                // number, otherwise the step's toast text is shown.
                Supply s = Supply.getCurrentSupply();
                if (!CommonUtils.isEmpty(s.getAction())) {
                    Intent intent = new Intent(s.getAction());
                    intent.putExtra("borrowNo", borrowNo);
                    startActivity(intent);
                } else {
                    WonderfulToastUtils.showToast(s.getToast());
                }

            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // borrowDetailSuccess or borrowDetailFail ends this refresh animation.
                presenter.borrowDetail(getToken(), borrowNo);
            }
        });
    }

    @Override
    protected void obtainData() {
        // supplies must be set here, because initRecycclerView builds the adapter from it.
        supplies = Supply.getValues();
        borrowNo = getIntent().getStringExtra("borrowNo");
    }

    @Override
    protected void fillWidget() {
        initRecycclerView();
        btOperate.setText(Supply.getCurrentSupply().getName());

    }

    private void initRecycclerView() {
        rvSupply.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSupply.setHasFixedSize(true);
        adapter = new SupplyAdapter(R.layout.adapter_supply, supplies);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);  // 打开动画效果
        adapter.isFirstOnly(false);//但Item第一次加入ViewGroup时才会开启动画；false表示每次都是开始动画
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        rvSupply.setAdapter(adapter);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setPresenter(SupplyContract.Presenter p) {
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
    public void borrowDetailFail(Integer code, String msg) {
        // Refreshing is stopped on both outcomes so a pull-down reload does not keep spinning.
        refreshLayout.finishRefreshing();
        CommonUtils.checkedErrorCode(SupplyActivity.this, code, msg);
    }

    @Override
    public void borrowDetailSuccess(BorrowDetail bean) {
        refreshLayout.finishRefreshing();
        // A success with no body leaves the previous state and list unchanged.
        if (bean == null) {
            WonderfulToastUtils.showToast("服务器返回数据异常！");
        } else {
            borrowDetail = bean;

            // Integer.parseInt throws NumberFormatException if the status is not a plain integer
            // string.
            setStatus(Integer.parseInt(bean.getStatus()));
        }
    }

    /**
     * 设置流程状态
     *
     * @param status 状态码
     */
    private void setStatus(int status) {
        // Status 1 or 2 selects step 0, 3 selects step 1 and 4 selects step 2. 10 and 11 mean the
        // review failed, and any other value is reported as paid out; both of these close the
        // screen.
        switch (status) {
            case 4:
                Supply.setSelectedTrue(2);
                break;
            case 3:
                Supply.setSelectedTrue(1);
                break;
            case 10://审核失败
            case 11://审核失败
                WonderfulToastUtils.showToast("审核不通过！");
                finish();
                break;
            case 1:
            case 2:
                Supply.setSelectedTrue(0);
                break;
            default:
                WonderfulToastUtils.showToast("放款成功！");
                finish();
                break;
        }

        // finish() only marks the screen to close, so in every branch the list still reloads from
        // Supply.getValues() and the button shows the current step's name.
        adapter.setNewData(Supply.getValues());
        btOperate.setText(Supply.getCurrentSupply().getName());
    }


}
