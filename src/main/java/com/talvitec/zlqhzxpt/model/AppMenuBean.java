/*
 * Menu data for the news screens, held in three lists: first-level tabs, second-level tabs and
 * period buttons. MyApplication.appMenuBean is a static place to keep one instance for other
 * screens.
 */
package com.talvitec.zlqhzxpt.model;

import java.util.List;

/**
 * 资讯菜单 api/news/queryAppMenu
 */
public class AppMenuBean {
    private List<FirstMenusBean> firstMenus;//第一层页签
    private List<SecondMenusBean> secondMenus;//第二层页签
    private List<CycMenusBean> cycMenus;//周期按钮

    public List<FirstMenusBean> getFirstMenus() {
        return firstMenus;
    }

    public List<SecondMenusBean> getSecondMenus() {
        return secondMenus;
    }

    public List<CycMenusBean> getCycMenus() {
        return cycMenus;
    }

    /**
     * The three item classes have the same shape, an appMenuId plus a menuName, but stay separate
     * types, one per list.
     */
    public static class FirstMenusBean {
        private String appMenuId;
        private String menuName;

        public String getAppMenuId() {
            return appMenuId;
        }

        public String getMenuName() {
            return menuName;
        }
    }

    public static class SecondMenusBean {
        private String appMenuId;
        private String menuName;

        public String getAppMenuId() {
            return appMenuId;
        }

        public String getMenuName() {
            return menuName;
        }
    }

    public static class CycMenusBean {
        private String appMenuId;
        private String menuName;

        public String getAppMenuId() {
            return appMenuId;
        }

        public String getMenuName() {
            return menuName;
        }
    }
}
