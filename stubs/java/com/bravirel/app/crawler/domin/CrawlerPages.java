// Plain stand-in for the crawler SDK's CrawlerPages (com.bravirel.app.crawler.domin), an outside service that
// is not rebuilt here: a page to crawl and the feedback id its result is sent with.
package com.bravirel.app.crawler.domin;

public class CrawlerPages {
    public static class Crawlerpage {
        public int sendid;
        public String url;
    }
}
