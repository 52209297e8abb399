/*
 * Shows a paged list of messages with pull-to-refresh and load-more, and opens a tapped message's
 * content and title in HtmlActivity. `page` is the shared cursor: loadData and reFresh request
 * page 0, loadMore advances it before requesting, and messageFail steps it back. Refresh and
 * load-more each switch the other off while their request runs, and messageSuccess and messageFail
 * switch both back on, so a pull and a load-more do not overlap.
 */
package com.spark.tianjisudai.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.web.HtmlActivity;
import com.spark.tianjisudai.adapter.MessageAdapter;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.Message;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements MessageContract.View {

    @BindView(R.id.ibBack)
    ImageButton ibBack;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvMessage)
    RecyclerView rvMessage;

    private MessageAdapter adapter;
    /**
     * Backing list handed to the adapter; results are added through adapter.getData().
     */
    private List<Message> messages = new ArrayList<Message>();
    private MessageContract.Presenter presenter;
    /**
     * Zero-based page index; limit is the page size sent with every request.
     */
    private int page = 0;
    private int limit = 15;
    private int cateId = 2;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {

        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        initRvMessage();
        new MessagePresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reFresh();
            }
        });
    }

    private void reFresh() {
        // Load-more is off during a refresh so scrolling cannot advance page while page 0 reloads.
        adapter.setEnableLoadMore(false);
        page = 0;
        presenter.message(getToken(), cateId, limit, page);
    }

    private void initRvMessage() {
        rvMessage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMessage.setHasFixedSize(true);
        adapter = new MessageAdapter(R.layout.adapter_message, messages);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // False lets the scale-in animation play each time an item comes into view, not only the
        // first time.
        adapter.isFirstOnly(false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, rvMessage);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the clicked item from the adapter's data so the position matches what is
                // on screen.
                HtmlActivity.actionStart(MessageActivity.this,
                        ((Message) adapter.getData().get(position)).getContent(),
                        ((Message) adapter.getData().get(position)).getTitle());
            }
        });

        rvMessage.setAdapter(adapter);
    }

    private void loadMore() {
        // Pull-to-refresh is off during load-more so a refresh cannot reset page mid-request.
        swipeRefreshLayout.setEnabled(false);
        // Pre-increment: after page 0 has loaded, the first load-more asks for page 1.
        presenter.message(getToken(), cateId, limit, ++page);
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void fillWidget() {

    }

    @Override
    protected void loadData() {
        presenter.message(getToken(), cateId, limit, page);
    }

    @Override
    public void setPresenter(MessageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPopup(String loadingText) {
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean isChange) {
        hideLoadingPopup(isChange);
    }

    @Override
    public void messageSuccess(List<Message> obj) {
        adapter.loadMoreComplete();
        adapter.setEnableLoadMore(true);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);

        // An empty or null page only shows a toast and ends load-more. Current items are kept, even
        // on a refresh of page 0.
        if (obj == null || obj.size() == 0) {
            WonderfulToastUtils.showToast("暂无数据");
            // Passing true hides the end-of-list footer.
            adapter.loadMoreEnd(true);

        } else {
            // Page 0 replaces the list; any later page is appended to it.
            if (page == 0) {
                adapter.getData().clear();
            }
            adapter.getData().addAll(obj);
            adapter.notifyDataSetChanged();
        }
        // Turns load-more off when the items do not fill the visible list, so a short first page
        // does not trigger a request for page 1.
        adapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void messageFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this, code, toastMessage);
        adapter.loadMoreFail();
        adapter.setEnableLoadMore(true);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        // Undoes loadMore's increment. For example, a failed request for page 3 leaves page at 2,
        // so the next load-more asks for page 3 again; page 0 is never decremented.
        if (page > 0) {
            page--;
        }
    }
}
