// Plain stand-in for the crawler SDK's CrawlerData (com.bravirel.app.crawler), an outside service that is not
// rebuilt here: what was collected from one page (here only its url).
package com.bravirel.app.crawler;

import org.json.JSONException;
import org.json.JSONObject;

public class CrawlerData {
    public String url;

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", url);
    }
}
