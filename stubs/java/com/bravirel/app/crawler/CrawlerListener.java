// Plain stand-in for the crawler SDK's CrawlerListener (com.bravirel.app.crawler), an outside service that is
// not rebuilt here: the result of crawling one page.
package com.bravirel.app.crawler;

public interface CrawlerListener {
    void crawlerFail(CrawlerData data);

    void crawlerSuccess(CrawlerData data);
}
