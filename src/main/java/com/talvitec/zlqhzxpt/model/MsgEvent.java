/*
 * EventBus payload; VideoDetailsActivity treats type 1 as a signal to reload its page with the
 * current token.
 */
package com.talvitec.zlqhzxpt.model;

/**
 * EventBus 消息: type 区分事件, msg 附带文本
 */
public class MsgEvent {
    private int type;
    private String msg;
    private Object obj;

    public MsgEvent(int type, String msg, Object obj) {
        this.type = type;
        this.msg = msg;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
