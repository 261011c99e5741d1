/*
 * One page of system messages, each with an id, a title and a send time, plus maxId for fetching
 * the next page; the list and its entries expose getters only.
 */
package com.talvitec.zlqhzxpt.model;

import java.util.List;

/**
 * 系统消息 api/message/queryMessageList
 */
public class SysMsgBean {
    private String maxId;//下一页游标
    private List<MsgListBean> msgList;

    public String getMaxId() {
        return maxId;
    }

    public List<MsgListBean> getMsgList() {
        return msgList;
    }

    public static class MsgListBean {
        private String msgId;//消息id
        private String title;//消息标题
        private String createTime;//发送时间

        public String getMsgId() {
            return msgId;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
