/*
 * One page of activities from the server: id and title items plus maxId for requesting the next
 * page. It is a read-only holder, and no field is set in this class.
 */
package com.talvitec.zlqhzxpt.model;

import java.util.List;

/**
 * 活动列表 api/home/activities
 */
public class ActivitiesBean {
    private String maxId;//下一页游标
    private List<DataListBean> dataList;

    public String getMaxId() {
        return maxId;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String id;//活动id
        private String title;//活动标题

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
