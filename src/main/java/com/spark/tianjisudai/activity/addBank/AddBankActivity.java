/*
 * Lets the user bind a bank card. It loads the bank list through the presenter, offers it in a
 * number picker inside a full-screen popup, then sends the chosen name, its code and the typed
 * card number. The presenter created in initViews registers itself via setPresenter, and its
 * results come back through the bankList and bank_card success and fail callbacks. bankNames and
 * banks share index order, so a picker position maps straight to a BankName and its code.
 */
package com.spark.tianjisudai.activity.addBank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.BankName;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.util.List;

public class AddBankActivity extends BaseActivity implements AddBankContract.View {

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AddBankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_add_bank;
    }

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.etBankName)
    TextView etBankName;
    @BindView(R.id.etBankNumber)
    EditText etBankNumber;
    @BindView(R.id.btSubmit)
    Button btSubmit;
    private AddBankContract.Presenter presenter;
    private List<BankName> bankNames;
    /**
     * Names copied from bankNames in the same order. It stays null until a non-empty list arrives,
     * which showPopupWindow checks.
     */
    private String[] banks;
    /**
     * Set only when the user confirms a picker choice.
     */
    private String bankCode;
    private PopupWindow popupWindow;
    private LinearLayout llPopup;
    private NumberPickerView npv;
    private TextView btSure;
    private TextView currentTv;

    @Override
    protected void initViews() {
        // The presenter's constructor calls setPresenter on this view, so this must run before any
        // use of the presenter field.
        new AddBankPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        initPopupWindow();
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(banks, v);
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etBankName.setText(npv.getContentByCurrValue());
                // Looks up the code by the picker index, which matches because banks was built
                // from bankNames in order: picking the third entry shows banks[2] and takes
                // bankNames.get(2). This assumes picker values start at zero.
                bankCode = bankNames.get(npv.getValue()).getBankCode();
                popupWindow.dismiss();
            }
        });
        // The popup fills the screen, so a touch on its root, outside the picker and button,
        // closes it; returning true consumes the touch.
        llPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
    }

    /**
     * Checks the bank name before the card number and shows a toast for the first empty one. Only
     * when both are filled does it send the bind request with the stored bankCode and the current
     * user's id.
     */
    private void submit() {
        String uid = MyApplication.getApp().getCurrentUser().getId();
        String bankName = etBankName.getText().toString();
        String cardNo = etBankNumber.getText().toString();
        if (CommonUtils.isEmpty(bankName)) {
            WonderfulToastUtils.showToast("请填写银行名称！");
        } else if (CommonUtils.isEmpty(cardNo)) {
            WonderfulToastUtils.showToast("请填写银行卡号！");
        } else {
            presenter.bank_card(getToken(), uid, cardNo, bankName, bankCode);
        }
    }

    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_myinfo_credit, null);
        llPopup = contentView.findViewById(R.id.llPopup);
        btSure = contentView.findViewById(R.id.btSure);

        npv = contentView.findViewById(R.id.npv);

        // Full-screen and focusable so it covers the activity and takes input; the background
        // drawable plus outside-touchable lets outside touches dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    private void showPopupWindow(String[] arr, View v) {
        // Without a loaded list the picker cannot be filled, so the list is requested again and
        // the popup stays closed.
        if (arr == null) {
            WonderfulToastUtils.showToast("获取银行卡列表失败，正在重新获取！");
            presenter.bankList(getToken());
            return;
        }

        currentTv = (TextView) v;
        npv.refreshByNewDisplayedValues(arr);

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void obtainData() {
    }

    @Override
    protected void fillWidget() {
    }

    @Override
    protected void loadData() {
        presenter.bankList(getToken());
    }

    @Override
    public void setPresenter(AddBankContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPopup(String loadingText) {
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean isChange) {
        hideLoadingPopup(false);
    }

    @Override
    public void bankListSuccess(List<BankName> list) {
        // An empty or null list leaves the earlier bankNames and banks unchanged. Otherwise a list
        // of three banks yields a three-name array in list order.
        if (list == null || list.size() == 0) {
            WonderfulToastUtils.showToast("服务器返回银行列表数据异常！");
            return;
        }
        this.bankNames = list;
        banks = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            banks[i] = list.get(i).getBankName();
        }
    }

    @Override
    public void bankListFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }

    @Override
    public void bank_cardSuccess(String toastMessage) {
        // The server message is ignored; a fixed toast is shown and the screen closes.
        Toast.makeText(this, "绑卡成功", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void bank_cardFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }
}
