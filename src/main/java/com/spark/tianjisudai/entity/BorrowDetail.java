/*
 * Carries one loan record as mostly string fields, filled and read through plain getters and
 * setters, with money, rates, days and times kept as text. Only obtainOverdueFee turns any of them
 * into numbers: it parses the overdue fee and overdue interest strings and adds them. The static
 * getKindsFee works on any list of Fee entries rather than on the instance, picking interest,
 * front or post charges by the Fee's name and sequence. It passes the chosen charge through
 * CommonUtils.getRundNumber with 2. It uses the private calcuFee to work out each charge as either
 * a fixed amount or money times days times rate.
 */
package com.spark.tianjisudai.entity;

import com.spark.tianjisudai.utils.CommonUtils;

import java.util.List;

/**
 * Holds no logic beyond getKindsFee, calcuFee and obtainOverdueFee, so every field stays exactly
 * as set, including null, until one of those parses it.
 */
public class BorrowDetail {
    private String id;

    /*
    * 借款唯一标识
    * */
    private String borrow_no;

    /*
    * 审核通过额度
    * */
    private String audit_amount;

    /*
    * 借款最小金额
    * */
    private String min_amount;

    /*
    * 借款最大金额
    * */
    private String max_amount;

    /*
    * 滞纳金：逾期费用
    * */
    private String overdue_fee;

    /*
    * 逾期利息
    * */
    private String overdue_interest;

    /*
    * 滞纳金費率
    * */
    private String overdue_fee_rate;

    /*
    * 逾期天数
    * */
    private String overdue_day;

    /*
    * 已还款金额
    * */
    private String paid_amount;

    /*
    * 未还款金额
    * */
    private String unpaid_amount;

    /*
    * 贷款总额
    * */
    private String final_amount;

    /*
    * 申请借款时间
    * */
    private String apply_time;

    /*
    * 审核经过时间
    * */
    private String pass_time;

    /*
    * 借款天数
    * */
    private String cycle_day;

    /*
    * 续期天数
    * */
    private String renewal_day;

    /*
    * 是否逾期 1：逾期  0：不逾期
    * */
    private String is_overdue;

    /*
    * 节假日是否默认还能续期1-可以；0-不可以
    */
    private String is_default;

    /*
    * 借款记录状态 1：已申请，待财务打款 2：已打款，待还款 3：将到期，未来24小时到期 4：已逾期 5：已还款
    * */
    private String status;

    /**
     * Kept as a raw string, and no method here reads or checks it.
     */
    private String source;

    /*
     * 未还款明细
     * */
    private String unpaid_amount_detail;

    /*
    * 到期还款日期
    * */
    private String repay_date;

    /*
     * 已还款明细
     * */
    private String paid_amount_detail;

    /**
     * obtainOverdueFee does not add this value; only overdue_fee and overdue_interest go into that
     * sum.
     */
    private String overdue_fixation_fee;

    /*
    * 借款周期切换列表
    * */
    private Object cycle;

    /*
    * 续期金额
    * */
    private String renewal_amount;

    /*
    * 续期切换列表
    * */
    private List<String> renewal;

    /**
     * Stored and returned as given; getKindsFee takes its rates from the Fee list, not from this
     * field or continue_rate.
     */
    private String continue_fee_rate;

    private String continue_rate;

    /*
    * 续期利息费用
    * */
    private String renewal_interest;

    /*
    * 实际还款时间
    * */
    private String real_repay_time;

    /*
    * 借款周期切换列表
    * */
    private String cycle_list;

    /*
     * 续期切换列表
     * */
    private String renewal_list;

    /*
    * 借款周期拆分倒计时
    * */
    private String countdown;

    /*
    * 会员等级 0：无会员等级  1：普通会员  2：黄金会员  3：钻石会员
    * */
    private String member_rank;

    /*
    * 本金
    * */
    private String principal;

    /*
    * 各种费用列表
    * */
    private List<Fee> feeTypes;

