/*
 * Renders a sectioned credit list in which each CreditSection is either a header or an item that
 * wraps a Credit. A header shows its title and a smaller caption. For an item, isAcross picks one
 * of two pairs of icon and status text, and the name and description are shown either way.
 */
package com.spark.tianjisudai.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.entity.Credit;
import com.spark.tianjisudai.entity.CreditSection;

import java.util.List;

public class CreditAdapter extends BaseSectionQuickAdapter<CreditSection, BaseViewHolder> {
    public CreditAdapter(int layoutResId, int sectionHeadResId, List<CreditSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CreditSection item) {
        // header and t are the public fields that the library's section entity uses for a header's
        // title and an item's wrapped object.
        helper.setText(R.id.tvLarge, item.header)
                .setText(R.id.tvSmall, item.getSmallText());
    }

    @Override
    protected void convert(BaseViewHolder helper, CreditSection item) {
        Credit credit = item.t;
        // Both branches set the icon and the status, so a recycled row never keeps the other
        // state's values.
        if (credit.isAcross()) {
            helper.setImageResource(R.id.ivIcon, credit.getIconAcross());
            helper.setText(R.id.tvStatus, credit.getHasAcross());
        } else {
            helper.setText(R.id.tvStatus, credit.getNotAcross());
            helper.setImageResource(R.id.ivIcon, credit.getIconNotAcross());
        }
        helper.setText(R.id.tvName, credit.getName())
                .setText(R.id.tvDesc, credit.getDesc());
    }
}
