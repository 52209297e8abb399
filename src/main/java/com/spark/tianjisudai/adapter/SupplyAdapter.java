/*
 * Draws a vertical step list of Supply items. Each row has connector images above and below its
 * icon. These are hidden at the ends, so the line starts at the first row and stops at the last.
 * The icon switches between the selected and unselected resources according to isSelect.
 */
package com.spark.tianjisudai.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.entity.Supply;

import java.util.List;

public class SupplyAdapter extends BaseQuickAdapter<Supply, BaseViewHolder> {
    public SupplyAdapter(@LayoutRes int layoutResId, @Nullable List<Supply> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Supply item) {
        // The first-row test comes before the last-row test, so with one item only the top
        // connector is hidden and the bottom one stays visible.
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.ivTop).setVisibility(View.INVISIBLE);
            helper.getView(R.id.ivBottom).setVisibility(View.VISIBLE);
        } else if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.getView(R.id.ivTop).setVisibility(View.VISIBLE);
            helper.getView(R.id.ivBottom).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.ivTop).setVisibility(View.VISIBLE);
            helper.getView(R.id.ivBottom).setVisibility(View.VISIBLE);
        }
        if (item.isSelect()) {
            helper.setImageResource(R.id.ivIcon, item.getIconSelectId());
        } else {
            // Setting the icon in both cases keeps a recycled row from showing the wrong state.
            helper.setImageResource(R.id.ivIcon, item.getIconNotSelectId());
        }
        helper.setText(R.id.tvStatus, item.getName())
                .setText(R.id.tvDesc, item.getDesc());
    }
}
