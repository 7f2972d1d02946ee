package com.zeus.gamecenter.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One game category with its games (fastjson bean).
 */
public class CategoryItem implements Serializable {
    private String name;
    private String tag;
    /**
     * Never null: the list starts empty and the setter swaps null for an empty list, so callers
     * can iterate without a check.
     */
    private List<AppFinalInfo> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<AppFinalInfo> getItems() {
        return items;
    }

    public void setItems(List<AppFinalInfo> items) {
        this.items = items != null ? items : new ArrayList<AppFinalInfo>();
    }
}
