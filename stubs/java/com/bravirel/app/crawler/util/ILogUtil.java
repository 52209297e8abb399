// Plain stand-in for the crawler SDK's ILogUtil (com.bravirel.app.crawler.util), an outside service that is not
// rebuilt here: the SDK's context (set by CrawlerManager.getInstance), its debug switch, and the task fields
// added to logged events.
package com.bravirel.app.crawler.util;

import android.content.Context;

import com.bravirel.app.crawler.CrawlerStatus;

import java.util.HashMap;
import java.util.Map;

public class ILogUtil {
    public static Context context;
    public static boolean DEBUG;

    public static Map<String, String> getExtraInfo(CrawlerStatus status) {
        Map<String, String> map = new HashMap<String, String>();
        if (status != null) {
            map.put("taskid", status.taskid);
            map.put("type", status.type);
            map.put("sessionid", status.sessionid);
        }
        return map;
    }
}
