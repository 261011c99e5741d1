/*
 * One page of research reports, each with an id, a title and a cover image URL, plus the maxId
 * value used to request the following page.
 */
package com.talvitec.zlqhzxpt.model;

import java.util.List;

/**
 * 研报列表 api/news/reports
 */
public class ZNewsBean {
    private String maxId;//下一页游标
    private List<DataListBean> dataList;

    public String getMaxId() {
        return maxId;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String id;//研报id
        private String title;//标题
        private String imageUrl;//封面

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
