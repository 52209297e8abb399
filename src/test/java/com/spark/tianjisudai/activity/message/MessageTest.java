/*
 * Robolectric tests for the message screen: a paged list of 15 rows per page from the server, pull
 * to refresh, load more, and opening an item. open reaches the screen through the home tab's
 * message button. scrollToEnd makes the list bind its last row, which triggers the next page; pull
 * calls the SwipeRefreshLayout listener directly. Load more appends rows, an empty page keeps the
 * rows already shown, and refresh reloads page 0 and replaces the list. A failed load rolls the
 * page counter back, so the same page is asked for again.
 */
package com.spark.tianjisudai.activity.message;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.home.MainActivity;
import com.spark.tianjisudai.activity.login.LoginActivity;
import com.spark.tianjisudai.activity.web.HtmlActivity;
import com.spark.tianjisudai.app.MyApplication;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the paged list from the server, pull refresh, load more, page roll-back, item -> HtmlActivity. */
public class MessageTest extends AppTestBase {

    /** The message screen as the home tab's message button opens it, with its first page shown. */
    private MessageActivity open() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ibMessage).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        MessageActivity page = start(MessageActivity.class, intent);
        // The first page has 15 messages.
        settle(() -> rows(page) == 15);
        return page;
    }

    private static RecyclerView list(MessageActivity page) {
        return page.findViewById(R.id.rvMessage);
    }

    private static int rows(MessageActivity page) {
        return list(page).getAdapter().getItemCount();
    }

    /** The title shown in the row at that position (scrolled into view first). */
    private static String title(MessageActivity page, int position) {
        RecyclerView rv = list(page);
        rv.scrollToPosition(position);
        // Idling the main looper lets the list lay out after the scroll, so the view holder at the
        // position exists.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle))
                .getText().toString();
    }

    /** The user scrolls up and down to the end of the list (binding the last row asks for the next page). */
    private static void scrollToEnd(MessageActivity page) {
        // Scrolling to the top first makes the scroll down bind the last row again, even when the
        // list already sits at its end.
        list(page).scrollBy(0, -100000);
        shadowOf(Looper.getMainLooper()).idle();
        list(page).scrollBy(0, 100000);
    }

    /** The user's pull on the list: what SwipeRefreshLayout calls when the pull is released far enough. */
    private static void pull(MessageActivity page) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, read by reflection because a pull
        // gesture is not simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    @Test
    public void firstPageFromTheServerAndAMessageOpensInHtmlActivity() {
        login();
        MessageActivity page = open();
        assertEquals("如何申请借款", title(page, 0));
        assertEquals("为什么要实名认证", title(page, 1));

        list(page).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted(page);
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        HtmlActivity html = start(HtmlActivity.class, intent);
        assertEquals("为什么要实名认证", ((TextView) html.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("实名认证用于确认借款人身份，保护您的资金安全。",
                ((TextView) html.findViewById(R.id.tvContent)).getText().toString().trim());
    }

    @Test
    public void loadMoreAppendsThePagesAnEmptyPageKeepsThemAndRefreshStartsAgain() throws Exception {
        login();
        MessageActivity page = open();

        scrollToEnd(page);
        // The second page adds 3 rows, so 15 become 18, and row 15 is that page's first.
        settle(() -> rows(page) == 18);
        assertEquals("邀请好友赚佣金", title(page, 14));
        assertEquals("佣金如何提现", title(page, 15));
        assertEquals("联系我们", title(page, 17));

        // The server has no third page: only a toast, the rows stay.
        scrollToEnd(page);
        // The third request returns no rows; the screen only shows the toast.
        settle(() -> "暂无数据".equals(toast()));
        assertEquals(18, rows(page));

        // A pull at the top of the list asks for page 0 again, which replaces the list.
        list(page).scrollBy(0, -100000);
        pull(page);
        // The refresh brings the list back to the 15 rows of page 0.
        settle(() -> rows(page) == 15);
        assertEquals("如何申请借款", title(page, 0));
    }

    @Test
    public void aFailedLoadMoreRollsThePageBackSoTheSamePageComesNext() {
        String token = login();
        MessageActivity page = open();

        // The session runs out while the next page loads: the user is sent to login.
        MyApplication.getApp().getCurrentUser().setToken("expired");
        scrollToEnd(page);
        settle(() -> "登录已失效，请重新登录".equals(toast()));
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        // The failed page adds nothing and the 15 rows stay.
        assertEquals(15, rows(page));

        // Logged in again, the next load more asks for the page that failed, not the one after it.
        MyApplication.getApp().getCurrentUser().setToken(token);
        scrollToEnd(page);
        settle(() -> rows(page) == 18);
        // Row 15 holds the second page's first title, so the retry asked for page 1 again and not
        // page 2.
        assertEquals("佣金如何提现", title(page, 15));
    }
}
