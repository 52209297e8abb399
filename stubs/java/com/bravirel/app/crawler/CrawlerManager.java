// Plain stand-in for the crawler SDK's CrawlerManager (com.bravirel.app.crawler), an outside service that is
// not rebuilt here. There is no crawler service on this device: startCrawlerByType reports STATUS_FAILED
// (ErrorCodeServerError) through the callback, posted to the main thread, unless unregistAllCallBack ran first.
package com.bravirel.app.crawler;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bravirel.app.crawler.util.ILogUtil;

import java.util.ArrayList;
import java.util.List;

public class CrawlerManager {
    public static final String TAG = "CrawlerManager";

    private static CrawlerManager instance;
    private final List<CrawlerCallBack> callBacks = new ArrayList<>();

    private CrawlerManager() {
    }

    public static synchronized CrawlerManager getInstance(Application application) {
        if (instance == null) {
            instance = new CrawlerManager();
        }
        ILogUtil.context = application;
        return instance;
    }

    public void unregistAllCallBack() {
        callBacks.clear();
    }

    public void startCrawlerByType(final CrawlerCallBack callBack, final CrawlerStatus status) {
        callBacks.add(callBack);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBacks.remove(callBack)) {
                    status.status = CrawlerStatus.STATUS_FAILED;
                    status.errorcode = CrawlerStatus.ErrorCodeServerError;
                    status.errormsg = "no crawler service on this device";
                    callBack.onStatus(status);
                }
            }
        });
    }
}
