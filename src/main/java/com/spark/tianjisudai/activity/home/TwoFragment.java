/*
 * Shows a sectioned list of required and optional verifications, decides which item may be opened,
 * and starts the matching verification flow. obtainData rebuilds allCredits from Credit's static
 * lists. The presenter's H5-URL and status callbacks first write into Credit, then clear the
 * lists, rebuild them and push the result to the adapter. Tapping an item goes through into,
 * credit and tianji, which starts a crawler task whose status reports are posted to the UI thread.
 * isCallbackIng is set when a task starts and cleared on a final result, and onResume uses it to
 * show the loading popup again while a task is still running.
 */
package com.spark.tianjisudai.activity.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import cn.fraudmetrix.octopus.aspirit.main.OctopusManager;
import cn.fraudmetrix.octopus.aspirit.main.OctopusTaskCallBack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravirel.app.crawler.CrawlerCallBack;
import com.bravirel.app.crawler.CrawlerManager;
import com.bravirel.app.crawler.CrawlerStatus;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.web.WebActivity;
import com.spark.tianjisudai.adapter.CreditAdapter;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.base.BaseFragment;
import com.spark.tianjisudai.entity.Credit;
import com.spark.tianjisudai.entity.CreditSection;
import com.spark.tianjisudai.entity.CreditStatus;
import com.spark.tianjisudai.entity.CreditUrl;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Configure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TwoFragment extends BaseFragment implements HomeContract.ViewTwo {

    @BindView(R.id.rvCredit)
    RecyclerView rvCredit;

    /**
     * emailCode and emailName are read together by index: the picker displays emailName, and sure
     * uses the picked index into emailCode, so both arrays must have the same length and order.
     */
    @BindArray(R.array.emailCode)
    String[] emailCode;
    @BindArray(R.array.emailName)
    String[] emailName;

    private LinearLayout llPopup;
    private TextView btSure;
    private NumberPickerView npv;
    private PopupWindow popupWindow;

    private CreditAdapter adapter;

    private HomeContract.PresenterTwo presenter;

    /**
     * requires and optionals are reassigned to Credit's lists on every obtainData call, while
     * allCredits stays the same list object that the adapter is built with and later given again
     * through setNewData.
     */
    List<Credit> requires = new ArrayList<>();
    List<Credit> optionals = new ArrayList<>();
    /**
     * Flat list for the sectioned adapter: index 0 is always the required header, followed by the
     * required items, then a second header and the optional items only if at least one optional
     * credit exists.
     */
    List<CreditSection> allCredits = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();

        // Credit status is fetched again on every resume, so the list shows pass states after the
        // user comes back from a verification screen; the presenter shows and hides its own
        // loading popup.
        presenter.obtainCreditStatus(((BaseActivity) getActivity()).getToken());

        // A crawler task started by tianji has not yet reported a final status, so the loading
        // popup is shown again.
        if (isCallbackIng) {
            showPopup("获取数据中...");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes all crawler callbacks so that no status report reaches this fragment after it is
        // destroyed.
        CrawlerManager.getInstance(getActivity().getApplication()).unregistAllCallBack();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_two;
    }

    @Override
    protected void initViews() {
        //初始化弹框
        initPopup();
    }

    /***
     * 初始化弹框信息
     */
    private void initPopup() {
        View popView = getActivity().getLayoutInflater().inflate(R.layout.popup_myinfo_credit, null);
        llPopup = (LinearLayout) popView.findViewById(R.id.llPopup);
        // Any touch on the full-screen root dismisses the email picker popup and consumes the
        // event.
        llPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        //重要说明
        TextView tvDesc = (TextView) popView.findViewById(R.id.tvDesc);
        tvDesc.setVisibility(View.VISIBLE);
        //布局初始化
        npv = (NumberPickerView) popView.findViewById(R.id.npv);
        //确认
        btSure = (TextView) popView.findViewById(R.id.btSure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        //初始化弹框
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, a background drawable and outside-touchable together let the popup receive
        // touches and be dismissed by touches outside its content.
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    /***
     * 确认选择邮箱
     */
    private void sure() {
        // npv.getValue() is the picked index into emailName, and the code at that same index in
        // emailCode is passed on.
        shujumohe(emailCode[npv.getValue()]);
        popupWindow.dismiss();
    }

    @Override
    protected void obtainData() {
        // Appends to allCredits without clearing it, so callers must run clearList first or the
        // headers and items would appear twice; getH5UrlSuccess and obtainCreditStatusSuccess do
        // this.
        allCredits.add(new CreditSection(true, "基础认证", "必填"));
        requires = Credit.getRequiredValues();
        optionals = Credit.getOptionalValues();
        for (Credit credit : requires) {
            allCredits.add(new CreditSection(credit));
        }
        // With no optional credits the second header is skipped as well, so no empty section is
        // shown.
        if (optionals.size() != 0) {
            allCredits.add(new CreditSection(true, "可选认证", "可增加通过率"));
            for (Credit credit : optionals) {
                allCredits.add(new CreditSection(credit));
            }
        }
    }

    @Override
    protected void fillWidget() {
        initRv();
        //初始化邮箱滚动器
        npv.refreshByNewDisplayedValues(emailName);
    }

    /***
     * 初始化rv信息
     */
    private void initRv() {
        if ("v".equals("v")) {
            // The vertical list uses adapter_credit_v; the grid branch lays items out in two
            // columns with adapter_credit_h.
            rvCredit.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new CreditAdapter(R.layout.adapter_credit_v, R.layout.section_credit, allCredits);
        } else {
            rvCredit.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            adapter = new CreditAdapter(R.layout.adapter_credit_h, R.layout.section_credit, allCredits);
        }

        // Click rules: headers ignore clicks. An optional item opens only once every required
        // credit isAcross. A passed required item opens only if isCanInto. An unpassed required
        // item opens only if it comes first or the item just above it has passed.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CreditSection creditSection = (CreditSection) adapter.getData().get(position);
                if (!creditSection.isHeader) {
                    if (!creditSection.t.isRequired()) {
                        // Reads Credit.getRequiredValues again rather than the requires field; one
                        // unpassed required credit is enough to block every optional one.
                        List<Credit> requireds = Credit.getRequiredValues();
                        for (Credit credit : requireds) {
                            if (!credit.isAcross()) {
                                WonderfulToastUtils.showToast("请先通过必选认证！");
                                return;
                            }
                        }
                        into(creditSection);
                    } else {
                        if (creditSection.t.isAcross()) {
                            if (creditSection.t.isCanInto()) {
                                into(creditSection);
                            } else {
                                WonderfulToastUtils.showToast("当前认证已完成！");
                            }
                        } else {
                            // Position 1 is the first required item, right after the header at 0,
                            // so it has no predecessor to wait for. Example: with required items
                            // at 1, 2 and 3 and only item 1 passed, tapping 2 opens it, while
                            // tapping 3 shows the in-order toast.
                            if (position == 1) {
                                into(creditSection);
                            } else {
                                if (((CreditSection) adapter.getData().get(position - 1)).t.isAcross()) {
                                    into(creditSection);
                                } else {
                                    WonderfulToastUtils.showToast("请按顺序完成认证！");
                                }
                            }
                        }
                    }
                }
            }
        });
        rvCredit.setAdapter(adapter);
    }

    /***
     * 根据不同认证进行不同操作
     *
     * @param creditSection
     */
    private void into(CreditSection creditSection) {
        // Name substrings are checked first, so a matching name wins even if an action or H5 URL
        // is set. "淘宝" maps to "taobao", "信用卡" or "邮箱" to "xinyongka", and "支付宝" to "zhifubao".
        // Otherwise an Intent action is tried, then an H5 URL opened in WebActivity; if none
        // applies, nothing happens.
        if (creditSection.t.getName().contains("淘宝")) {
            credit("taobao");
        } else if (creditSection.t.getName().contains("信用卡") || creditSection.t.getName().contains("邮箱")) {
            credit("xinyongka");
        } else if (creditSection.t.getName().contains("支付宝")) {
            credit("zhifubao");
        } else if (!CommonUtils.isEmpty(creditSection.t.getAction())) {
            startActivity(new Intent(creditSection.t.getAction()));
        } else if (!CommonUtils.isEmpty(creditSection.t.getH5Url())) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", creditSection.t.getH5Url());
            startActivity(intent);
        }
    }

    /***
     * 认证
     *
     * @param type
     */
    private void credit(String type) {
        // Switches on the fixed name "tianji", so that case runs and hands the type to tianji. In
        // the "shujumohe" case, "xinyongka" first opens the email picker, whose confirm button
        // calls shujumohe with the chosen code.
        switch ("tianji") {
            case "shujumohe":
                if (type.equals("xinyongka")) {
                    popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    shujumohe(type);
                }
                break;
            case "tianji":
                tianji(type);
                break;
        }
    }

    @Override
    protected void loadData() {
        //获取认证链接
        presenter.getH5Url(MyApplication.getApp().getCurrentUser().getToken());
    }

    @Override
    public void setPresenter(HomeContract.PresenterTwo presenter) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void getH5UrlSuccess(CreditUrl obj) {
        // Stores the URLs in Credit, then rebuilds the list so its items carry the H5 URLs that
        // into opens.
        Credit.setH5Url(obj);
        //更新界面
        clearList();
        obtainData();
        adapter.setNewData(allCredits);
    }

    private void clearList() {
        allCredits.clear();
        requires.clear();
        optionals.clear();
    }

    @Override
    public void getH5UrlFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode((BaseActivity) getActivity(), code, toastMessage);
    }

    @Override
    public void obtainCreditStatusSuccess(CreditStatus obj) {
        // A null status leaves the current list unchanged.
        if (obj != null) {
            Credit.setAcross(obj);
            //更新界面
            clearList();
            obtainData();
            adapter.setNewData(allCredits);
        }
    }

    @Override
    public void obtainCreditStatusFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode((BaseActivity) getActivity(), code, toastMessage);
    }


    /***
     * 天机认证
     * @param type
     */
    private void tianji(String type) {
//        type
//        taobao———淘宝认证；
//        zhifubao———支付宝认证；
//        xinyongka——信用卡认证；
        if (type.equals("xinyongka")) {
            // "xinyongka" becomes "ec" and "zhifubao" becomes "alipay"; "taobao" and any other
            // value are sent unchanged.
            type = "ec";
        } else if (type.equals("zhifubao")) {
            type = "alipay";
        }

        // Each status is posted to the UI thread because tianjiCallback changes the popup and
        // shows toasts.
        CrawlerCallBack callBack = new CrawlerCallBack() {
            @Override
            public void onStatus(final CrawlerStatus crawlerStatus) {
                CommonUtils.logi("回调：", crawlerStatus.status + "***" + crawlerStatus.sessionid);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tianjiCallback(crawlerStatus.status);
                    }
                });
            }
        };
        CrawlerStatus status = new CrawlerStatus();
        status.privatekey = "YOUR_PRIVATE_KEY";
        // The task id is the current time in milliseconds, written as a decimal string.
        status.taskid = String.valueOf(System.currentTimeMillis());
        status.type = type;
        status.appname = Configure.packageName;
        status.merchant_id = "YOUR_MERCHANT_ID";
        HashMap<String, String> hashMap = new HashMap<>();
        // The signed-in user's id goes into the extra map under "uid".
        hashMap.put("uid", MyApplication.getApp().getCurrentUser().getId());
        status.hashMap = hashMap;
        //开始回调
        CrawlerManager.getInstance(getActivity().getApplication()).startCrawlerByType(callBack, status);

        //正在回调
        isCallbackIng = true;
        // The flag is set right after the task starts, so onResume shows the loading popup again
        // until tianjiCallback receives a final status.
        showPopup("抓取开始");
    }

    private boolean isCallbackIng = false;

    /***
     * 天机认证回调
     * @param status
     */
    private void tianjiCallback(int status) {
        // Statuses 1 and 2 keep the popup and the flag. Statuses 0, 3, 4 and 5 clear
        // isCallbackIng, hide the popup with isChange true and show a toast. Any other value does
        // nothing.
        switch (status) {
            case 0:
                disPopup(true);
                isCallbackIng = false;
                WonderfulToastUtils.showToast("初始化错误！");
                break;
            case 1:
                showPopup("抓取开始");
                break;
            case 2:
                showPopup("登录成功");
                break;
            case 3:
                isCallbackIng = false;
                WonderfulToastUtils.showToast("认证成功！");
                disPopup(true);
                break;
            case 4:
                isCallbackIng = false;
                disPopup(true);
                WonderfulToastUtils.showToast("认证失败！");
                break;
            case 5:
                isCallbackIng = false;
                disPopup(true);
                WonderfulToastUtils.showToast("认证失败！");
                break;
        }
    }

    /***
     * 数据魔盒认证
     * @param type
     */
    private void shujumohe(String type) {
        //taobao 淘宝
        //zhifubao 支付宝
        //转换为渠道编码
        if (type.equals("taobao")) {
            // "taobao" and "zhifubao" are mapped to the channel codes shown; any other value, such
            // as an email code from the picker, is passed on as is.
            type = "005003";
        } else if (type.equals("zhifubao")) {
            type = "005004";
        }

        //设置导航栏图标资源ID
        OctopusManager.getInstance().setNavImgResId(R.mipmap.icon_back_white);
        //设置APP的主体颜色
        OctopusManager.getInstance().setPrimaryColorResId(R.color.color_primary);
        //设置标题文字颜色
        OctopusManager.getInstance().setTitleColorResId(R.color.barTextColor);
        //设置标题文字大小
        OctopusManager.getInstance().setTitleSize(14);
        //数据量巨大的时候，显示警告框
        OctopusManager.getInstance().setShowWarnDialog(true);
        //设置状态栏颜色
        OctopusManager.getInstance().setStatusBarBg(R.color.colorAccent);

        //准备工作完毕；准备开始跳转认证
        OctopusManager.getInstance().getChannel(getActivity(), type, new OctopusTaskCallBack() {
            @Override
            public void onCallBack(int resultCode, String taskId) {
                shujumoheCallback(resultCode);
            }
        });
        // The popup and flag are set after getChannel returns; shujumoheCallback clears both for
        // any result code.
        showPopup("认证中...");
        //正在回调
        isCallbackIng = true;
    }

    /***
     * 数据魔盒认证结果回调
     * @param resultCode
     */
    private void shujumoheCallback(int resultCode) {
        // Every result code, listed or not, clears the flag and hides the popup; only the listed
        // codes show a toast.
        isCallbackIng = false;
        disPopup(true);
        //-1任务失败；0 任务成功；
        //10网络异常无法连接到服务；11服务访问失败；
        //20任务创建失败；30数据解析失败；31返回的数据为空；
        //40爬取网页失败；50任务被用户强制关闭；
        switch (resultCode) {
            case -1:
                WonderfulToastUtils.showToast("任务失败！");
                break;
            case 0:
                WonderfulToastUtils.showToast("认证成功！");
                break;
            case 10:
                WonderfulToastUtils.showToast("网络异常无法连接到服务！");
                break;
            case 11:
                WonderfulToastUtils.showToast("服务访问失败！");
                break;
            case 20:
                WonderfulToastUtils.showToast("任务创建失败！");
                break;
            case 30:
                WonderfulToastUtils.showToast("数据解析失败！");
                break;
            case 31:
                WonderfulToastUtils.showToast("返回的数据为空！");
                break;
            case 40:
                WonderfulToastUtils.showToast("爬取网页失败！");
                break;
            case 50:
                WonderfulToastUtils.showToast("任务被用户强制关闭！");
                break;
        }
    }

}
