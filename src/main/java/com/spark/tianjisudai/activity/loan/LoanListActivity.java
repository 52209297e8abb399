/*
 * Shows the user's loans as a vertical list. initViews builds a LoanPresenter that registers
 * itself through setPresenter, fillWidget wires the adapter to the empty loans list, and loadData
 * asks the presenter for all orders using the token. Results come back through allSuccess, which
 * swaps in the new rows, or allFail, which hands the error to CommonUtils. Tapping a row opens the
 * detail screen for that order's borrow number.
 */
package com.spark.tianjisudai.activity.loan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.loanDetial.LoanDetialActivity;
import com.spark.tianjisudai.adapter.LoanAdapter;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.Order;
import com.spark.tianjisudai.utils.CommonUtils;

import config.Injection;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款列表
 */
public class LoanListActivity extends BaseActivity implements LoanContract.View {

    @BindView(R.id.rvLoan)
    RecyclerView rvLoann;
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    private LoanAdapter loanAdapter;
    private List<Order> loans = new ArrayList<>();
    private LoanContract.Presenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_loan_list;
    }

    @Override
    protected void initViews() {
        // Constructing the presenter is enough to wire it up, because its constructor calls
        // setPresenter on this activity; until this line runs, presenter is null.
        new LoanPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void fillWidget() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        rvLoann.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvLoann.setHasFixedSize(true);

        // 初始化自定义的适配器
        loanAdapter = new LoanAdapter(R.layout.adapter_loan, loans);
        //开启加载动画
        loanAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        //每次显示条目都播放动画
        loanAdapter.isFirstOnly(false);
        loanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the order from the adapter's current data rather than from loans, since
                // allSuccess replaces the adapter's data with setNewData.
                LoanDetialActivity.actionStart(LoanListActivity.this, ((Order) adapter.getData().get(position)).getBorrow_no());
            }
        });

        rvLoann.setAdapter(loanAdapter);
    }

    @Override
    protected void loadData() {
        // Relies on presenter having been set in initViews; called before that, presenter would
        // still be null.
        presenter.all(getToken());
    }

    @Override
    public void setPresenter(LoanContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPopup(String loadingText) {
        // The loading text argument is ignored and the popup is always shown with null.
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean isChange) {
        hideLoadingPopup(isChange);
    }

    @Override
    public void allSuccess(List<Order> obj) {
        // A null or empty result keeps the current rows instead of clearing the list.
        if (obj != null && obj.size() > 0) {
            loanAdapter.setNewData(obj);
        }
    }

    @Override
    public void allFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }
}
