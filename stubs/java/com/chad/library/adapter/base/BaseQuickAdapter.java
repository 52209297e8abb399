// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base), which no
// registry serves. Written from this project's callers only: a list adapter with one item layout, item and
// child click listeners, footer views below the rows, and load more (requested when the last row is bound
// while enabled and not ended). openLoadAnimation/isFirstOnly are accepted but rows appear without animation,
// so frames drawn on the JVM host are the same whatever the clock. The view holder is always a BaseViewHolder
// (every caller uses BaseViewHolder itself as K).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int SCALEIN = 2;
    public static final int SLIDEIN_BOTTOM = 3;

    static final int TYPE_ROW = 0;
    static final int TYPE_FOOTER = 1000;

    private final int layoutResId;
    List<T> data;
    private LinearLayout footerLayout;
    private OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private boolean loading;
    private boolean ended;
    private boolean checkFullPage;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void openLoadAnimation(int animationType) {
    }

    public void isFirstOnly(boolean firstOnly) {
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnable = true;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnable = enable;
    }

    /** The current load-more request is over; the next one comes when the last row is bound again. */
    public void loadMoreComplete() {
        loading = false;
        ended = false;
    }

    /** The current load-more request failed; the next one comes when the last row is bound again. */
    public void loadMoreFail() {
        // The library answers a failed load by showing a retry view and asks for no more until
        // that view is tapped, but this stub asks again on its own the next time the last row is
        // bound.
        loading = false;
    }

    /** There is no more data: no load more is requested until loadMoreComplete. */
    public void loadMoreEnd(boolean gone) {
        // The gone argument is ignored because this stub draws no load-more view. In the library,
        // gone set to true hides that view, and false leaves its end-of-data text showing below
        // the rows.
        loading = false;
        ended = true;
    }

    /** Load more is switched off if, after the next layout, the rows do not fill the RecyclerView. */
    public void disableLoadMoreIfNotFullPage() {
        checkFullPage = true;
    }

    @Override
    public int getItemCount() {
        // Only the rows and one footer item are counted, unlike the library, which also counts a
        // header item and a load-more view item. So here a row's adapter position is always its
        // index in data.
        return data.size() + (footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? getRowViewType(position) : TYPE_FOOTER;
    }

    int getRowViewType(int position) {
        return TYPE_ROW;
    }

    int getRowLayoutId(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerLayout.getParent() != null) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            return (K) new BaseViewHolder(footerLayout);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getRowLayoutId(viewType), parent, false);
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position >= 0 && position < data.size()) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position >= data.size()) {
            return;
        }
        bindRow(holder, data.get(position));
        if (position == data.size() - 1 && loadMoreListener != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    requestLoadMore();
                }
            });
        }
    }

    void bindRow(K holder, T item) {
        convert(holder, item);
    }

    private void requestLoadMore() {
        if (checkFullPage) {
            checkFullPage = false;
            if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                loadMoreEnable = false;
            }
        }
        if (loadMoreEnable && !loading && !ended) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
    }
}
