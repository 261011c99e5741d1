/*
 * One page of videos, with the maxId cursor for the next page.
 */
package com.talvitec.zlqhzxpt.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频列表 api/news/queryVedios
 */
public class VideoBean {
    private String maxId;//下一页游标
    private List<VideoListBean> videoList;

    public String getMaxId() {
        return maxId;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    /**
     * Serializable so that an item can travel as an Intent extra. VideoDetailsActivity reads it
     * back with getSerializableExtra("data") and builds its page and share URLs from newsId.
     */
    public static class VideoListBean implements Serializable {
        private String newsId;//视频id
        private String title;//标题
        private String summary;//简介
        private String thumbUrl;//封面
        private String infoType;//资讯类型

        public String getNewsId() {
            return newsId;
        }

        /**
         * Setters exist for newsId, title and infoType, so an item can also be built in code
         * rather than only from a server response.
         */
        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setInfoType(String infoType) {
            this.infoType = infoType;
        }
    }
}
