/*
 * Read-only holder for the bank card reply, decoded by Gson; it has no setters, so its values come
 * only from JSON.
 */
package com.spark.tianjisudai.entity;

/**
 * The bound bank card. logo is a path on the server, such as "/logo/xxx.png".
 */
public class Bank {
    private String bankName;
    private String cardNo;
    private String logo;

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getLogo() {
        return logo;
    }
}
