/*
 * Holds an order's fields as Strings. In getStatus, the stored numeric status code is turned into
 * a display label, and is_overdue is read to split code 5 into two labels. Every other getter
 * returns its field unchanged. setStatus stores the raw code that getStatus later parses, so the
 * code must be set before getStatus runs.
 */
package com.spark.tianjisudai.entity;

public class Order {
    //订单--借款
    private String principal;//本金
    /**
     * pass_time, cycle, is_overdue and the other unlabelled fields are text like the rest;
     * getStatus reads is_overdue and compares it only to "0".
     */
    private String pass_time;
    private String status;
    private String cycle;
    private String is_overdue;
    private String real_repay_time;
    private String repay_date;//应还款时间
    private String apply_time;//申请时间
    private String overdue_day;//逾期天数
    private String borrow_no;//申请编号
    private String renewal;//续期状态
    private String audit_amount;//申请金额
    private String interest;//利息
    private String final_amount;
    private String overdue_fee;//逾期金额


    public String getRepay_date() {
        return repay_date;
    }

    public void setRepay_date(String repay_date) {
        this.repay_date = repay_date;
    }

    public String getRenewal() {
        return renewal;
    }

    public void setRenewal(String renewal) {
        this.renewal = renewal;
    }

    public String getPass_time() {
        return pass_time;
    }

    public void setPass_time(String pass_time) {
        this.pass_time = pass_time;
    }

    public String getOverdue_day() {
        return overdue_day;
    }

    public void setOverdue_day(String overdue_day) {
        this.overdue_day = overdue_day;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getIs_overdue() {
        return is_overdue;
    }

    public void setIs_overdue(String is_overdue) {
        this.is_overdue = is_overdue;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {

        this.cycle = cycle;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getReal_repay_time() {
        return real_repay_time;
    }

    public void setReal_repay_time(String real_repay_time) {
        this.real_repay_time = real_repay_time;
    }

    public String getAudit_amount() {
        return audit_amount;
    }

    public void setAudit_amount(String audit_amount) {
        this.audit_amount = audit_amount;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    public String getBorrow_no() {
        return borrow_no;
    }

    public void setBorrow_no(String borrow_no) {
        this.borrow_no = borrow_no;
    }

    public String getOverdue_fee() {
        return overdue_fee;
    }

    public void setOverdue_fee(String overdue_fee) {
        this.overdue_fee = overdue_fee;
    }

    /**
     * Codes map as follows: -1 is cancelled, 1 and 2 are under review, 3 is awaiting confirmation,
     * 4 is awaiting disbursement, 6 is completed, and 10 and 11 are rejected. Any other integer
     * falls through to the raw code, so a status of "7" comes back as "7".
     */
    public String getStatus() {
        if (status!=null) {
            // A status that is not an integer, such as an empty string or one of the labels above,
            // makes parseInt throw NumberFormatException. For that reason setStatus must receive
            // the numeric code, never a value read back from this getter.
            int statusInt = Integer.parseInt(status);
            switch (statusInt) {
                case -1:
                    return "已取消";
                case 1:
                case 2:
                    return "审核中";
                case 3:
                    return "待确认";
                case 4:
                    return "待放款";
                case 5:
                    // Only an is_overdue of exactly "0" yields awaiting repayment; "1", null or
                    // any other text yields overdue. So status "5" with is_overdue never set reads
                    // as overdue.
                    return "0".equals(getIs_overdue())?"待还款":"已逾期";
                case 6:
                    return "已完成";
                case 10:
                case 11:
                    return "不通过";
                default:
                    break;
            }
        }
        // A null status skips the switch and is returned as null.
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
