/*
 * Shows the user's bound bank card in a list with an add-card footer, and lets the user unbind it
 * after a confirmation dialog. The presenter loads the card through bankcard. Success replaces the
 * list with that single card, while failure empties it, and a successful unbind reloads the card.
 * The footer opens AddBankActivity only while the list is empty, so at most one card is shown.
 */
package com.spark.tianjisudai.activity.bank;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.addBank.AddBankActivity;
import com.spark.tianjisudai.adapter.BankAdapter;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.Bank;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends BaseActivity implements BankContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_bank_list;
    }

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.rvBankList)
    RecyclerView rvBankList;

    /**
     * Footer card inflated by hand and attached to the adapter in fillWidget, so it stays below
     * the list even when the list is empty.
     */
    private CardView cvBankFooter;
    private BankContract.Presenter presenter;
    /**
     * The same list object is handed to the adapter and refilled in place by the result callbacks.
     */
    private List<Bank> banks = new ArrayList<>();
    private BankAdapter adapter;

    @Override
    protected void initViews() {
        new BankPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        cvBankFooter = (CardView) getLayoutInflater().inflate(R.layout.footer_bank, null);
        cvBankFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed only while no card is listed; otherwise a toast asks the user
                // to unbind first.
                if (adapter == null || adapter.getData().size() <= 0) {
                    AddBankActivity.actionStart(BankListActivity.this);
                }else {
                    WonderfulToastUtils.showToast("请先解绑银行卡！");
                }
            }
        });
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
        rvBankList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvBankList.setHasFixedSize(true);

        adapter = new BankAdapter(R.layout.adapter_bank, banks);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        // A click on any child of any row leads to the same unbind dialog. The position is unused
        // because unbind takes only the token.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                unbindCard();
            }
        });
        adapter.addFooterView(cvBankFooter);
        rvBankList.setAdapter(adapter);
    }

    private void unbindCard() {
        new AlertDialog.Builder(this).setTitle("解绑提醒").setMessage("您确定要解绑此银行卡吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Runs only on the positive button; the negative button has no listener, so
                // cancelling just closes the dialog.
                presenter.unbind(getToken());
            }
        }).create().show();
    }

    @Override
    protected void loadData() {
        presenter.bankcard(getToken());
    }

    @Override
    public void setPresenter(BankContract.Presenter presenter) {
this.presenter = presenter;
    }

    @Override
    public void showPopup(String message) {
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean isComplete) {
        hideLoadingPopup(false);
    }

    @Override
    public void bankcardSuccess(Bank object) {
        if (object == null) {
            WonderfulToastUtils.showToast("服务器返回数据异常！");
            return;
        }

        // Clearing before adding keeps exactly one entry, so repeated loads never stack cards.
        banks.clear();
        banks.add(object);
        adapter.setNewData(banks);
    }

    @Override
    public void bankcardFail(Integer code, String toastMessage) {
        // A failed load empties the list so a card from an earlier load is not left on screen, and
        // the footer then allows adding again.
        banks.clear();
        adapter.setNewData(banks);
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }

    @Override
    public void unbindSuccess(String message) {
        WonderfulToastUtils.showToast(message);
        // Reloads the card so the list reflects the unbind.
        presenter.bankcard(getToken());
    }

    @Override
    public void unbindFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }
}
