/*
 * One element of the List<WithDraw> history reply. The field names, including create_time, must
 * match the JSON keys exactly, because Gson maps them by name.
 */
package com.spark.tianjisudai.entity;

/**
 * A past withdrawal: create_time a date-time string (the list shows its first 11 characters),
 * amount a number string, status the display text.
 */
public class WithDraw {
    private String create_time;
    private String amount;
    private String status;

    public String getCreate_time() {
        return create_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
