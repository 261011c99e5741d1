/*
 * Shared error and empty-list message strings, plus distinct integer codes that screens can
 * compare when a started activity returns a result.
 */
package com.talvitec.zlqhzxpt.config;

public class Constants {
    public static final String ERROR_NET ="网络加载错误";
    public static final String ERROR_JIEXI ="解析错误";
    public static final String showTost="暂无更多数据";
    public static final int RESULT_CODE_GET_GRLLERY=34;
    public static final int RESULT_CODE_ADD_ADDRESS=55;
    public static final int RESULT_CODE_SELECT_ADDRESS=66;

}
