// Stand-in for BaseRecyclerViewAdapterHelper's BaseSectionQuickAdapter (com.chad.library.adapter.base), which
// no registry serves. Written from this project's callers only: rows whose entity is a header are inflated
// from the section head layout and bound with convertHead, the others with the item layout and convert.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private static final int TYPE_SECTION_HEADER = 1001;

    private final int sectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    int getRowViewType(int position) {
        return data.get(position).isHeader ? TYPE_SECTION_HEADER : TYPE_ROW;
    }

    @Override
    int getRowLayoutId(int viewType) {
        return viewType == TYPE_SECTION_HEADER ? sectionHeadResId : super.getRowLayoutId(viewType);
    }

    @Override
    void bindRow(K holder, T item) {
        if (item.isHeader) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }
}
