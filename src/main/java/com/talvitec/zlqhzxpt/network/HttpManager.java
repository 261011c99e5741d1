/*
 * Holds the server endpoint URLs and a set of static request helpers that call them. Each URL is
 * built once, when the class loads, by joining the host with a fixed path. The host is the
 * zhl.host system property if it is set, and otherwise a built-in default. Paths are appended with
 * no separator, so a custom host must end with '/': a host of X/zhl_web/ gives
 * X/zhl_web/api/user/login, while X/zhl_web would give X/zhl_webapi/user/login. Each helper fills
 * a fresh HashMap of string fields and passes it, with the target URL and the caller's
 * NetCallBack, to HttpUtil.post, so results come back only through that callback. Several helpers
 * also read the stored tokenId through SharePreUtil.
 */
package com.talvitec.zlqhzxpt.network;

import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.MD5_16_32;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：包含所有连网复杂操作类
 */
public class HttpManager {

    //接口地址，可由系统属性 zhl.host 指定
    public static final String host = System.getProperty("zhl.host", "https://info.service.example/zhl_web/");
    /**
     * Sent as the limit field by all eight paged helpers: getNews, getVideoList,
     * getActivitiesList, getSearchData, getMessageList, getFavorite, getNewsList and getKNewsList.
     * It is a String because the request maps hold only strings, and changing it changes the page
     * size of all eight at once.
     */
    public static final String pagesize = "10";

    //获取启动页
    public static final String getStartPage = host+"api/getStartPage";
    // 版本信息
    public static final String sys_version = host+"api/sys/version";
    //获取免责声明
    public static final String MzsmUrl = host + "img/news/ques_det_mz.html";
    //获取用户隐私协议
    public static final String YszcUrl = host + "img/news/ques_det_user.html";

    /**
     * These page URLs end in an empty query value, so the caller must append the id or token:
     * audioUrl + "42" becomes host + "img/html/audio_det.html?id=42".
     */
    public static final String audioUrl = host + "img/html/audio_det.html?id=";
    public static final String vedioUrl = host + "img/html/vedio_det.html?id=";
    public static final String yantuUrl = host + "img/html/yt3.html?tokenId=";

    //资讯平台
    public static final String HomeUrl = host + "img/html/index.html";
    /**
     * Like the other tokenId page URLs, this one is complete only after the caller concatenates
     * the current token string.
     */
    public static final String ZixunUrl = host + "img/html/kuaix.html?tokenId=";
    public static final String MyserviceUrl = host + "img/html/my_service.html?tokenId=";
    //注册登录
    public static final String verifyToken = host + "api/user/verifyToken";
    public static final String getVerifyCode = host + "api/user/getVerifyCode";
    public static final String register = host + "api/user/register";
    public static final String login = host + "api/user/login";
    public static final String tokenlogin = host + "api/user/token/login";
    public static final String wechatlogin = host + "api/user/wechat/login";
    public static final String forgotPwd = host + "api/user/forgotPwd";
    public static final String bindingPhone = host + "api/user/wechat/bindPhone";

    /**
     * Each of these page URLs ends in a query key (tokenId, msgId or id) and needs the matching
     * value concatenated on before it is loaded.
     */
    public static final String PersonalDataUrl = host + "img/html/user_mas.html?tokenId=";
    public static final String SystemMsgDetailsUrl = host + "img/html/info_det.html?msgId=";
    public static final String CustomersYZUrl = host + "img/html/cus_yz.html?tokenId=";
    public static final String YBdetailsUrl = host + "img/html/yb_det.html?id=";
    public static final String MyAppliactionUrl = host + "img/html/my_application.html?tokenId=";
    public static final String MyAnswersUrl = host + "img/html/user_ques.html?tokenId=";
    public static final String activityDetailsUrl = host + "img/html/act_det.html?id=";



    //获取阿里视频凭证
    public static final String getVideoData = host + "api/news/getAliVideoToken";
    //查看视频详情
    public static final String getVideoDetail = host + "api/news/queryNewsById";
    //获取个人信息
    public static final String info = host + "api/personal/info";
    //风险提示
    public static final String riskTips = host + "api/news/riskTips";
    //获取精选资讯
    public static final String news_NewsList_2 = host + "api/news/reports";
    //获取视频列表
    public static final String news_videolist = host + "api/news/queryVedios";
    //点赞分享操作
    public static final String news_dzscfx = host + "api/news/report/opt";
    //获取资讯详情
    public static final String news_reportDetail = host + "api/news/reportDetail";
    //首页-活动列表
    public static final String home_activitieslist = host + "api/home/activities";
    //获取资讯/分析报告
    public static final String news_reports = host + "api/news/reports";
    //获取重要快讯和我的信息
    public static final String news_NewsList_1 = host + "api/news/queryNews";
    //查看个人消息
    public static final String mine_MessageList = host + "api/message/queryMessageList";
    //推送
    public static final String appPush = host + "api/push/bindRegId";
    //查看我的收藏
    public static final String mine_favorite = host + "api/personal/favorite";
    //获取信息深度分析按钮
    public static final String appMenu = host + "api/news/queryAppMenu";
    //首页-工具列表
    public static final String getTools = host + "api/home/tools";
    //全局搜索
    public static final String Search = host + "api/home/search";

