/*
 * Wraps a Credit item, or a header with a title and an extra small text, as a section entry for a
 * list adapter. The header constructor stores smallText; the item constructor leaves it null.
 */
package com.spark.tianjisudai.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CreditSection extends SectionEntity<Credit> {

    private String smallText;
    /**
     * isHeader and header go straight to SectionEntity; only smallText is kept in this class.
     */
    public CreditSection(boolean isHeader,String header,String smalltext) {
        super(isHeader,header);
        this.smallText = smalltext;
    }

    public CreditSection(Credit credit) {
        super(credit);
    }

    public String getSmallText() {
        return smallText;
    }

    public void setSmallText(String smallText) {
        this.smallText = smallText;
    }
}
