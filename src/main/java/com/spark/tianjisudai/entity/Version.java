/*
 * Gson fills both fields from the update reply's data; with no setters or constructor, they come
 * only from JSON.
 */
package com.spark.tianjisudai.entity;

/**
 * The latest app version from the update check: revision is compared with the installed
 * versionName, url is the APK download address.
 */
public class Version {
    private String revision;
    private String url;

    public String getRevision() {
        return revision;
    }

    public String getUrl() {
        return url;
    }
}
