// Plain stand-in for the crawler SDK's CrawlerStatus (com.bravirel.app.crawler), an outside service that is not
// rebuilt here: the task's settings and state, with the status values the app reads (1 started, 4 failed).
package com.bravirel.app.crawler;

import java.io.Serializable;
import java.util.HashMap;

public class CrawlerStatus implements Serializable {
    public static final int STATUS_CRAWLER_START = 1;
    public static final int STATUS_FAILED = 4;
    public static final int ErrorCodeServerError = 500;

    public String privatekey;
    public String taskid;
    public String type;
    public String appname;
    public String merchant_id;
    public HashMap<String, String> hashMap;
    public int status;
    public String sessionid;
    public int errorcode;
    public String errormsg;
    public String phonenum;
    public String name;
    public String idCard;
}
