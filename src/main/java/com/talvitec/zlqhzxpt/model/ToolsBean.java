/*
 * Holds one tool entry as a serializable bean: id, title, description, icon URL, link, spRight,
 * order number and levelVal. It has plain getters and setters with no checks, so any value, null
 * included, is stored as given, and the object can be passed wherever a Serializable is accepted.
 */
package com.talvitec.zlqhzxpt.model;

import java.io.Serializable;

public class ToolsBean implements Serializable {
    private String toolId;//工具id
    private String toolTitle;//工具标题
    private String toolDesc;//工具描述
    private String iconUrl;//工具icon
    private String toolLink;//工具Link
    private String spRight;
    /**
     * orderNum and levelVal are primitives, so a value never set reads as 0 rather than null.
     */
    private int orderNum;//顺序
    private int levelVal;

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public String getToolTitle() {
        return toolTitle;
    }

    public void setToolTitle(String toolTitle) {
        this.toolTitle = toolTitle;
    }

    public String getToolDesc() {
        return toolDesc;
    }

    public void setToolDesc(String toolDesc) {
        this.toolDesc = toolDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getToolLink() {
        return toolLink;
    }

    public void setToolLink(String toolLink) {
        this.toolLink = toolLink;
    }

    public String getSpRight() {
        return spRight;
    }

    public void setSpRight(String spRight) {
        this.spRight = spRight;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getLevelVal() {
        return levelVal;
    }

    public void setLevelVal(int levelVal) {
        this.levelVal = levelVal;
    }
}
