/*
 * Gates screens on login and on permission codes kept in preferences, and refreshes those codes
 * from the server. Each check method reloads menuList from SharePreUtil and tests whole codes
 * through granted. A check opens LoginActivity when tokenId is empty, and some checks show a toast
 * when a code is missing. The refresh methods store menuList, spRight and levelVal from a login
 * reply, and Getmenu chooses the anonymous or the token-based request depending on whether tokenId
 * is empty. Other helpers read the app's version name and open a detail page in Web2Activity.
 */
package com.talvitec.zlqhzxpt.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talvitec.zlqhzxpt.activity.LoginActivity;
import com.talvitec.zlqhzxpt.activity.Web2Activity;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class ControllerUtil {
    /**
     * Reloaded from preferences on each check. Permissions match whole codes of the comma list, so
     * with menuList "abc,xyz" the param "bc" does not count as granted.
     */
    private static String menuList = "";

    // menuList 是逗号分隔的权限码，末尾可能粘着 "spRight:…"；只认完整的权限码
    private static boolean granted(String param) {
        // Example: menuList "a,bspRight:x" is cut to "a,b", so "a" and "b" pass and "x" does not;
        // an empty param is always refused.
        return !param.equals("") && Arrays.asList(menuList.split("spRight:")[0].split(",")).contains(param);
    }

    //param：此处填写你休要获取权限的word值
    public static boolean checkLogin(Context context,String param){


        // A logged-out user is sent to LoginActivity and gets false; a logged-in user also needs
        // param among the stored codes.
        String tokenId = SharePreUtil.get("tokenId");
        if (tokenId.equals("") || tokenId == null) {
            // （转至登录页站位）
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        } else {
            // The codes are read fresh here, so a refresh by GetmenuList or GetmenuList1 takes
            // effect on the next check.
            menuList = SharePreUtil.get("menuList");
                if (granted(param)) {
                    Log.e("menu_qx","有权限");
                    return true;
                } else {
                    Log.e("menu_qx","没有权限");
                    ToastUtil.toast(context, "对不起！您的权限不足，请联系您的客户经理！");
                    return false;
                }

        }
    }

    /**
     * Same permission test as checkLogin but without the tokenId check, so anonymous users pass on
     * codes granted by GetmenuList.
     */
    public static boolean checkMenu(Context context,String param){

        menuList = SharePreUtil.get("menuList");
        if (granted(param)) {
            Log.e("menu_qx","有权限");
            return true;
        } else {
            Log.e("menu_qx","没有权限");
            ToastUtil.toast(context, "对不起！您的权限不足，请联系您的客户经理！");
            return false;
        }
    }

    /**
     * Same test as checkMenu but silent: a refusal writes only a log line and shows no toast.
     */
    public static boolean checkMenu1(Context context,String param){

        menuList = SharePreUtil.get("menuList");
        if (granted(param)) {
            Log.e("menu_qx","有权限");
            return true;
        } else {
            Log.e("menu_qx","没有权限");
            return false;
        }
    }

    /**
     * True when at least one code is granted; an empty array gives false and shows nothing.
     */
    public static boolean checkMenu(String[] params){

        menuList = SharePreUtil.get("menuList");
        for (int i=0;i<params.length;i++){
            if (granted(params[i])) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only checks that tokenId is non-empty; whether the server still accepts the token is not
     * checked here.
     */
    public static boolean checkLogin(Context context){
        String tokenId = SharePreUtil.get("tokenId");
        if (tokenId.equals("") || tokenId == null) {
            // （转至登录页站位）
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取当前应用版本号
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Gives an empty string when the package has no version name or the lookup throws; the
        // exception is only logged.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 未登录时获取基础权限方法
     */
    public static void GetmenuList(){
        // Logs in with empty credentials to fetch the codes granted without an account; failures
        // are ignored and the stored values stay as they were.
        HttpManager.login("", "", new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {

                try {
                    // A reply without menuList throws here, and none of the three preferences is
                    // written.
                    String menuList = jsonObject.getString("menuList");
                    if (jsonObject.has("spRight")) {
                        // spRight is appended with no separator: menuList "a,b" and spRight "x"
                        // are stored as "a,bspRight:x", which granted later splits apart.
                        menuList +="spRight:"+jsonObject.getString("spRight");
                        SharePreUtil.put("spRight",jsonObject.getString("spRight"));
                    } else {
                        SharePreUtil.put("spRight","");
                    }

                    if (jsonObject.has("levelVal")) {
                        SharePreUtil.put("levelVal",jsonObject.getString("levelVal"));
                    } else {
                        SharePreUtil.put("levelVal","");
                    }
                    SharePreUtil.put("menuList",menuList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 已登录时通过token获取基础权限方法
     */
    public static void GetmenuList1(){
        // Same storing steps as GetmenuList, but it uses the stored token instead of empty
        // credentials.
        HttpManager.tokenlogin(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {

                try {
                    String menuList = jsonObject.getString("menuList");
                    if (jsonObject.has("spRight")) {
                        menuList +="spRight:"+jsonObject.getString("spRight");
                        SharePreUtil.put("spRight",jsonObject.getString("spRight"));
                    } else {
                        SharePreUtil.put("spRight","");
                    }
                    if (jsonObject.has("levelVal")) {
                        // 等级变化时通知刷新
                        if(!jsonObject.getString("levelVal").equals(SharePreUtil.get("levelVal"))){
                            SharePreUtil.put("levelVal",jsonObject.getString("levelVal"));
                            EventBus.getDefault().post(new MsgEvent(12 ,"", null));
                            Log.e("menu_qx","bt");
                        }
                        else {
                            Log.e("menu_qx","xt");
                        }
                    } else {
                        SharePreUtil.put("levelVal","");
                    }
                    SharePreUtil.put("menuList",menuList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    public static void getYanTuDetail(String id, final Context mContext){
        HttpManager.getYanTuDetail(id, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                try {
                    // Opens Web2Activity with the reply's content as url, its title, and tableId
                    // as id. A missing field throws before startActivity, so nothing opens.
                    Intent intent=new Intent(mContext, Web2Activity.class);
                    intent.putExtra("url",jsonObject.getString("content"));
                    intent.putExtra("title",jsonObject.getString("title"));
                    intent.putExtra("id",jsonObject.getString("tableId"));
                    // Compares the exact runtime class name, so only that activity class adds type
                    // 11; a subclass does not.
                    if (mContext.getClass().getName().toString().equals("com.talvitec.zlqhzxpt.activity.CollectionActivity")) {
                        intent.putExtra("type","11");
                    }
                    mContext.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 获取基础权限方法
     */
    public static void Getmenu(){
        // An empty tokenId selects the anonymous refresh, and any other value selects the token
        // refresh.
        if (SharePreUtil.get("tokenId").equals("")) {
            GetmenuList();
        } else {
            GetmenuList1();
        }
    }



}
