/*
 * Home page fragment where the user picks a fixed loan amount and is sent to the next step of
 * borrowing. On load it asks the presenter for borrow details, which arrive in borrowInfoSuccess
 * and are kept in borrowInfo. Tapping an amount stores it in money and runs borrow(), which checks
 * connectivity, required credit items and whether borrowInfo has arrived before asking the
 * presenter for the user's current state. infoSuccess then opens the confirm, supply or pay-back
 * screen according to the returned code. Views are bound with ButterKnife in onCreateView and
 * released in onDestroyView.
 */
package com.spark.tianjisudai.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.message.MessageActivity;
import com.spark.tianjisudai.activity.payback.PayBackActivity;
import com.spark.tianjisudai.activity.supply.SupplyActivity;
import com.spark.tianjisudai.activity.sureBorrow.SureBorrowActivity;
import com.spark.tianjisudai.adapter.StringAdapter;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.base.BaseFragment;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.Content;
import com.spark.tianjisudai.entity.Credit;
import com.spark.tianjisudai.entity.Fee;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OneFragment extends BaseFragment implements HomeContract.ViewOne {

    @BindView(R.id.ibMessage)
    ImageButton ibMessage;

    @BindView(R.id.tv_tv1000)
    TextView tv1000;
    @BindView(R.id.tv_2000)
    TextView tv2000;
    @BindView(R.id.tv_3000)
    TextView tv3000;

    private HomeContract.PresenterOne presenter;

    Unbinder unbinder;

    private StringAdapter adapter;

    /**
     * days and renewals hold strings from borrowInfo, each wrapped as a Content item.
     */
    private List<Content> days = new ArrayList<>(4);

    private List<Content> renewals = new ArrayList<>(4);

    /**
     * Stays null until borrowInfoSuccess receives a non-null response; borrow() checks for null to
     * decide between refetching and going ahead.
     */
    private BorrowDetail borrowInfo;

    /**
     * Fee rates copied from the fee list by intoSureBorrowActivity, matched by the fee codes
     * "shenhe", "fuwu" and "lixi".
     */
    private String shenhe, fuwu, lixi;
    /**
     * Amount set by the last tapped amount view; it is read only when the confirm screen is
     * opened.
     */
    private double money;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_one;
    }

    @Override
    protected void initViews() {
        ibMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.actionStart(getActivity());
            }
        });

        // Each amount view sets money before calling borrow(), so the amount reaches the confirm
        // screen only if the later info request succeeds with code 1000.
        tv1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = 1000.0D;
                borrow();
            }
        });
        tv2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = 1500.0D;
                borrow();
            }
        });
        tv3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = 3000.0D;
                borrow();
            }
        });


        setListener();
    }

    private void setListener()  {
    }

    /**
     * 借款
     */
    private void borrow() {
        //网络不可用
        if (!MyApplication.getApp().isConnect()) {
            // The checks run in order: no connection, then incomplete required credit items, then
            // missing borrow details. The user's info is requested only when all three pass.
            WonderfulToastUtils.showToast("当前无网络！");
        }
        //用户是否认证
        else if (creditNotAllAcross()) {
            //跳转主界面第二页
            ((MainActivity)getActivity()).getViewPager().setCurrentItem(1);
            // The main pager has already been moved to its second page, where verification is
            // completed; the toast tells the user why.
            WonderfulToastUtils.showToast("用户认证未完善");
            return;
        } else if (borrowInfo == null) {
            WonderfulToastUtils.showToast("正在重新获取借款相关信息,请稍后重试！");
            // This triggers a fresh fetch only; the user must tap an amount again after it
            // arrives, because this path does not go on to request info.
            presenter.borrowInfo(MyApplication.getApp().getCurrentUser().getToken());
        } else {
            // The reply comes back through infoSuccess or infoFail, which decide the next screen.
            presenter.info(MyApplication.getApp().getCurrentUser().getToken());
        }
    }

    /**
     * 认证是否已填写所有的必填项
     * @return true：认证未填写完毕，false：认证已经填写完毕
     */
    private boolean creditNotAllAcross() {
        // Returns true at the first required credit item that is not across; an empty required
        // list returns false, which counts as complete.
        for (Credit credit : Credit.getRequiredValues()) {
            if (!credit.isAcross()) return true;
        }
        return false;
    }

    /**
     * 条改变
     *
     */
    private void rulerChange(int scrollX) {
    }

    /**
     * 条滑动
     *
     * @param event 触摸
     */
    private boolean rulerTouch(MotionEvent event) {
        // Turns the main pager's intercept off on press and back on at release, and leaves it
        // unchanged for other actions. Returning false lets the event go on to other handlers.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((MainActivity) getActivity()).getViewPager().setIntercept(false);
                break;
            case MotionEvent.ACTION_UP:
                ((MainActivity) getActivity()).getViewPager().setIntercept(true);
                break;
        }
        return false;
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void fillWidget() {
    }

    private void initRecyclerView() {
    }

    @Override
    protected void loadData() {
        // Fetching borrow details at load time lets borrowInfo be ready before an amount is
        // tapped.
        presenter.borrowInfo(MyApplication.getApp().getCurrentUser().getToken());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder kept here is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setPresenter(HomeContract.PresenterOne presenter) {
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
    public void borrowInfoSuccess(BorrowDetail obj) {
        // A null body is reported as bad server data, and any earlier borrowInfo stays in place.
        if (obj == null) {
            WonderfulToastUtils.showToast("服务器返回数据异常！");
        } else {
            borrowInfo = obj;
            setRenewals();
        }
    }

    private void setViewContent() {
    }

    private void setRenewals() {
        // Each renewal string is wrapped and appended; the list is not cleared first.
        List<String> list = borrowInfo.getRenewal();
        for (String s : list) {
            renewals.add(new Content(s));
        }
    }

    private void setDays() {
        // Rebuilds days from the cycle list and marks the first entry selected; an empty cycle
        // list makes days.get(0) throw IndexOutOfBoundsException.
        List<String> list = (List<String>) borrowInfo.getCycle();
        days.clear();
        for (String s : list) {
            days.add(new Content(s));
        }
        days.get(0).setSelecte(true);
        initRecyclerView();
    }

    @Override
    public void borrowInfoFail(Integer code, String toastMessage) {
        // Error handling is handed to CommonUtils with the host cast to BaseActivity, so the
        // fragment must be attached to one.
        CommonUtils.checkedErrorCode((BaseActivity) getActivity(), code, toastMessage);
    }

    @Override
    public void infoSuccess(BorrowDetail obj) {
        // The code string is parsed to an int. 1000 opens the confirm screen; 2000 and 3000 open
        // the supply and pay-back screens with the borrow number. Any other code does nothing, and
        // a non-numeric code throws NumberFormatException.
        switch (Integer.valueOf(obj.getCode())) {
            case 1000:
                intoSureBorrowActivity(obj);
                break;
            case 2000:
                SupplyActivity.actionStart(getActivity(), obj.getBorrow_no());
                break;
            case 3000:
                PayBackActivity.actionStart(getActivity(), obj.getBorrow_no());
                break;
        }
    }

    private void intoSureBorrowActivity(BorrowDetail obj) {
        // Each rate whose code matches one of the three names is copied. Later duplicates
        // overwrite earlier ones, and unknown codes are ignored. A missing code leaves its field
        // at its previous value, and Double.parseDouble throws on null.
        List<Fee> feeTypes = obj.getFeeTypes();
        for (Fee fee : feeTypes) {
            String code = fee.getCode();
            String fee_rate = fee.getFee_rate();
            if (code.equals("shenhe")) {
                shenhe = fee_rate;
            }else if (code.equals("fuwu")) {
                fuwu = fee_rate;
            }else if (code.equals("lixi")) {
                lixi = fee_rate;
            }
        }
        // For example, rates "0.01" for lixi, "0.02" for shenhe and "0.03" for fuwu give lx 0.01,
        // sh 0.02 and fw 0.03, passed with money 1000 and a fixed term of 7.
        Double lx = Double.parseDouble(lixi);
        Double sh = Double.parseDouble(shenhe);
        Double fw = Double.parseDouble(fuwu);
        double borrowTerm = 7D;
        SureBorrowActivity.actionStart(getActivity(), money,borrowTerm,lx, sh, fw);

    }

    @Override
    public void infoFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode((BaseActivity) getActivity(), code, toastMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the fragment's view is gone.
        unbinder.unbind();
    }
}
