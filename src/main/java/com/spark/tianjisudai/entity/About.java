/*
 * Plain holder for four text values, each set and read back unchanged through its own setter and
 * getter, with no checks or conversion.
 */
package com.spark.tianjisudai.entity;

public class About {

    /**
     * Field names are upper case with underscores, unlike Java field style, and the getter and
     * setter names copy them exactly, so renaming one breaks the accessor pair.
     */
    private String ABOUT_NAME;
    private String ABOUT_DESC;
    private String ABOUT_COPYRIGHT;
    private String ABOUT_CONTACT;

    public String getABOUT_NAME() {
        return ABOUT_NAME;
    }

    public void setABOUT_NAME(String ABOUT_NAME) {
        this.ABOUT_NAME = ABOUT_NAME;
    }

    public String getABOUT_DESC() {
        return ABOUT_DESC;
    }

    public void setABOUT_DESC(String ABOUT_DESC) {
        this.ABOUT_DESC = ABOUT_DESC;
    }

    public String getABOUT_COPYRIGHT() {
        return ABOUT_COPYRIGHT;
    }

    public void setABOUT_COPYRIGHT(String ABOUT_COPYRIGHT) {
        this.ABOUT_COPYRIGHT = ABOUT_COPYRIGHT;
    }

    public String getABOUT_CONTACT() {
        return ABOUT_CONTACT;
    }

    public void setABOUT_CONTACT(String ABOUT_CONTACT) {
        this.ABOUT_CONTACT = ABOUT_CONTACT;
    }
}
