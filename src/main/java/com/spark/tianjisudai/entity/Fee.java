/*
 * Holds nine String properties of a fee entry under snake_case names, with a getter and setter per
 * field and no logic of its own.
 */
package com.spark.tianjisudai.entity;

public class Fee {
    /**
     * Every value is text, including numeric ones such as fee_rate, immutable_amount and sequence,
     * so callers must parse before doing arithmetic or ordering. Compared as strings, a sequence
     * of "10" would sort before "2".
     */
    private String fee_name;
    private String sequence;
    private String immutable_amount;
    private String rank_id;
    /**
     * The accessors repeat this spelling as getClaculate_type and setClaculate_type, so a rename
     * has to change the field, the getter, the setter and every caller together.
     */
    private String claculate_type;
    private String by_renewal;
    private String code;
    private String id;
    private String fee_rate;

    public String getFee_name() {
        return fee_name;
    }

    public void setFee_name(String fee_name) {
        this.fee_name = fee_name;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getImmutable_amount() {
        return immutable_amount;
    }

    public void setImmutable_amount(String immutable_amount) {
        this.immutable_amount = immutable_amount;
    }

    public String getRank_id() {
        return rank_id;
    }

    public void setRank_id(String rank_id) {
        this.rank_id = rank_id;
    }

    public String getClaculate_type() {
        return claculate_type;
    }

    public void setClaculate_type(String claculate_type) {
        this.claculate_type = claculate_type;
    }

    public String getBy_renewal() {
        return by_renewal;
    }

    public void setBy_renewal(String by_renewal) {
        this.by_renewal = by_renewal;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public void setFee_rate(String fee_rate) {
        this.fee_rate = fee_rate;
    }

}
