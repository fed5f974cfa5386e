/*
 * Holds one order item's fields, filled one by one through setters; it has no getters, so the
 * values are read back only as a single line of text from toString. It extends DataResult, so it
 * also carries whatever that base class holds.
 */
package com.vivo.sdkplugin.model;

import com.vivo.unionsdk.network.DataResult;

/** An order item as the order server describes it. */
public class OrderData extends DataResult {
    private int type;
    private String name;
    private int count;
    private String orderCode;
    private String tag;
    private int tagId;
    private int level;

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * setCode fills the orderCode field, which toString prints under the label code.
     */
    public void setCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "OrderData{type=" + type + ", name=" + name + ", count=" + count + ", code=" + orderCode
                + ", tag=" + tag + ", tagId=" + tagId + ", level=" + level + "}";
    }
}
