/*
 * Runs one crawl of a given page description and forwards the result over the websocket
 * connection. execute calls the inherited crawl with the page. Both the success and the failure
 * callbacks send the same payload, so the server receives the crawled data either way. The payload
 * is a JSON object with a single "pages" key holding data.toJson(), sent as bytes in a
 * RongMessage.
 */
package com.bravirel.app.crawler.operator;

import android.content.Context;
import android.util.Log;

import com.bravirel.app.crawler.CrawlerCallBack;
import com.bravirel.app.crawler.CrawlerData;
import com.bravirel.app.crawler.CrawlerListener;
import com.bravirel.app.crawler.CrawlerManager;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.CrawlerTask;
import com.bravirel.app.crawler.domin.CrawlerPages;
import com.bravirel.app.crawler.util.ILogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import websocket.RongMessage;
import websocket.WebSocketManager;

public class OperatorLoginTask extends CrawlerTask {
    private Context context;
    CrawlerPages.Crawlerpage pages;
    public OperatorLoginTask(CrawlerPages.Crawlerpage pages, CrawlerStatus status, CrawlerCallBack listener)
    {
        this.callBack = listener;
        // The context comes from the static ILogUtil.context, so it must be set before a task is
        // built; it is only used to reach the WebSocketManager.
        this.context = ILogUtil.context;
        this.pages = pages;
        this.status = status;
    }

    @Override
    protected void execute() {
        crawl(pages, new CrawlerListener() {
            @Override
            public void crawlerFail(CrawlerData data) {
                if(ILogUtil.DEBUG)
                    Log.d(CrawlerManager.TAG, "OperatorLoginTask crawlerFail crawlerData url="+data.url);
                // Failure is forwarded just like success; the server tells them apart from the
                // crawled data itself.
                sendPages(data, pages.sendid);
            }

            @Override
            public void crawlerSuccess(CrawlerData data) {
                if(ILogUtil.DEBUG)
                    Log.d(CrawlerManager.TAG, "OperatorLoginTask crawlerSuccess crawlerData url="+data.url);
                sendPages(data, pages.sendid);
            }
        });
    }



    private void sendPages(CrawlerData data, int feebackid)
    {
        RongMessage rongMessage = new RongMessage();
        // -1 means no feedback id, so the field keeps its default instead of being set.
        if(feebackid != -1)
            rongMessage.feebackid = feebackid;
        JSONObject json = new JSONObject();
        try {
            // If the put fails, the exception is only printed and the message still goes out
            // carrying an empty JSON object.
            json.put("pages", data.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rongMessage.mdata = json.toString().getBytes();
        WebSocketManager.getInstance(context).send(rongMessage);
    }
}
