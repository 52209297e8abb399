// Plain stand-in for the crawler SDK's CrawlerCallBack (com.bravirel.app.crawler), an outside service that is
// not rebuilt here: receives the task's status.
package com.bravirel.app.crawler;

public interface CrawlerCallBack {
    void onStatus(CrawlerStatus status);
}