    //研图----获取详情
    public static final String YanTuDetail = host + "api/table/queryTableDetail";



    /**
     * 验证token有效性
     */
    public static void verifyToken(final NetCallBack callBack) {
        // Posts an empty map with no tokenId field, whereas tokenlogin, getinfo, getRiskTips and
        // getAppMenu pass null in place of a map.
        Map<String, String> map = new HashMap<>();
        HttpUtil.post(verifyToken, map, callBack);
    }

    /**
     * 获取登录或注册验证码
     * 参数 phone string 登录或注册手机号
     * 参数 type 验证码类型
     */
    public static void getVerifyCode(String phone, String type, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // type is forwarded unchanged; this method does not check which values are allowed.
        map.put("phone", phone);
        map.put("type", type);
        HttpUtil.post(getVerifyCode, map, callBack);
    }

    /**
     * 用户注册
     * 参数 phone string 用户手机号
     * 参数 verifyCode string 验证码
     * 参数 passwd string MD5加密密码
     */
    public static void register(String phone, String verifyCode, String password, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("verifyCode", verifyCode);
        // The password enters the map only as its MD5_16_32.MD5 result, never as plain text.
        // login, forgotPwd and bindingPhone hash the same way, so changing the hashing in one of
        // these four places without the others would make the stored and submitted forms disagree.
        map.put("passwd", MD5_16_32.MD5(password));
        HttpUtil.post(register, map, callBack);
    }

    /**
     * 微信登录
     * 参数 openId string 微信open id
     */
    public static void WeChatLogin(String openId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        HttpUtil.post(wechatlogin, map, callBack);
    }

    /**
     * 用户登录
     * 参数 phone string 用户手机号
     * 参数 passwd string MD5加密密码
     */
    public static void login(String phone, String password, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("passwd", MD5_16_32.MD5(password));
        HttpUtil.post(login, map, callBack);
    }

    /**
     * token登录
     */
    public static void tokenlogin(final NetCallBack callBack) {
        // No map is built, so no fields are added here, not even the stored tokenId.
        HttpUtil.post(tokenlogin, null, callBack);
    }

    /**
     * 忘记密码
     * 重置MD5加密密码
     */
    public static void forgotPwd(String phone, String verifyCode, String password, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("verifyCode", verifyCode);
        map.put("passwd", MD5_16_32.MD5(password));
        HttpUtil.post(forgotPwd, map, callBack);
    }


    /**
     * 绑定手机号
     * loginType为"0"时同时提交密码
     */
    public static void bindingPhone(String loginType, String password, String phone, String verfyCode,
                                    String openId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("verifyCode", verfyCode);
        map.put("openId", openId);
        // equals is called on loginType itself, so a null loginType throws NullPointerException
        // before anything is posted. Only "0" adds passwd: with loginType "1" the request carries
        // just phone, verifyCode and openId, and the password argument is never read, even if it
        // is null.
        if (loginType.equals("0")) {
            map.put("passwd", MD5_16_32.MD5(password));
        }
        HttpUtil.post(bindingPhone, map, callBack);
    }

    /**
     * 获取视频凭证
     */
    public static void getVideoData(final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // The token is read from SharePreUtil storage at call time rather than passed in, so it is
        // whatever value was last stored under the key tokenId.
        map.put("tokenId", SharePreUtil.get("tokenId"));
        HttpUtil.post(getVideoData, map, callBack);
    }

    /**
     * 查看视频详情
     * newsId 视频id
     */
    public static void getVideoDetail(String newsId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("newsId", newsId);
        HttpUtil.post(getVideoDetail, map, callBack);
    }

    /**
     * 获取个人信息
     */
    public static void getinfo(final NetCallBack callBack) {
        HttpUtil.post(info, null, callBack);
    }

    /**
     * 风险提示
     */
    public static void getRiskTips(final NetCallBack callBack) {
        HttpUtil.post(riskTips, null, callBack);
    }

    /**
     * 获取精选资讯
     */
    public static void getNews(String categoryId, String labelId, String cycleId, String maxId, final NetCallBack callBack) {
        // getNewsList posts these same fields to the same news_reports endpoint but adds tokenId;
        // this variant sends no token.
        Map<String, String> map = new HashMap<>();
        map.put("categoryId", categoryId);
        map.put("labelId", labelId);
        map.put("cycleId", cycleId);
        map.put("maxId", maxId);
        map.put("limit", pagesize);

        HttpUtil.post(news_reports, map, callBack);
    }


    /**
     * 点赞踩收藏分享操作
     *
     * @param type 操作类型
     * @param id   资讯id
     */
    public static void getNewsDSF(String type, String id, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        // type selects the action on the shared opt endpoint; because no cancelType is sent, the
        // request differs from getNewsDissDZ.
        HttpUtil.post(news_dzscfx, map, callBack);
    }

