/*
 * Bundles two independent groups of String values: a Summary with member and commission totals,
 * and a Setting with five upper-case keys. Share itself only holds one reference to each, and both
 * stay null until their setters run, so callers should check for null before reading through
 * getSummary or getSetting.
 */
package com.spark.tianjisudai.entity;

public class Share {
    private Summary summary;
    private Setting setting;


    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    /**
     * Being static and nested, a Summary can be created as new Share.Summary() without any Share
     * instance. Both totals are text, so any arithmetic on them needs parsing first.
     */
    public static class Summary{
        private String memberSum;
        private String commissionSum;

        public String getMemberSum() {
            return memberSum;
        }

        public void setMemberSum(String memberSum) {
            this.memberSum = memberSum;
        }

        public String getCommissionSum() {
            return commissionSum;
        }

        public void setCommissionSum(String commissionSum) {
            this.commissionSum = commissionSum;
        }
    }
    /**
     * Field names are upper-case and the accessors keep that spelling, as in getPROMOTION_TITLE,
     * so renaming a key means renaming its field, getter and setter together.
     */
    public  static class Setting{
        private String PROMOTION_TITLE;
        private String PROMOTION_DESC;
        private String REGISTER_LINK;
        private String WEIXIN_APPID;
        private String WEIXIN_APPKEY;

        public String getPROMOTION_TITLE() {
            return PROMOTION_TITLE;
        }

        public void setPROMOTION_TITLE(String PROMOTION_TITLE) {
            this.PROMOTION_TITLE = PROMOTION_TITLE;
        }

        public String getPROMOTION_DESC() {
            return PROMOTION_DESC;
        }

        public void setPROMOTION_DESC(String PROMOTION_DESC) {
            this.PROMOTION_DESC = PROMOTION_DESC;
        }

        public String getREGISTER_LINK() {
            return REGISTER_LINK;
        }

        public void setREGISTER_LINK(String REGISTER_LINK) {
            this.REGISTER_LINK = REGISTER_LINK;
        }

        public String getWEIXIN_APPID() {
            return WEIXIN_APPID;
        }

        public void setWEIXIN_APPID(String WEIXIN_APPID) {
            this.WEIXIN_APPID = WEIXIN_APPID;
        }

        public String getWEIXIN_APPKEY() {
            return WEIXIN_APPKEY;
        }

        public void setWEIXIN_APPKEY(String WEIXIN_APPKEY) {
            this.WEIXIN_APPKEY = WEIXIN_APPKEY;
        }
    }

}
