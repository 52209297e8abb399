/*
 * Collects an SMS verification code and submits it for a loan identified by borrowNo. show puts
 * code, borrowNo and the renewal day into the intent, and initViews reads them back. The submit
 * button posts them with the current user's token as an x-auth-token header. A reply with code 0
 * shows its message as a toast and closes the screen. Any other code, an unparsable body or a
 * network error goes to CommonUtils.checkedErrorCode.
 */
package com.spark.tianjisudai.activity.about;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.app.GlobalConstant;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.factory.UrlFactory;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;
import com.spark.tianjisudai.utils.okhttp.WonderfulOkhttpUtils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCodeActivity extends BaseActivity {


    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.edt_code)
    EditText edtCode;

    private String borrowNo;
    /**
     * Selects the endpoint in submitCode and defaults to 1 (repay) when the intent lacks it.
     */
    private int code;
    /**
     * Defaults to 0 when absent, and is sent as the "renewal" form field.
     */
    private int renewalDay;

    /**
     * The code value picks the endpoint: 1 goes to repay, anything else to renewal.
     * renewalDay is posted as the "renewal" parameter. The screen is started without requesting a result.
     */
    public static void show(Context context,int code,String borrowNo,int renewalDay){
        Intent intent = new Intent(context,MessageCodeActivity.class);
        intent.putExtra("borrowNo",borrowNo);
        intent.putExtra("code",code);
        intent.putExtra("renewal",renewalDay);
        context.startActivity(intent);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_message_code;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if(intent != null){
            borrowNo = intent.getStringExtra("borrowNo");
            code = intent.getIntExtra("code",1);
            renewalDay = intent.getIntExtra("renewal",0);
        } else {
            // Without an intent the screen closes and the fields stay unset.
            finish();
        }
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

    @OnClick({R.id.btnSubmit, R.id.ibBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // The token is read at click time from the application's current user, and the
                // entered code is trimmed first.
                submitCode(MyApplication.getApp().getCurrentUser().getToken(),borrowNo,edtCode.getText().toString().trim(),code);
                break;
            case R.id.ibBack:
                finish();
                break;
        }
    }

    private void submitCode(String token, String borrowNo,String vericode,int paytype) {

        // A code that is empty after trimming stops here, before the button is disabled.
        if(TextUtils.isEmpty(vericode)){
            Toast.makeText(MessageCodeActivity.this, "验证不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button stays disabled until one of the callbacks enables it again, which blocks a
        // second submission while one is in flight.
        btnSubmit.setEnabled(false);

        String url ;

        // For example, paytype 1 uses the repay code URL, and 2 or any other value uses the
        // renewal code URL.
        if(paytype == 1){
            url = UrlFactory.getRepayCodeUrl();
        } else {
            url = UrlFactory.getRenewalCodeUrl();
        }

        Log.d("MessageCode", url + "  " + borrowNo + "  " + renewalDay);
        WonderfulOkhttpUtils.post()
                .url(url)
                .addHeader("x-auth-token",token)
                .addParams("borrowNo",borrowNo)
                .addParams("renewal",renewalDay+"")
                .addParams("vericode",vericode).build().execute(new com.spark.tianjisudai.utils.okhttp.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d("MessageCode", "--" + e.getMessage());
                btnSubmit.setEnabled(true);
                // Network errors are reported as OKHTTP_ERROR with no message.
                fail(GlobalConstant.OKHTTP_ERROR, null);
            }

            @Override
            public void onResponse(String response) {
                btnSubmit.setEnabled(true);
                Log.d("MessageCode", "---"+response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt gives 0 when "code" is missing, so a body without a code counts as
                    // success.
                    if(object.optInt("code") == 0){
                        WonderfulToastUtils.showToast(object.optString("message"));
                        finish();
                    } else {
                        // getInt throws when the code is not numeric, which sends that reply to
                        // the JSON_ERROR path below.
                        fail(object.getInt("code"),object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed is reported as JSON_ERROR with no message.
                    fail(GlobalConstant.JSON_ERROR,null);
                }
            }
        });
    }

    private void fail(int code,String msg) {
        CommonUtils.checkedErrorCode(this, code, msg);
    }
}
