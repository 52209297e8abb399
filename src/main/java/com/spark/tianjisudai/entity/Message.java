/*
 * Gson fills title and content from the message list reply; either may be null, and MessageAdapter
 * shows null as empty.
 */
package com.spark.tianjisudai.entity;

/**
 * A message of the message list; content is HTML or plain text.
 */
public class Message {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
