/*
 * One page of news items, each with a title and a publish time, plus the cursor used to request
 * the following page.
 */
package com.talvitec.zlqhzxpt.model;

import java.util.List;

/**
 * 资讯列表 api/news/queryNews
 */
public class KNewsBean {
    private String maxId;//下一页游标
    private List<NewsListBean> newsList;

    public String getMaxId() {
        return maxId;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    public static class NewsListBean {
        private String title;//标题
        private String createTime;//发布时间

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
