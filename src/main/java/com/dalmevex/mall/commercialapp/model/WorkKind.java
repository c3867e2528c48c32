/*
 * Describes one business type in a tree: name, unit, icon, enabled status, search count, keywords
 * and recommend flag. parent_id points up to the parent type and son holds child types of the same
 * class. There are only plain accessors, and nothing here keeps parent_id and son consistent with
 * each other.
 */
package com.dalmevex.mall.commercialapp.model;

import java.util.List;

public class WorkKind extends BaseModel {

    /**
     * 业务类型名称
     */
    private String type_name;
    /**
     * 业务类型父级ID
     */
    private long parent_id;

    /**
     * 服务单位（人月）
     */
    private String unit;

    /**
     * 业务类型icon
     */
    private String icon;
    /**
     * 0-禁用 1-启用
     */
    private byte status;
    /**
     * 搜索使用次数
     */
    private long  search_count;
    /**
     * 关键词（逗号分割）
     */
    private String keywords;
    /**
     * 0-否1-是
     */
    private byte is_recommend;
    /**
     * 子业务类型
     */
    private List<WorkKind> son;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Raw byte; per the field comment, 0 means disabled and 1 means enabled, but any value is
     * accepted.
     */
    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public long getSearch_count() {
        return search_count;
    }

    public void setSearch_count(long search_count) {
        this.search_count = search_count;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public byte getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(byte is_recommend) {
        this.is_recommend = is_recommend;
    }

    /**
     * Returns the field as is, so it may be null when no children were set, unlike the lazily
     * created lists in ResumeModel.
     */
    public List<WorkKind> getSon() {
        return son;
    }

    public void setSon(List<WorkKind> son) {
        this.son = son;
    }
}
