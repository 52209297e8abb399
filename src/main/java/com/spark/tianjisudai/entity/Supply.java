/*
 * Defines a fixed set of selectable entries. Each entry carries display text from Configure, an
 * icon id for the selected and unselected state, a sort position, an availability flag has, and a
 * mutable select flag. getValues yields the entries that have has set, ordered by sort;
 * setSelectedTrue marks a leading run of that list; getCurrentSupply then reports the last marked
 * entry. Enum constants are single shared instances, so select and every other setter change state
 * for the whole process.
 */
package com.spark.tianjisudai.entity;

import com.spark.tianjisudai.R;

import config.Configure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum Supply {
    /**
     * Arguments follow the constructor order: name, desc, selected icon, unselected icon, sort,
     * has, select, toast, action. FIRST, SECOUND and WAIT pass a toast with an empty action, while
     * BANK passes an empty toast with an action.
     */
    FIRST(Configure.firstName, Configure.firstDesc, R.mipmap.icon_supply_first_color, R.mipmap.icon_supply_first_no_color, 1,true,false, Configure.firstToast,""),
    BANK(Configure.bankName, Configure.bankDesc, R.mipmap.icon_supply_bank_color, R.mipmap.icon_supply_bank_no_color, 2,true,false,"", Configure.bankAction),
    /**
     * has is false here, so getValues, getCurrentSupply and setSelectedTrue all skip SECOUND. With
     * the current constants the filtered list is FIRST, BANK, WAIT.
     */
    SECOUND(Configure.secoundName, Configure.secoundDesc, R.mipmap.icon_supply_secound_color, R.mipmap.icon_supply_secound_no_color, 3,false,false, Configure.secoundToast,""),
    WAIT(Configure.waitName, Configure.waitDesc, R.mipmap.icon_supply_wait_color, R.mipmap.icon_supply_wait_no_color, 4,true,false, Configure.waitToast,""),
    ;
    private String name;
    private String desc;
    private int iconSelectId;
    private int iconNotSelectId;
    private int sort;
    private boolean has;
    private boolean select;
    private String toast;
    private String action;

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

    public int getIconSelectId() {
        return iconSelectId;
    }

    public void setIconSelectId(int iconSelectId) {
        this.iconSelectId = iconSelectId;
    }

    public int getIconNotSelectId() {
        return iconNotSelectId;
    }

    public void setIconNotSelectId(int iconNotSelectId) {
        this.iconNotSelectId = iconNotSelectId;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static List<Supply> getValues() {
        List<Supply> supplys = new ArrayList<>();
        for (Supply std : Supply.values()) {
            if(std.has){
                supplys.add(std);
            }
        }
        // Sorts ascending by sort. Subtraction cannot overflow for these small values, and
        // Collections.sort is stable, so entries with equal sort values keep their declaration
        // order.
        Collections.sort(supplys, new Comparator<Supply>() {
            @Override
            public int compare(Supply c1, Supply c2) {
                return c1.sort-c2.sort;
            }
        });
        return supplys;
    }
    /**
     * Keeps the last selected entry in sorted order, so with FIRST and WAIT selected but not BANK
     * it returns WAIT. If nothing is selected, FIRST is returned whatever its has flag.
     */
    public static Supply getCurrentSupply() {
        Supply currentSupply = FIRST;
        for (Supply std : Supply.getValues()) {
            if(std.select){
                currentSupply = std;
            }
        }
        return currentSupply;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Enum constructors are implicitly private, so the four constants above are the only
     * instances.
     */
    Supply(String name, String desc, int iconSelectId, int iconNotSelectId, int sort,boolean has, boolean select, String toast, String action) {
        this.name = name;
        this.desc = desc;
        this.iconSelectId = iconSelectId;
        this.iconNotSelectId = iconNotSelectId;
        this.sort = sort;
        this.has = has;
        this.select = select;
        this.toast = toast;
        this.action = action;
    }



    @Override
    public String toString() {
        // Leaves out toast and action.
        return "Supply{" +
                "name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", iconSelectId=" + iconSelectId +
                ", iconNotSelectId=" + iconNotSelectId +
                ", sort=" + sort +
                ", has=" + has +
                ", select=" + select +
                '}';
    }

    /**
     * lastIndex is a position in the getValues list, not a sort value. Entries at index 0 through
     * lastIndex are selected and the rest cleared. With FIRST, BANK, WAIT, passing 1 selects FIRST
     * and BANK, and getCurrentSupply then returns BANK. A negative value clears all.
     */
    public static void setSelectedTrue(int lastIndex){
        // getValues is rebuilt for each check and access. This gives consistent indexes because
        // the filter and sort produce the same order every time. An entry with has false keeps
        // whatever select value it already had.
        for (int i = 0; i < Supply.getValues().size(); i++) {
            if(i<=lastIndex){
                Supply.getValues().get(i).setSelect(true);
            }else {
                Supply.getValues().get(i).setSelect(false);
            }

        }
    }
}
