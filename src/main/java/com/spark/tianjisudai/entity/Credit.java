/*
 * Lists verification items and keeps each one's state on the shared enum constants: passed or not,
 * label, description, two icons, action, required flag, sort key, H5 URL, visibility and whether
 * it may be opened. setAcross and setH5Url copy values from a CreditStatus and a CreditUrl onto
 * the constants. getRequiredValues and getOptionalValues then read the constants through
 * getValues, which keeps visible items sorted by sort key. Since the constants exist once per
 * process, the status and URLs set last are what every later reader sees. Call order between the
 * two static setters does not matter because they write different fields, apart from REAL_NAME's
 * canInto, which only setAcross writes.
 */
package com.spark.tianjisudai.entity;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.utils.CommonUtils;

import config.Configure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum Credit {
    TAOBAO(false,"淘宝认证","请完善淘宝认证",R.mipmap.icon_taobao_color,R.mipmap.icon_taobao_no_color,"",false,6,"",false,false),
    FUND(false,"公积金认证","请完善公积金认证",R.mipmap.icon_fund_color,R.mipmap.icon_fund_no_color,"",false,9,"",false,false),
    CHSI(false,"学信网认证","请完善学信网认证",R.mipmap.icon_chsi_color,R.mipmap.icon_chsi_no_color,"",false,9,"",false,false),
    /**
     * ZMXY_SCORE, SUNING and UNKNOW use the empty constructor, so name, desc and action stay null
     * and has stays false, which keeps them out of getValues. notAcross and hasAcross are still
     * set, because field initializers run for every constructor.
     */
    ZMXY_SCORE,SUNING,
    INSURE(false,"社保认证","请完善社保认证认证",R.mipmap.icon_insure_color,R.mipmap.icon_insure_no_color,"",false,9,"",false,false),
    JD(false,"京东认证","请完善京东认证",R.mipmap.icon_jd_color,R.mipmap.icon_jd_no_color,"",false,7,"",false,false),
    UNKNOW,
    CREDIT(false,"信用卡账单认证","请完善信用卡账单认证",R.mipmap.icon_creditcard_color,R.mipmap.icon_creditcard_no_color,"",false,8,"",false,false),
    CARRIER(false, Configure.phoneName, Configure.phoneDesc, R.mipmap.icon_phone_color, R.mipmap.icon_phone_no_color, "",true,3,"",true,false),
    BANK_CARD(false, Configure.bankCardName, Configure.bankCardDesc,R.mipmap.icon_bankcard_color,R.mipmap.icon_bankcard_no_color, Configure.bankCardAction,true,5,"",true,true),
    REAL_NAME(false,Configure.idCardName,Configure.idCardDesc,R.mipmap.icon_idcard_color,R.mipmap.icon_idcard_no_color, Configure.idCardAction,true,1,"",true,true),
    DETAIL(false,Configure.myinfoName,Configure.myinfoDesc,R.mipmap.icon_myinfo_color,R.mipmap.icon_myinfo_no_color, Configure.myinfoAction,true,2,"",true,false),
    FACE(false, Configure.faceName,Configure.faceDesc, R.mipmap.icon_face_color, R.mipmap.icon_face_no_color, Configure.faceAction,true,4,"",true,false);

    /**
     * These two labels come from Configure for every constant and are not constructor arguments.
     */
    private String notAcross = Configure.notAcross;
    private String hasAcross = Configure.hasAcross;
    private boolean isAcross;
    private String name;
    private String desc;
    private int iconAcross;
    private int iconNotAcross;
    private String action;
    private boolean isRequired;
    private int sort;
    private String h5Url;
    private boolean has;
    private boolean canInto;

    /**
     * Keeps items whose has flag is true and sorts them by sort key. With the declared values this
     * gives REAL_NAME (1), DETAIL (2), CARRIER (3), FACE (4), BANK_CARD (5). Each call builds a
     * new list.
     */
    private static List<Credit> getValues(){
        List<Credit> list = new ArrayList<>();
        for (Credit value : values()) {
            if (value.has){
                list.add(value);
            }
        }
        Collections.sort(list, new Comparator<Credit>() {
            @Override
            public int compare(Credit o1, Credit o2) {
                return o1.getSort()-o2.sort;
            }
        });
        return list;
    }

    /**
     * Reads getValues, so the result is already in sort order and holds only visible items.
     */
    public static List<Credit> getRequiredValues(){
        List<Credit> list = new ArrayList<>();
        for (Credit value : getValues()) {
            if (value.isRequired){
                list.add(value);
            }
        }
        return list;
    }

    /**
     * With the declared values every visible item is required, so this returns an empty list
     * unless setRequired or a has change at runtime alters that.
     */
    public static List<Credit> getOptionalValues(){
        List<Credit> list = new ArrayList<>();
        for (Credit value : getValues()) {
            if (!value.isRequired){
                list.add(value);
            }
        }
        return list;
    }


    Credit(){}
    Credit(boolean isAcross, String name, String desc, int iconAcross, int iconNotAcross, String action, boolean isRequired, int sort, String h5Url,boolean has,boolean canInto){
        this.isAcross = isAcross;
        this.name = name;
        this.desc = desc;
        this.iconAcross = iconAcross;
        this.iconNotAcross = iconNotAcross;
        this.action = action;
        this.isRequired = isRequired;
        this.sort = sort;
        this.h5Url = h5Url;
        this.has = has;
        this.canInto = canInto;
    }

    /**
     * A status value of exactly 1 counts as passed and any other number as not passed. REAL_NAME
     * can be opened only while face is not 1; for example, face 1 sets FACE passed and REAL_NAME
     * canInto false. CREDIT has no field here and keeps its earlier state. A null argument throws
     * NullPointerException.
     */
    public static void setAcross(CreditStatus obj){
        BANK_CARD.setAcross(obj.getBank_card()==1);
        CARRIER.setAcross(obj.getCarrier()==1);
        TAOBAO.setAcross(obj.getTaobao()==1);
        FUND.setAcross(obj.getFund()==1);
        CHSI.setAcross(obj.getChsi()==1);
        ZMXY_SCORE.setAcross(obj.getZmxy_score()==1);
        SUNING.setAcross(obj.getSuning()==1);
        REAL_NAME.setAcross(obj.getReal_name()==1);
        INSURE.setAcross(obj.getInsure()==1);
        JD.setAcross(obj.getJd()==1);
        DETAIL.setAcross(obj.getDetail()==1);
        FACE.setAcross(obj.getFace()==1);
        REAL_NAME.setCanInto(obj.getFace()!=1);
        UNKNOW.setAcross(obj.getUnknown()==1);
    }

    /**
     * Each URL is overwritten only when the new one is not empty per CommonUtils.isEmpty, so an
     * empty value keeps the URL set earlier, or the "" from the constructor. FACE and CREDIT are
     * not covered and keep theirs.
     */
    public static void setH5Url(CreditUrl obj){
        if(!CommonUtils.isEmpty(obj.getCarrier())) CARRIER.setH5Url(obj.getCarrier());
        if(!CommonUtils.isEmpty(obj.getReal_name())) REAL_NAME.setH5Url(obj.getReal_name());
        if(!CommonUtils.isEmpty(obj.getTaobao())) TAOBAO.setH5Url(obj.getTaobao());
        if(!CommonUtils.isEmpty(obj.getFund())) FUND.setH5Url(obj.getFund());
        if(!CommonUtils.isEmpty(obj.getChsi())) CHSI.setH5Url(obj.getChsi());
        if(!CommonUtils.isEmpty(obj.getZmxy_score())) ZMXY_SCORE.setH5Url(obj.getZmxy_score());
        if(!CommonUtils.isEmpty(obj.getSuning())) SUNING.setH5Url(obj.getSuning());
        if(!CommonUtils.isEmpty(obj.getInsure())) INSURE.setH5Url(obj.getInsure());
        if(!CommonUtils.isEmpty(obj.getJd())) JD.setH5Url(obj.getJd());
        if(!CommonUtils.isEmpty(obj.getDetail())) DETAIL.setH5Url(obj.getDetail());
        if(!CommonUtils.isEmpty(obj.getUnknown())) UNKNOW.setH5Url(obj.getUnknown());
        if(!CommonUtils.isEmpty(obj.getBank_card())) BANK_CARD.setH5Url(obj.getBank_card());
    }

    public boolean isCanInto() {
        return canInto;
    }

    public void setCanInto(boolean canInto) {
        this.canInto = canInto;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public boolean isAcross() {
        return isAcross;
    }

    /**
     * Also called by the static setAcross on each refresh, so a value set here directly lasts only
     * until the next setAcross.
     */
    public void setAcross(boolean across) {
        isAcross = across;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNotAcross() {
        return notAcross;
    }

    public void setNotAcross(String notAcross) {
        this.notAcross = notAcross;
    }

    public String getHasAcross() {
        return hasAcross;
    }

    public void setHasAcross(String hasAcross) {
        this.hasAcross = hasAcross;
    }

    public int getIconAcross() {
        return iconAcross;
    }

    public void setIconAcross(int iconAcross) {
        this.iconAcross = iconAcross;
    }

    public int getIconNotAcross() {
        return iconNotAcross;
    }

    public void setIconNotAcross(int iconNotAcross) {
        this.iconNotAcross = iconNotAcross;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }
}
