/*
 * Feedback screen that lets the user type an opinion and send it through FeedContract.Presenter.
 * initViews wires the back and submit buttons and creates a FeedPresenter. submit checks the text
 * and calls presenter.opinion with the current token. The presenter hides the loading popup and
 * then calls opinionSuccess or opinionFail.
 */
package com.spark.tianjisudai.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

public class FeedActivity extends BaseActivity implements FeedContract.View{
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.etSuggest)
    EditText etSuggest;
    @BindView(R.id.btSubmit)
    Button btSubmit;

    /**
     * Set only through setPresenter while initViews runs, so it is in place before the submit
     * button can fire.
     */
    private FeedContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_feed;
    }

    @Override
    protected void initViews() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedActivity.this.finish();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // the presenter registers itself through setPresenter
        new FeedPresenter(Injection.provideTasksRepository(getApplicationContext()),FeedActivity.this);
    }

    /**
     * Empty input, as CommonUtils.isEmpty judges it, stops here with a toast and sends no request.
     * Otherwise the raw text goes to the presenter untrimmed, together with getToken().
     */
    private void submit() {
        String opinion = etSuggest.getText().toString();
        if (CommonUtils.isEmpty(opinion)){
            WonderfulToastUtils.showToast("请填写反馈内容！");
            return;
        }
        presenter.opinion(getToken(),opinion);
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void fillWidget() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setPresenter(FeedContract.Presenter presenter) {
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

    /**
     * Failure handling is left to CommonUtils.checkedErrorCode, which gets the code and message
     * from the data layer.
     */
    @Override
    public void opinionFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(FeedActivity.this,code,toastMessage);
    }

    /**
     * Shows the message returned on success and then finishes, so a successful submit closes the
     * feedback screen.
     */
    @Override
    public void opinionSuccess(String obj) {
        WonderfulToastUtils.showToast(obj);
        finish();
    }
}
