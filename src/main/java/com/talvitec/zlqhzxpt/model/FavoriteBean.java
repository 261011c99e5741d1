/*
 * One page of the user's saved, viewed or shared items, with maxId for the next page. Each entry's
 * id may refer to a report, a video or a chart, and infoType carries the item's type alongside it.
 */
package com.talvitec.zlqhzxpt.model;

import java.util.List;

/**
 * 收藏/浏览/分享记录 api/personal/favorite
 */
public class FavoriteBean {
    private String maxId;//下一页游标
    private List<DataListBean> dataList;

    public String getMaxId() {
        return maxId;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String id;//研报/视频/研图id
        private String title;//标题
        private String infoType;//资讯类型

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getInfoType() {
            return infoType;
        }
    }
}