    /**
     * 取消点赞
     */
    public static void getNewsDissDZ(String type, String id, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        // The fixed cancelType "1" is the only difference from getNewsDSF, which uses the same URL
        // and the same id and type fields.
        map.put("cancelType", "1");
        HttpUtil.post(news_dzscfx, map, callBack);
    }





    /**
     * 获取信息深度分析按钮
     */
    public static void getAppMenu(final NetCallBack callBack) {
        HttpUtil.post(appMenu, null, callBack);
    }

    /**
     * 绑定推送regId
     */
    public static void getPush(String regId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // The regId is paired with the stored token, so binding uses whatever token is stored when
        // this call is made.
        map.put("tokenId", SharePreUtil.get("tokenId"));
        map.put("regId", regId);
        HttpUtil.post(appPush, map, callBack);
    }

    /**
     * 获取视频列表
     */
    public static void getVideoList(String appMenuId, String maxId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("tokenId", SharePreUtil.get("tokenId"));
        map.put("appMenuId", appMenuId);
        map.put("maxId", maxId);
        map.put("limit", pagesize);
        HttpUtil.post(news_videolist, map, callBack);
    }

    /**
     * 获取社区---活动
     */
    public static void getActivitiesList(String maxId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("maxId", maxId);
        map.put("limit", pagesize);
        HttpUtil.post(home_activitieslist, map, callBack);
    }

    /**
     * 全局搜索
     */
    public static void getSearchData(String type, String keywd, String maxId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // keywd is forwarded as given; empty or null keywords are not filtered out here.
        map.put("keywd", keywd);
        map.put("limit", pagesize);
        map.put("maxId", maxId);
        HttpUtil.post(Search, map, callBack);
    }

    /**
     * 我的所有消息
     * 上拉
     * 用户 消息
     */
    public static void getMessageList(String maxId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("maxId", maxId);
        map.put("tokenId", SharePreUtil.get("tokenId"));
        map.put("limit", pagesize);
        HttpUtil.post(mine_MessageList, map, callBack);
    }

    /**
     * 获取个人收藏
     */
    public static void getFavorite(String category, String type, String maxId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("maxId", maxId);
        map.put("category", category);
        map.put("type", type);
        map.put("limit", pagesize);
        // The whole request map goes to LogUtil.e under the tag setFavorite; this map holds no
        // tokenId, so unlike getNewsList nothing is stripped before logging.
        LogUtil.e("setFavorite", map.toString());
        HttpUtil.post(mine_favorite, map, callBack);
    }
    /*
    版本更新
     */
    public static void SysVersion(final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // SysVersion, getStartPage and getTools send only the stored tokenId and take no other
        // input.
        map.put("tokenId", SharePreUtil.get("tokenId"));
        HttpUtil.post(sys_version, map, callBack);
    }
    /*
    获取启动页
     */
    public static void getStartPage(final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("tokenId", SharePreUtil.get("tokenId"));
        HttpUtil.post(getStartPage, map, callBack);
    }
    /*
    获取工具列表
     */
    public static void getTools(final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("tokenId", SharePreUtil.get("tokenId"));
        HttpUtil.post(getTools, map, callBack);
    }

    /**
     * Posts to the same news_reports endpoint as getNews, with the same filter and paging fields
     * plus the stored tokenId.
     */
    public static void getNewsList(String categoryId, String labelId, String cycleId, String maxId,  final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("tokenId", SharePreUtil.get("tokenId"));
        map.put("categoryId", categoryId);
        map.put("labelId", labelId);
        map.put("cycleId", cycleId);
        map.put("maxId", maxId);
        map.put("limit", pagesize);
        // 日志中不输出tokenId
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("tokenId");
        LogUtil.e("setZnews", logMap.toString());
        // map still contains tokenId at this point, since only logMap was changed.
        HttpUtil.post(news_reports, map, callBack);
    }

    /**
     * 获取重要快讯和我的信息
     */
    public static void getKNewsList(String appMenuId, String maxId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("tokenId", SharePreUtil.get("tokenId"));
        map.put("appMenuId", appMenuId);
        map.put("maxId", maxId);
        map.put("limit", pagesize);
        // 日志中不输出tokenId
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("tokenId");
        LogUtil.e("setKnews", logMap.toString());
        // news_NewsList_1 points to api/news/queryNews, a different endpoint from the news_reports
        // one that getNewsList uses.
        HttpUtil.post(news_NewsList_1, map, callBack);
    }
    /*
     研图------详情
     */
    public static void getYanTuDetail(String tableId, final NetCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("tokenId", SharePreUtil.get("tokenId"));
        // tableId is the only field the caller supplies; the token is read from storage, as in the
        // other token-bearing helpers.
        map.put("tableId", tableId);
        HttpUtil.post(YanTuDetail, map, callBack);
    }
}
