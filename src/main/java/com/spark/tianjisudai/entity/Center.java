/*
 * Lists the entries of a menu, each with an icon resource, a label, a sort key, a visibility flag,
 * an action string and an extra string. getValues builds the visible list by keeping entries whose
 * flag is true and ordering them by sort key. The setters change the enum constants themselves,
 * which exist once per process. Any change therefore reaches every later getValues call and every
 * holder of the constant.
 */
package com.spark.tianjisudai.entity;

import com.spark.tianjisudai.R;

import config.Configure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum Center {
    LOAN(R.mipmap.icon_loan,Configure.loanText,1,true,Configure.loanAction,""),
    SERVER(R.mipmap.icon_server,Configure.serverText,3,true, Configure.serverAction,""),
    INVITE(R.mipmap.icon_invite,Configure.inviteText,2,false, Configure.inviteAction,""),
    QUERY(R.mipmap.icon_invite,"费率查询",2,true, Configure.queryAction,""),
    FEED(R.mipmap.icon_feed,Configure.feedText,4,true,Configure.feedAction,""),
    ABOUT(R.mipmap.icon_about_us,Configure.aboutText,5,false,Configure.aboutAction,""),
    LOGOUT(R.mipmap.icon_logout,Configure.logoutText,6,true,"","");

    /**
     * These fields are not final, and the setters below overwrite them on the shared constants.
     */
    private int iconId;
    private String name;
    private int sort;
    private boolean has;
    private String action;
    private String other;

    Center(int iconId, String name, int sort, boolean has, String action,String other) {
        this.iconId = iconId;
        this.name = name;
        this.sort = sort;
        this.has = has;
        this.action = action;
        this.other = other;
    }

    /**
     * With the declared values, the result is LOAN (1), QUERY (2), SERVER (3), FEED (4), LOGOUT
     * (6); INVITE and ABOUT drop out because their flag is false. Each call returns a new list, so
     * callers may change it freely.
     */
    public static List<Center> getValues(){
        List<Center> datas = new ArrayList<>();
        for (Center center : Center.values()){
            if (center.has){
                datas.add(center);
            }
        }
        // Collections.sort is stable, so entries with equal sort keys keep their declaration
        // order, as INVITE and QUERY would both at 2 if INVITE were shown.
        Collections.sort(datas, new Comparator<Center>() {
            @Override
            public int compare(Center o1, Center o2) {
                // Plain subtraction works for the small sort keys used here; very large keys of
                // opposite sign could overflow int and misorder.
                return o1.getSort()-o2.sort;
            }
        });
        return datas;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The extra string "other" is left out of this text.
     */
    @Override
    public String toString() {
        return "Center{" +
                "iconId=" + iconId +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", has=" + has +
                ", action='" + action + '\'' +
                '}';
    }
}
