/*
 * Groups network calls used from several screens: reading the app menu, sending a push
 * registration id, and two version checks. Both version checks call HttpManager.SysVersion and
 * compare the caller's code with the server's versionNo. When the server's number is higher, they
 * show a dialog on the main thread whose confirm button downloads the new APK. getSysVersionDialog
 * also closes a loading dialog and shows no cancel button, while getSysVersion adds one. UI work
 * inside the callbacks is posted through ThreadUtil.runOnMain.
 */
package com.talvitec.zlqhzxpt.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import com.azhon.appupdate.manager.DownloadManager;
import com.google.gson.Gson;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.customview.LoadingDialog;
import com.talvitec.zlqhzxpt.model.AppMenuBean;
import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.ThreadUtil;
import com.talvitec.zlqhzxpt.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放公共的请求和方法
 */
public class CommonRequest {
    /**
     * 获取应用菜单
     */
    private void getAppMenu() {
        // The response is parsed with Gson into AppMenuBean; a failure is only logged under the
        // tag "appmenu".
        HttpManager.getAppMenu(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject object) {
                Gson gson = new Gson();
                AppMenuBean appMenuBean = gson.fromJson(object.toString(), AppMenuBean.class);
            }


            @Override
            public void onFailure(String msg) {
                LogUtil.e("appmenu", msg);
            }
        });
    }

    public static void getPush(String regId) {
        Log.e("akuy_regId", regId);
        // A successful reply is ignored; a failure is only logged under the tag "push".
        HttpManager.getPush(regId, new NetCallBack() {

            @Override
            public void onSucceed(JSONObject object) {

            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("push", msg);
            }
        });
    }

    //检查更新，结束加载框，更新提示不可取消
    public static void getSysVersionDialog(final LoadingDialog dialog, final int code, final Context mContext) {
        HttpManager.SysVersion(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject object) {
                // The loading dialog is closed before parsing, so it goes away even if a key is
                // missing and the JSON parsing below fails.
                dialog.dismiss();
                Log.e("akuy_getSysVersion", object.toString());
                // getString and getInt throw JSONException when a key is missing or versionNo is
                // not a number. The catch only prints the trace, so the user then sees neither a
                // toast nor a dialog.
                try {
                    final String versionName = object.getString("versionName");
                    final String downloadUrl = object.getString("downloadUrl");
                    final String content = object.getString("content");
                    int versionNo = object.getInt("versionNo");
                    // Equal numbers count as up to date. For example, code 12 with versionNo 12 is
                    // treated as current, while versionNo 13 shows the update dialog.
                    if (code >= versionNo) {
                        Log.e("akuy_mContext", mContext.getClass().getName());
                        // The "already the latest version" toast appears only when the context's
                        // class name contains "SystemSettingsActivity"; from any other context an
                        // up-to-date result shows nothing.
                        if (mContext.getClass().getName().contains("SystemSettingsActivity")) {
                            ThreadUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.toast(mContext, "当前已是最新版本");
                                }
                            });

                        }
                    } else {
                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog has only the confirm button, which starts the
                                // download.
                                new android.support.v7.app.AlertDialog.Builder(mContext)
                                        .setTitle(R.string.dialog_version_title)
                                        .setMessage("最新版本号:V" + versionName + "\n" + content)
                                        .setPositiveButton(R.string.dialog_version_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                try {
                                                    // Any earlier DownloadManager is released before a
                                                    // new one is built. An exception thrown here is
                                                    // caught and printed, so the download below still
                                                    // starts.
                                                    DownloadManager.getInstance().release();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The APK is saved as newsapp.apk in a NewsApp
                                                // folder at the root of external storage.
                                                DownloadManager.getInstance(mContext)
                                                        .setApkName("newsapp.apk")
                                                        .setApkUrl(downloadUrl)
                                                        .setDownloadPath(Environment.getExternalStorageDirectory() + "/NewsApp")
                                                        .setSmallIcon(R.mipmap.ic_launcher)
                                                        .download();
                                            }
                                        }).create().show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the loading dialog is closed and the error message is shown as a
                // toast, both on the main thread.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtil.toast(mContext, msg);
                    }
                });
            }
        });
    }

    //检查更新，更新提示可取消
    public static void getSysVersion(final int code, final Context mContext) {
        HttpManager.SysVersion(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject object) {
                Log.e("akuy_getSysVersion", object.toString());
                try {
                    final String versionName = object.getString("versionName");
                    final String downloadUrl = object.getString("downloadUrl");
                    final String content = object.getString("content");
                    int versionNo = object.getInt("versionNo");
                    // The same comparison as getSysVersionDialog: an equal or higher local code
                    // means no dialog is shown.
                    if (code >= versionNo) {
                        Log.e("akuy_mContext", mContext.getClass().getName());
                        if (mContext.getClass().getName().contains("SystemSettingsActivity")) {
                            ThreadUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.toast(mContext, "当前已是最新版本");
                                }
                            });

                        }
                    } else {
                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                new android.support.v7.app.AlertDialog.Builder(mContext)
                                        .setTitle(R.string.dialog_version_title)
                                        .setMessage("最新版本号:V" + versionName + "\n" + content)
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Cancel only closes the dialog; no download is
                                                // started.
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .setPositiveButton(R.string.dialog_version_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                try {
                                                    // As in getSysVersionDialog, a release error is
                                                    // printed and the new download is still set up.
                                                    DownloadManager.getInstance().release();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                DownloadManager.getInstance(mContext)
                                                        .setApkName("newsapp.apk")
                                                        .setApkUrl(downloadUrl)
                                                        .setDownloadPath(Environment.getExternalStorageDirectory() + "/NewsApp")
                                                        .setSmallIcon(R.mipmap.ic_launcher)
                                                        .download();
                                            }
                                        }).create().show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // There is no loading dialog to close here, so a failure only shows its message as
                // a toast.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toast(mContext, msg);
                    }
                });
            }
        });
    }
}
