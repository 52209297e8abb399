/*
 * Holds one String per key, using the same snake_case names as CreditStatus for every field except
 * face, which has no counterpart here. No constructor is declared, so instances come from the
 * implicit no-arg one and are filled through setters. Nothing in either class links a CreditStatus
 * flag to the same-named String here, so callers match them by key.
 */
package com.spark.tianjisudai.entity;

public class CreditUrl {
    /**
     * Each field stays null until its setter runs, so the getter for a key that was never set
     * returns null rather than an empty string, and callers should check for that before using the
     * text.
     */
    private String bank_card;
    private String carrier;
    private String chsi;

    private String detail;
    private String fund;
    private String insure;
    private String jd;
    private String real_name;
    private String suning;
    private String taobao;
    private String unknown;
    private String zmxy_score;

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getTaobao() {
        return taobao;
    }

    public void setTaobao(String taobao) {
        this.taobao = taobao;
    }

    public String getZmxy_score() {
        return zmxy_score;
    }

    public void setZmxy_score(String zmxy_score) {
        this.zmxy_score = zmxy_score;
    }

    public String getSuning() {
        return suning;
    }

    public void setSuning(String suning) {
        this.suning = suning;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getInsure() {
        return insure;
    }

    public void setInsure(String insure) {
        this.insure = insure;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUnknown() {
        return unknown;
    }

    public void setUnknown(String unknown) {
        this.unknown = unknown;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getChsi() {
        return chsi;
    }

    public void setChsi(String chsi) {
        this.chsi = chsi;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }
}
