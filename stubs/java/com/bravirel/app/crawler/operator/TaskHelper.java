// Part of the stand-in for the crawler SDK's operator screens (com.bravirel.app.crawler.operator), an outside
// service that is not rebuilt here: restarts the crawl task of a verification screen with an OperatorLoginTask.
package com.bravirel.app.crawler.operator;

import com.bravirel.app.crawler.CrawlerCallBack;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.domin.CrawlerPages;

class TaskHelper {
    void restartTask(CrawlerStatus status, CrawlerPages.Crawlerpage page, CrawlerCallBack callBack) {
        new OperatorLoginTask(page, status, callBack).execute();
    }
}
