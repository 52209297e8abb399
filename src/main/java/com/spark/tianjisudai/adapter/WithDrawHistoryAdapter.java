/*
 * Binds each WithDraw record to a history row showing its creation date, its amount in whole units
 * and its status text.
 */
package com.spark.tianjisudai.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.entity.WithDraw;

import java.util.List;

public class WithDrawHistoryAdapter extends BaseQuickAdapter<WithDraw, BaseViewHolder> {
    public WithDrawHistoryAdapter(@LayoutRes int layoutResId, @Nullable List<WithDraw> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithDraw item) {
        // create_time is cut to its first 11 characters; a null or shorter value shows blank.
        helper.setText(R.id.tvDate, (item.getCreate_time() != null && item.getCreate_time().length() >= 11) ? item.getCreate_time().substring(0, 11) : "")
                .setText(R.id.tvMoney, (int) Double.parseDouble(item.getAmount()) + "元")
                .setText(R.id.tvStatus, item.getStatus());
    }
}
