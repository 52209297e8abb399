/*
 * Binds Message items into list rows through BaseQuickAdapter, which calls convert once for each
 * row that is bound, with that row's holder.
 */
package com.spark.tianjisudai.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.entity.Message;

import java.util.List;

/**
 * One row per message: the title, and the content as plain text (HTML tags removed).
 */
public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    public MessageAdapter(@LayoutRes int layoutResId, @Nullable List<Message> data) {
        super(layoutResId, data);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void convert(BaseViewHolder helper, Message item) {
        // fromHtml followed by toString drops the markup and styling, and trim removes the leading
        // and trailing whitespace and line breaks that block tags such as <p> leave behind, so
        // "<p>Hi</p>" shows as Hi.
        helper.setText(R.id.tvTitle, item.getTitle() == null ? "" : item.getTitle())
                .setText(R.id.tvContent, item.getContent() == null ? "" : Html.fromHtml(item.getContent()).toString().trim());
    }
}
