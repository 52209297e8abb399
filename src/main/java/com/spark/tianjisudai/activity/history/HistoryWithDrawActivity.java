/*
 * Shows the user's withdrawal history in a RecyclerView. initViews creates
 * HistoryWithDrawPresenter and sets up the adapter over the shared withDraws list. loadData then
 * asks the presenter for the history with the current token. The presenter's callbacks refill that
 * list on success, or pass the error code to CommonUtils.checkedErrorCode on failure.
 */
package com.spark.tianjisudai.activity.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.adapter.WithDrawHistoryAdapter;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.WithDraw;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.util.ArrayList;
import java.util.List;

public class HistoryWithDrawActivity extends BaseActivity implements HistoryWithDrawContract.View{

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;
    private HistoryWithDrawContract.Presenter presenter;
    /**
     * Backing list given to the adapter. On success its contents are replaced in place and the
     * reference stays the same.
     */
    private List<WithDraw> withDraws = new ArrayList<>();
    private WithDrawHistoryAdapter adapter;


    /**
     * Launcher with no extras, because the screen fetches its data itself with getToken().
     */
    public static void actionStart(Context context) {
        Intent i = new Intent(context, HistoryWithDrawActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_history_with_draw;
    }

    @Override
    protected void initViews() {
        initRvHistory();
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryWithDrawActivity.this.finish();
            }
        });
    }

    private void initRvHistory() {
        // the presenter registers itself through setPresenter
        new HistoryWithDrawPresenter(Injection.provideTasksRepository(getApplicationContext()),HistoryWithDrawActivity.this);

        // Vertical linear list. setHasFixedSize tells RecyclerView that its own size does not
        // depend on the adapter's content.
        rvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvHistory.setHasFixedSize(true);
        adapter = new WithDrawHistoryAdapter(R.layout.adapter_history_withdraw, withDraws);
        // Items animate with a scale-in effect, and isFirstOnly(false) plays it each time an item
        // scrolls into view, not only the first time.
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });//给adapter设置点击监听
        rvHistory.setAdapter(adapter);//给RecyclerView设置adapter
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void fillWidget() {

    }

    @Override
    protected void loadData() {
        // presenter is set only in initViews, so this call needs initViews to have run first.
        presenter.withdrawHistory(getToken());
    }

    @Override
    public void setPresenter(HistoryWithDrawContract.Presenter presenter) {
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

    /**
     * A null list shows an error toast and keeps the rows already shown. Otherwise the list is
     * cleared and refilled, and setNewData makes the adapter redraw it, so an empty result leaves
     * an empty list.
     */
    @Override
    public void withdrawHistorySuccess(List<WithDraw> obj) {
        if (obj == null){
            WonderfulToastUtils.showToast("服务器返回数据异常！");
            return;
        }
        withDraws.clear();
        withDraws.addAll(obj);
        adapter.setNewData(withDraws);
    }

    @Override
    public void withdrawHistoryFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(HistoryWithDrawActivity.this,code,toastMessage);
    }
}
