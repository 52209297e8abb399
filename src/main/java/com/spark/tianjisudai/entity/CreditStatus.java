/*
 * Holds thirteen short flags under snake_case keys in a plain bean with a no-arg constructor, an
 * all-arguments constructor and a getter and setter per field. No method reads one field to work
 * out another, so each value is exactly what was last passed in or set.
 */
package com.spark.tianjisudai.entity;

public class CreditStatus {
    /**
     * Every short starts at 0 when the no-arg constructor is used, so a flag that was never set
     * reads the same as one explicitly set to 0.
     */
    private short bank_card;
    private short carrier;
    private short taobao;
    private short fund;
    private short chsi;
    private short zmxy_score;
    private short suning;
    private short real_name;
    private short insure;
    private short jd;
    private short detail;
    private short face;
    private short unknown;

    /**
     * Leaves every flag at 0; the fields are then filled one at a time through the setters.
     */
    public CreditStatus(){}

    /**
     * All thirteen arguments are short and positional, so the compiler cannot catch two swapped
     * values. Their order matches the field declarations, with face twelfth and unknown last, and
     * a new field has to be added here in the same position.
     */
    public CreditStatus(short bank_card, short carrier, short taobao, short fund, short chsi, short zmxy_score, short suning, short real_name, short insure, short jd, short detail, short face, short unknown) {
        this.bank_card = bank_card;
        this.carrier = carrier;
        this.taobao = taobao;
        this.fund = fund;
        this.chsi = chsi;
        this.zmxy_score = zmxy_score;
        this.suning = suning;
        this.real_name = real_name;
        this.insure = insure;
        this.jd = jd;
        this.detail = detail;
        this.face = face;
        this.unknown = unknown;
    }

    public short getFace() {
        return face;
    }

    public void setFace(short face) {
        this.face = face;
    }

    public short getBank_card() {
        return bank_card;
    }

    public void setBank_card(short bank_card) {
        this.bank_card = bank_card;
    }

    public short getCarrier() {
        return carrier;
    }

    public void setCarrier(short carrier) {
        this.carrier = carrier;
    }

    public short getTaobao() {
        return taobao;
    }

    public void setTaobao(short taobao) {
        this.taobao = taobao;
    }

    public short getFund() {
        return fund;
    }

    public void setFund(short fund) {
        this.fund = fund;
    }

    public short getChsi() {
        return chsi;
    }

    public void setChsi(short chsi) {
        this.chsi = chsi;
    }

    public short getZmxy_score() {
        return zmxy_score;
    }

    public void setZmxy_score(short zmxy_score) {
        this.zmxy_score = zmxy_score;
    }

    public short getSuning() {
        return suning;
    }

    public void setSuning(short suning) {
        this.suning = suning;
    }

    public short getReal_name() {
        return real_name;
    }

    public void setReal_name(short real_name) {
        this.real_name = real_name;
    }

    public short getInsure() {
        return insure;
    }

    public void setInsure(short insure) {
        this.insure = insure;
    }

    public short getJd() {
        return jd;
    }

    public void setJd(short jd) {
        this.jd = jd;
    }

    public short getDetail() {
        return detail;
    }

    public void setDetail(short detail) {
        this.detail = detail;
    }

    public short getUnknown() {
        return unknown;
    }

    public void setUnknown(short unknown) {
        this.unknown = unknown;
    }
}