    /**
     * Plain string set and read through getCode and setCode; nothing in this class reads it.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public String getRenewal_list() {
        return renewal_list;
    }

    public void setRenewal_list(String renewal_list) {
        this.renewal_list = renewal_list;
    }

    public String getRepay_date() {
        return repay_date;
    }

    public void setRepay_date(String repay_date) {
        this.repay_date = repay_date;
    }

    public String getRenewal_amount() {
        return renewal_amount;
    }

    public void setRenewal_amount(String renewal_amount) {
        this.renewal_amount = renewal_amount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMember_rank() {
        return member_rank;
    }

    public void setMember_rank(String member_rank) {
        this.member_rank = member_rank;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getOverdue_fixation_fee() {
        return overdue_fixation_fee;
    }

    public void setOverdue_fixation_fee(String overdue_fixation_fee) {
        this.overdue_fixation_fee = overdue_fixation_fee;
    }

    public String getContinue_fee_rate() {
        return continue_fee_rate;
    }

    public void setContinue_fee_rate(String continue_fee_rate) {
        this.continue_fee_rate = continue_fee_rate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOverdue_fee_rate() {
        return overdue_fee_rate;
    }

    public void setOverdue_fee_rate(String overdue_fee_rate) {
        this.overdue_fee_rate = overdue_fee_rate;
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

    public String getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(String min_amount) {
        this.min_amount = min_amount;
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

    public String getContinue_rate() {
        return continue_rate;
    }

    public void setContinue_rate(String continue_rate) {
        this.continue_rate = continue_rate;
    }

    public String getCycle_list() {
        return cycle_list;
    }

    public void setCycle_list(String cycle_list) {
        this.cycle_list = cycle_list;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getRenewal_day() {
        return renewal_day;
    }

    public void setRenewal_day(String renewal_day) {
        this.renewal_day = renewal_day;
    }

    public String getOverdue_interest() {
        return overdue_interest;
    }

    public void setOverdue_interest(String overdue_interest) {
        this.overdue_interest = overdue_interest;
    }

    public String getPaid_amount_detail() {
        return paid_amount_detail;
    }

    public void setPaid_amount_detail(String paid_amount_detail) {
        this.paid_amount_detail = paid_amount_detail;
    }

    public String getRenewal_interest() {
        return renewal_interest;
    }

    public void setRenewal_interest(String renewal_interest) {
        this.renewal_interest = renewal_interest;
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

    public String getCycle_day() {
        return cycle_day;
    }

    public void setCycle_day(String cycle_day) {
        this.cycle_day = cycle_day;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getUnpaid_amount() {
        return unpaid_amount;
    }

    public void setUnpaid_amount(String unpaid_amount) {
        this.unpaid_amount = unpaid_amount;
    }

    public String getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(String max_amount) {
        this.max_amount = max_amount;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnpaid_amount_detail() {
        return unpaid_amount_detail;
    }

    public void setUnpaid_amount_detail(String unpaid_amount_detail) {
        this.unpaid_amount_detail = unpaid_amount_detail;
    }

    /**
     * Declared as Object, so callers must cast to whatever type was stored with setCycle.
     */
    public Object getCycle() {
        return cycle;
    }

    public void setCycle(Object cycle) {
        this.cycle = cycle;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<String> getRenewal() {
        return renewal;
    }

    public void setRenewal(List<String> renewal) {
        this.renewal = renewal;
    }

    /**
     * Same list instance as passed to setFeeTypes; getKindsFee does not read it from here and must
     * be given a list explicitly.
     */
    public List<Fee> getFeeTypes() {
        return feeTypes;
    }

    public void setFeeTypes(List<Fee> feeTypes) {
        this.feeTypes = feeTypes;
    }

    /**
     * 计算利息费用，或者前置费用，或者后置费用
     * @param type interest 为利息，front 为前置费用，post 为后置费用，其他默认返回0
     *
     */
    public static double getKindsFee(List<Fee> feeTypes,double money,double day,String type) {
        // The three accumulators are overwritten, not added to, inside the loop, so if several
        // fees share a name or sequence, the last one in list order decides the value.
        double postFee = 0;
        double frontFee = 0;
        double interestFee = 0;
        double result = 0;
        // A null or empty list gives 0 for every type, without reading money or day.
        if(feeTypes != null && feeTypes.size() != 0) {
            // Every fee runs through calcuFee whether or not its charge is asked for, so one bad
            // rate or amount string throws even when type names another kind.
            for(Fee fee : feeTypes) {
                // A fee named 利息 also counts as front or post when its sequence is "1" or "2". For
                // example, money 1000, day 7, rate "0.001", sequence "2" sets both interestFee and
                // postFee to 7.0.
                if("利息".equals(fee.getFee_name())) {
                    interestFee = calcuFee(fee,money,day);
                }

                // Sequence "1" feeds the front charge and "2" the post charge, and any other
                // value, null included, feeds neither.
                if("1".equals(fee.getSequence())) {
                    frontFee = calcuFee(fee,money,day);
                }else if("2".equals(fee.getSequence())) {
                    postFee = calcuFee(fee,money,day);
                }
            }
            // Any type other than these three strings, null included, leaves result at 0 even
            // though the loop has already run.
            if("interest".equals(type)) {
                result = CommonUtils.getRundNumber(interestFee,2);
            }else if("front".equals(type)) {
                result = CommonUtils.getRundNumber(frontFee,2);
            } else if("post".equals(type)){
                result = CommonUtils.getRundNumber(postFee,2);
            }
        }
        // Returns 0 for a null or empty list, or for an unknown type.
        return result;
    }

    /**
     * Returns either a fixed amount or money * day * fee_rate. For example, money 1000, day 7 and
     * fee_rate "0.001" give 7.0. A null string makes Double.parseDouble throw
     * NullPointerException, and a non-numeric one throws NumberFormatException. Both escape
     * getKindsFee.
     */
    private static double calcuFee(Fee fee,double money,double day) {
        // Both branches parse strings from the Fee, so a missing rate or amount surfaces here as
        // an exception, not as 0.
        double amount = 0;
        // Only claculate_type "1" takes immutable_amount and ignores money and day. Every other
        // value, null included, uses the rate formula.
        if("1".equals(fee.getClaculate_type())) {
//            不变金额
            amount = Double.parseDouble(fee.getImmutable_amount());
        }else {
//            手续费率
            amount = money * day * Double.parseDouble(fee.getFee_rate());
        }
        // No rounding happens here; getKindsFee passes the value to CommonUtils.getRundNumber with
        // 2 only after it picks one of the charges.
        return amount;
    }

    /**
     * Adds overdue_fee and overdue_interest as doubles and passes the sum to
     * CommonUtils.getRundNumber with 2. For example, "10.5" and "3.2" sum to 13.7 first. A null
     * field throws NullPointerException, and text that is not a number throws
     * NumberFormatException.
     */
    public double obtainOverdueFee() {
        return CommonUtils.getRundNumber((Double.parseDouble(overdue_fee) + Double.parseDouble(overdue_interest)),2);
    }


}
