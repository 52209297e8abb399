/*
 * Binds each Bank to a list row: the bank name, the card number as formatted by bankCardFormat,
 * and a logo. The logo is loaded with Glide from a server path, or a bundled bank icon is used
 * when the logo is empty. Clicks on the unbind text are registered as child clicks, so the owning
 * screen handles them through the adapter's item-child-click listener.
 */
package com.spark.tianjisudai.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.entity.Bank;
import com.spark.tianjisudai.utils.CommonUtils;

import java.util.List;

public class BankAdapter extends BaseQuickAdapter<Bank, BaseViewHolder> {
    public BankAdapter(@LayoutRes int layoutResId, @Nullable List<Bank> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bank item) {
        helper.setText(R.id.tvName, item.getBankName())
                .setText(R.id.tvNumber, CommonUtils.bankCardFormat(item.getCardNo()))
                .addOnClickListener(R.id.tvUnbind);
        if (!CommonUtils.isEmpty(item.getLogo())){
            // getLogo is treated as a path and appended to a fixed host; Glide gets the
            // application context, so the load is not tied to the hosting screen's lifecycle.
            Glide.with(MyApplication.getApp().getApplicationContext()).load("http://loan.example"+item.getLogo()).into((ImageView) helper.getView(R.id.ivLogo));
        }else {
            ((ImageView) helper.getView(R.id.ivLogo)).setImageResource(R.mipmap.icon_bank);
        }
    }
}
