/*
 * Binds each Content to a text row whose container's selected state follows isSelecte, so the
 * chosen item shows through the view's selected state.
 */
package com.spark.tianjisudai.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.entity.Content;

import java.util.List;

public class StringAdapter extends BaseQuickAdapter<Content, BaseViewHolder> {
    public StringAdapter(@LayoutRes int layoutResId, @Nullable List<Content> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Content item) {
        helper.setText(R.id.tvContent, item.getContent());
        // Both branches set the state, because a recycled row would otherwise keep a previous
        // item's selection.
        if (item.isSelecte()) {
            helper.getView(R.id.rl).setSelected(true);
        } else {
            helper.getView(R.id.rl).setSelected(false);
        }
    }
}
