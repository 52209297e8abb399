/*
 * Binds each Center entry to a row that shows its icon resource and name, plus an optional side
 * text taken from getOther.
 */
package com.spark.tianjisudai.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.entity.Center;
import com.spark.tianjisudai.utils.CommonUtils;

import java.util.List;

public class CenterAdapter extends BaseQuickAdapter<Center, BaseViewHolder> {
    public CenterAdapter(@LayoutRes int layoutResId, @Nullable List<Center> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Center item) {
        helper.setImageResource(R.id.ivIcon,item.getIconId())
                .setText(R.id.tvContent,item.getName());
        TextView tv = helper.getView(R.id.tvOther);
        // Rows are recycled, so the side text is cleared when empty; otherwise a row could keep
        // another entry's text.
        if (CommonUtils.isEmpty(item.getOther())){
            tv.setText("");
        }else {
            tv.setText(item.getOther());
        }
    }
}
