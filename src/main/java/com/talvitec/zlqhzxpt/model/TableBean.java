/*
 * A single search result entry; the same fields serve both charts and reports.
 */
package com.talvitec.zlqhzxpt.model;

/**
 * 搜索结果: 研图(tableList) 和研报(reportList) 共用
 */
public class TableBean {
    private String id;
    private String title;//标题
    private String content;//研图链接
    private String createTime;//发布时间

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
