/*
 * Profile data for the personal page: the user's name, phone and membership level, plus the name
 * and phone of their account manager. It has getters only.
 */
package com.talvitec.zlqhzxpt.model;

/**
 * 个人信息 api/personal/info
 */
public class UserInfoBean {
    private String name;//姓名
    private String phone;//手机号
    private String levelName;//会员等级
    private String managerPhone;//客户经理电话
    private String managerName;//客户经理姓名

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public String getManagerName() {
        return managerName;
    }
}
