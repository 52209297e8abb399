// Plain stand-in for the crawler SDK's EventLogger (com.bravirel.app.crawler.Log), an outside service that is
// not rebuilt here: events go to the device log instead of an analytics service.
package com.bravirel.app.crawler.Log;

import android.util.Log;

import com.bravirel.app.crawler.CrawlerManager;

import java.util.Map;

public class EventLogger {
    public static void log(String page, String event, Map<String, String> extras) {
        Log.d(CrawlerManager.TAG, page + " " + event + " " + extras);
    }
}
