/*
 * Holds a user's fields as Strings, each with a getter and setter, and can be written with Java
 * serialization and printed through toString. Several values appear twice, under a snake_case and
 * a camelCase name, such as real_name and realName. The class never copies between them, so
 * whichever one a caller fills is the only one set. No setter validates its input; each stores
 * what it gets, null included.
 */
package com.spark.tianjisudai.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and objects serialized before the change then fail to read back
 * with InvalidClassException. None of the fields is transient, so every one of them is written.
 */
public class User implements Serializable{

    /**
     * Independent of createTime further down; setting one leaves the other null.
     */
    private String create_time;
    /**
     * Independent of identNo; neither is filled from the other.
     */
    private String ident_no;
    /**
     * Independent of realName; a caller reading the wrong one gets null.
     */
    private String real_name;//真实姓名
    private String member_rank;//会员等级
    /**
     * Separate from commisionSum and freezeCommision further down; none of the three is derived
     * from another, and all are text.
     */
    private String commission;//佣金
    /**
     * lastLoginIP, lastIP and lastLoginTime are separate fields with no link between them in code.
     */
    private String lastLoginIP;
    private String lastLoginTime;
    /**
     * getPassword and getToken return the stored text as it is; only toString hides these two
     * values.
     */
    private String password;
    private String token;
    private String id;
    private String memberId;
    private String commicateDetail;
    private String phoneRecordUrl;
    private String memberNo;
    private String memberStatus;
    /**
     * Counts such as successBorrowTimes and invateSum are kept as Strings, so callers must parse
     * them and allow for null when the value was never set.
     */
    private String successBorrowTimes;
    private String username;
    private String detail;
    private String lastIP;
    private String avatar;
    private String email;
    private String realName;
    private String invateSum;
    private String identNo;
    private String invateActive;
    private String commisionSum;
    private String createTime;
    private String freezeCommision;
    private String memberImgPath;
    private String mobilePhone;
    private String role;


    public String getCreate_time() {

        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIdent_no() {
        return ident_no;
    }

    public void setIdent_no(String ident_no) {
        this.ident_no = ident_no;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getMember_rank() {
        return member_rank;
    }

    public void setMember_rank(String member_rank) {
        this.member_rank = member_rank;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getLastLoginIP() {
        return lastLoginIP;
    }

    public void setLastLoginIP(String lastLoginIP) {
        this.lastLoginIP = lastLoginIP;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCommicateDetail() {
        return commicateDetail;
    }

    public void setCommicateDetail(String commicateDetail) {
        this.commicateDetail = commicateDetail;
    }

    public String getPhoneRecordUrl() {
        return phoneRecordUrl;
    }

    public void setPhoneRecordUrl(String phoneRecordUrl) {
        this.phoneRecordUrl = phoneRecordUrl;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getSuccessBorrowTimes() {
        return successBorrowTimes;
    }

    public void setSuccessBorrowTimes(String successBorrowTimes) {
        this.successBorrowTimes = successBorrowTimes;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLastIP() {
        return lastIP;
    }

    public void setLastIP(String lastIP) {
        this.lastIP = lastIP;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getInvateSum() {
        return invateSum;
    }

    public void setInvateSum(String invateSum) {
        this.invateSum = invateSum;
    }

    public String getIdentNo() {
        return identNo;
    }

    public void setIdentNo(String identNo) {
        this.identNo = identNo;
    }

    public String getInvateActive() {
        return invateActive;
    }

    public void setInvateActive(String invateActive) {
        this.invateActive = invateActive;
    }

    public String getCommisionSum() {
        return commisionSum;
    }

    public void setCommisionSum(String commisionSum) {
        this.commisionSum = commisionSum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFreezeCommision() {
        return freezeCommision;
    }

    public void setFreezeCommision(String freezeCommision) {
        this.freezeCommision = freezeCommision;
    }

    public String getMemberImgPath() {
        return memberImgPath;
    }

    public void setMemberImgPath(String memberImgPath) {
        this.memberImgPath = memberImgPath;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Prints all 31 fields, with commission placed near the end rather than in declaration order.
     * A new field must be added here by hand, or it will not appear. The password and token are
     * masked, so the string form can be logged or shown.
     */
    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes, so it looks the same as a field holding
        // the text "null". The mask tells null from set: a null password prints 'null', while an
        // empty or any other password prints '******'.
        return "User{" +
                "create_time='" + create_time + '\'' +
                ", ident_no='" + ident_no + '\'' +
                ", real_name='" + real_name + '\'' +
                ", member_rank='" + member_rank + '\'' +
                ", lastLoginIP='" + lastLoginIP + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", password='" + (password == null ? null : "******") + '\'' +
                ", token='" + (token == null ? null : "******") + '\'' +
                ", id='" + id + '\'' +
                ", memberId='" + memberId + '\'' +
                ", commicateDetail='" + commicateDetail + '\'' +
                ", phoneRecordUrl='" + phoneRecordUrl + '\'' +
                ", memberNo='" + memberNo + '\'' +
                ", memberStatus='" + memberStatus + '\'' +
                ", successBorrowTimes='" + successBorrowTimes + '\'' +
                ", username='" + username + '\'' +
                ", detail='" + detail + '\'' +
                ", lastIP='" + lastIP + '\'' +
                ", avatar='" + avatar + '\'' +
                ", email='" + email + '\'' +
                ", realName='" + realName + '\'' +
                ", invateSum='" + invateSum + '\'' +
                ", identNo='" + identNo + '\'' +
                ", invateActive='" + invateActive + '\'' +
                ", commisionSum='" + commisionSum + '\'' +
                ", createTime='" + createTime + '\'' +
                ", freezeCommision='" + freezeCommision + '\'' +
                ", memberImgPath='" + memberImgPath + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", commission='" + commission + '\'' +
                ", role='" + role + '\'' +
                '}';
    }
}
