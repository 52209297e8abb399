/*
 * Binds each loan Order to a row showing its order number, the apply date, the final amount in
 * whole units, the total days and the status text.
 */
package com.spark.tianjisudai.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.entity.Order;

import java.util.List;

public class LoanAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    public LoanAdapter(@LayoutRes int layoutResId, @Nullable List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.tvOrderSn, item.getBorrow_no())
                .setText(R.id.tvDate, (item.getApply_time() != null && item.getApply_time().length() >= 11) ? item.getApply_time().substring(0, 11) : "")
                .setText(R.id.tvMoney, (int) Double.parseDouble(item.getFinal_amount()) + "元")
                .setText(R.id.tvDays, Integer.parseInt(item.getCycle()) + Integer.parseInt(item.getRenewal()) + "天")
                .setText(R.id.tvStatus, item.getStatus());
    }
}
