package com.spark.tianjisudai.activity.about;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.About;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

public class AboutUsActivity extends BaseActivity implements AboutContract.View {

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvAppName)
    TextView tvAppName;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvCopyRight)
    TextView tvCopyRight;

    private AboutContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {

        // The new presenter is not kept here; the setPresenter callback is what assigns the field.
        new AboutPresenter(Injection.provideTasksRepository(getApplicationContext()),this);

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

    }

    @Override
    protected void loadData() {

        presenter.about(getToken());
    }

    @Override
    public void setPresenter(AboutContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPopup(String msg) {
        // The message argument is ignored, and the popup always opens with null text.
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean cancelable) {
        // The cancelable flag is ignored, and the popup is always hidden with false.
        hideLoadingPopup(false);
    }

    @Override
    public void aboutSuccess(About about) {

        if(about == null){
            WonderfulToastUtils.showToast("服务器返回数据异常！");
        } else {
            tvAppName.setText(about.getABOUT_NAME());
            tvDesc.setText(about.getABOUT_DESC());
            // The same ABOUT_NAME value fills both the app-name and the name views.
            tvName.setText(about.getABOUT_NAME());
            tvCopyRight.setText(about.getABOUT_COPYRIGHT());
            // A version name of 1.2 is shown as "V1.2".
            tvVersion.setText("V" + CommonUtils.getVersionName(this));
        }
    }

    @Override
    public void aboutFail(Integer code, String msg) {
        CommonUtils.checkedErrorCode(this,code,msg);
    }
}
