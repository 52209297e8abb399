/*
 * Displays a title and a body passed in by the caller. actionStart packs both into the Intent.
 * BaseActivity's onCreate then runs obtainData, which copies the extras into fields, and
 * fillWidget, which renders them. The body goes through Html.fromHtml, so markup tags are
 * interpreted and plain text shows as it is.
 */
package com.spark.tianjisudai.activity.web;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;

/**
 * Shows a text or simple HTML (an agreement, a message) under a title. WebActivity handles URLs.
 */
public class HtmlActivity extends BaseActivity {
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvContent)
    TextView tvContent;

    private String content;
    private String title;

    /**
     * content may be null (not loaded yet); the page is then empty.
     */
    public static void actionStart(Context context, String content, String title) {
        Intent intent = new Intent(context, HtmlActivity.class);
        // The extra keys must match the ones obtainData reads; a null value is stored and comes
        // back as null.
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_html;
    }

    @Override
    protected void initViews() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void obtainData() {
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void fillWidget() {
        tvTitle.setText(title == null ? "" : title);
        // For example "<b>Note</b>" shows Note in bold; a null body skips fromHtml and clears the
        // view.
        tvContent.setText(content == null ? "" : Html.fromHtml(content));
    }

    @Override
    protected void loadData() {

    }
}
