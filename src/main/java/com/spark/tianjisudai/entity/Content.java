/*
 * Pairs a fixed text with a selection flag. The flag starts false and changes only through
 * setSelecte, so a list of options can track which ones are chosen.
 */
package com.spark.tianjisudai.entity;

/**
 * A selectable text option (a day count such as "7"), built locally, never parsed from JSON.
 */
public class Content {
    private String content;
    private boolean selecte;

    public Content(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelecte() {
        return selecte;
    }

    public void setSelecte(boolean selecte) {
        this.selecte = selecte;
    }
}
