// Plain stand-in for the crawler SDK's CrawlerTask (com.bravirel.app.crawler), an outside service that is not
// rebuilt here. No page can be loaded on this device: crawl() at once reports crawlerFail with a CrawlerData
// holding the page's url, so the subclass's handling of the result still runs.
package com.bravirel.app.crawler;

import com.bravirel.app.crawler.domin.CrawlerPages;

public abstract class CrawlerTask {
    protected CrawlerCallBack callBack;
    protected CrawlerStatus status;

    protected abstract void execute();

    protected void crawl(CrawlerPages.Crawlerpage page, CrawlerListener listener) {
        CrawlerData data = new CrawlerData();
        data.url = page.url;
        listener.crawlerFail(data);
    }
}
