/*
 * Gson fills it as one element of the List<BankName> bank list reply; the fields have no setters.
 */
package com.spark.tianjisudai.entity;

/**
 * A bank that a card can be bound for: its display name and its code.
 */
public class BankName {
    private String bankName;
    private String bankCode;

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }
}
