/*
 * Home screen: a three-page MyViewPager holding OneFragment, TwoFragment and ThreeFragment, with
 * three LinearLayout tabs kept in step with it. initViews builds the fragments and their
 * presenters, sets up the pager and the download dialog, and creates MainPresenter. loadData then
 * requests borrow info, which may open SupplyActivity or PayBackActivity, and the latest version.
 * If the version name differs, the user is offered a download of the APK into the cache, shown in
 * a progress dialog, and the package installer is then launched.
 */
package com.spark.tianjisudai.activity.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.payback.PayBackActivity;
import com.spark.tianjisudai.activity.supply.SupplyActivity;
import com.spark.tianjisudai.app.GlobalConstant;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.base.BaseFragment;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.Version;
import com.spark.tianjisudai.ui.intercept.MyViewPager;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.okhttp.FileCallback;
import com.spark.tianjisudai.utils.okhttp.WonderfulOkhttpUtils;

import config.Injection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MainActivity extends BaseActivity implements HomeContract.View{
    @BindView(R.id.viewPager)
    MyViewPager viewPager;
    @BindView(R.id.llOne)
    LinearLayout llOne;
    @BindView(R.id.llTwo)
    LinearLayout llTwo;
    @BindView(R.id.llThree)
    LinearLayout llThree;

    /**
     * Page order is tab order: indexes 0, 1 and 2 match llOne, llTwo and llThree in both
     * tabSelected and onPageSelected.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Position seen by the previous onPageScrolled call, used to pick the fade direction for the
     * middle pages.
     */
    private int lastPos;
    private ProgressDialog progressDialog;
    private HomeContract.Presenter presenter;


    public static void actionStart(Context context){
        Intent i = new Intent(context,MainActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        getFragments();
        initViewPage();
        initProgressDialog();
        MyApplication.getApp().setCurrentUserInfoChanged(true);
        // the presenter registers itself through setPresenter
        new MainPresenter(Injection.provideTasksRepository(getApplicationContext()),this);
        llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSelected(llOne,0);
            }
        });
        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSelected(llTwo,1);
            }
        });
        llThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSelected(llThree,2);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0){
                    fragments.get(position).getView().setAlpha(1 - positionOffset);
                    if (fragments.size() > 1) {
                        fragments.get(position + 1).getView().setAlpha(positionOffset);
                    }
                } else if (position > 0 && position < fragments.size() - 1){
                    if (lastPos > position) {//右滑动
                        fragments.get(position + 1).getView().setAlpha(1 - positionOffset);
                        fragments.get(position).getView().setAlpha(positionOffset);
                    }else {
                        fragments.get(position).getView().setAlpha(1 - positionOffset);
                        fragments.get(position + 1).getView().setAlpha(positionOffset);
                    }
                }
                // Stored after the fade so that the next callback can compare against it.
                lastPos = position;
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabSelected(llOne,0);
                        break;
                    case 1:
                        tabSelected(llTwo,1);
                        break;
                    case 2:
                        tabSelected(llThree,2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Created once and reused for every download; update shows it on the first progress callback.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("玩命下载中...");
        progressDialog.setProgress(0);
        // Horizontal style, so the 0 to 100 values from setProgress are drawn as a bar.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    private void initViewPage() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // A limit of 2 keeps both other pages alive around any selected page, so all three
        // fragments stay created. onPageScrolled relies on their getView() being there.
        viewPager.setOffscreenPageLimit(2);
        // Page 0 is shown first, so its tab starts selected.
        llOne.setSelected(true);
    }

    /**
     * Fills fragments in tab order. It must run before initViewPage, because the adapter reads
     * this list for getItem and getCount.
     */
    private void getFragments() {
        OneFragment oneFragment = new OneFragment();
        fragments.add(oneFragment);
        TwoFragment twoFragment = new TwoFragment();
        fragments.add(twoFragment);
        ThreeFragment threeFragment = new ThreeFragment();
        fragments.add(threeFragment);
        // each presenter registers itself on its fragment
        new OnePresenter(Injection.provideTasksRepository(getApplicationContext()), oneFragment);
        new TwoPresenter(Injection.provideTasksRepository(getApplicationContext()), twoFragment);
        new ThreePresenter(Injection.provideTasksRepository(getApplicationContext()), threeFragment);
    }

    /**
     * Clears all three tabs, selects the given one and moves the pager. Tab clicks and
     * onPageSelected both reach this method.
     */
    private void tabSelected(LinearLayout ll,int page){
        llOne.setSelected(false);
        llTwo.setSelected(false);
        llThree.setSelected(false);
        ll.setSelected(true);
        viewPager.setCurrentItem(page);
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void fillWidget() {

    }

    @Override
    protected void loadData() {
        // Two separate requests: info may open another screen, and update may show a dialog.
        presenter.info(getToken());
        presenter.update(getToken());
    }

    public MyViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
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

    }

    @Override
    public void infoSuccess(BorrowDetail obj) {
        // The code string is parsed as an integer. 2000 opens SupplyActivity and 3000 opens
        // PayBackActivity, each with the borrow number, and any other value keeps the user here.
        int status = Integer.valueOf(obj.getCode());
        switch (status){
            case 2000:
                SupplyActivity.actionStart(MainActivity.this,obj.getBorrow_no());
                break;

            case 3000:
                PayBackActivity.actionStart(MainActivity.this,obj.getBorrow_no());
                break;
        }
    }

    @Override
    public void updateSuccess(final Version obj) {
        // Any difference from the server revision counts as an update, newer or not, and a null
        // local name skips the prompt. For example, local 1.0.1 against revision 1.0.2 shows the
        // dialog, while equal strings show nothing.
        final String local = CommonUtils.getVersionName(this);
        if (local != null && !local.equals(obj.getRevision())){
            new AlertDialog.Builder(this)
                    .setTitle("更新提醒")
                    .setMessage("检测到有新版本V" + obj.getRevision() + "，您是否要更新版本？")
                    .setNegativeButton("取消",null)
                    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            update(obj.getUrl());
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Downloads the file at path to application.apk in the cache directory through FileCallback.
     * Progress arrives as a fraction, so 0.42 shows as 42 on the dialog.
     */
    private void update(String path) {
        WonderfulOkhttpUtils.get()
                .url(path)
                .build()
                .execute(new FileCallback(CommonUtils.getCacheSaveFile(this,"application.apk").getAbsolutePath()) {
                    @Override
                    public void inProgress(float progress) {
                        // The dialog appears only once the first progress callback arrives, and
                        // later ticks show the same dialog again.
                        progressDialog.show();
                        progressDialog.setProgress((int)(100 * progress));
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        CommonUtils.loge("下载失败：",e.getMessage());
                        progressDialog.dismiss();
                        // The failure is reported through checkedErrorCode with
                        // GlobalConstant.OKHTTP_ERROR rather than a server code.
                        CommonUtils.checkedErrorCode(MainActivity.this,GlobalConstant.OKHTTP_ERROR,"null");
                    }

                    @Override
                    public void onResponse(File response) {
                        progressDialog.dismiss();
                        installAPk(response);
                    }
                });
    }

    @Override
    public void updateFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this,code,toastMessage);
    }

    /**
     * Opens the downloaded APK with the system installer. The Uri comes from
     * CommonUtils.getUriForFile, the read-permission flag lets the installer open it, and NEW_TASK
     * starts it in its own task.
     */
    private void installAPk(File apkPath){
        Intent intent = new Intent( Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri apkUri = CommonUtils.getUriForFile(this, apkPath);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
