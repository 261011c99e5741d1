/*
 * Builds the information screen's tab bar from the app menu fetched from the server and swaps
 * child fragments inside one container. onNewCreate calls initData, which shows a dialog, requests
 * the menu, and stores the parsed AppMenuBean both in a field and in MyApplication. initView then
 * runs on the UI thread: it adds one radio button per first-level menu and shows
 * InformationTab1Fragment. Each menu button lazily creates an InformationTab2Fragment, with that
 * menu's id as classID, and caches it in tabList under its index. hideFragment hides every known
 * child fragment before one is added or shown.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.talvitec.zlqhzxpt.MyApplication;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.SearchActivity;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.AppMenuBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
资讯
 */
public class InformationFragment extends BaseFragment {
    private RadioGroup mRadioGroup;
    private RadioButton rb1;
    private RadioButton rb2;

    private Fragment tab1;
    private Fragment tab2;
    private View searchView;

    /**
     * One slot per first-level menu, in menu order. Each slot stays null until its button is first
     * clicked.
     */
    private List<InformationTab2Fragment> tabList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_information, null);
        return baseView;
    }

    @Override
    public void onNewCreate() {
        initData();
    }

    @Override
    protected void initData() {
        mDialog.show();
        HttpManager.getAppMenu(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject data) {
                mDialog.dismiss();
                Log.e("akuy_menu", data.toString());
                appMenuBean = new Gson().fromJson(data.toString(), AppMenuBean.class);
                // The parsed menu is also kept on MyApplication so other code can read it.
                MyApplication.appMenuBean = appMenuBean;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initView needs appMenuBean, so the tab bar is built only after a
                        // successful response. On failure the user sees a toast and no tabs.
                        initView();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                mDialog.dismiss();
                showToast(msg);
            }
        });
    }

    private AppMenuBean appMenuBean;

    @Override
    protected void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The menu buttons are added before the checked-change listener is registered.
        addview(mRadioGroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id runs hideFragment and commits. Only rb1 and rb2 also add or show
                // a fragment here.
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                hideFragment(fragmentTransaction);
                switch (i) {
                    case R.id.rb1:
                        if (tab1 == null) {
                            tab1 = new InformationTab1Fragment();
                            fragmentTransaction.add(R.id.fragment_container, tab1);
                        } else {
                            fragmentTransaction.show(tab1);
                        }
                        break;
                    case R.id.rb2:
                        if (tab2 == null) {
                            tab2 = new InformationTab2Fragment();
                            Bundle bundle = new Bundle();
                            // The fixed rb2 tab gets an empty classID.
                            bundle.putString("classID", "");
                            tab2.setArguments(bundle);
                            fragmentTransaction.add(R.id.fragment_container, tab2);
                        } else {
                            fragmentTransaction.show(tab2);
                        }
                        break;
                }
                fragmentTransaction.commit();
            }
        });
        // setStart assigns tab1, so a later rb1 check shows the existing fragment instead of
        // adding a new one.
        setStart();
        searchView = findViewById(R.id.searchView);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(SearchActivity.class);
            }
        });
    }

    public void addview(RadioGroup mRadioGroup) {
        int i = 0;
        for (AppMenuBean.FirstMenusBean firstMenusBean : appMenuBean.getFirstMenus()) {
            // The null placeholder keeps tabList.get(index) valid for every button before its
            // fragment exists.
            tabList.add(null);
            final RadioButton btnLeft = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.tabmenu_radiobutton, null);
            setRaidBtnAttribute(btnLeft, firstMenusBean, i);
            mRadioGroup.addView(btnLeft);
            btnLeft.setGravity(Gravity.CENTER);
            // Each button is 58dp wide and fills the group's height. Margins of 8dp are then set
            // on both sides of the same params object.
            btnLeft.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dip2px(mActivity, 58), LinearLayout.LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
            params.setMargins(ScreenUtil.dip2px(mActivity, 8), 0, ScreenUtil.dip2px(mActivity, 8), 0);
            btnLeft.setLayoutParams(params);
            i++;
        }
    }

    @SuppressLint("ResourceType")
    private void setRaidBtnAttribute(RadioButton button, AppMenuBean.FirstMenusBean btnContent, int index) {
        if (button == null) {
            return;
        }
        // Button ids are the menu indexes 0, 1, 2 and so on, not resource ids, which is why the
        // ResourceType lint check is suppressed.
        button.setId(index);
        button.setTag(btnContent);
        String name = btnContent.getMenuName();
        // Names of three or more characters are split onto two lines: the first two characters,
        // then the name with every occurrence of those two characters removed. "ABCDE" gives
        // "AB\nCDE", and "ABAB1" gives "AB\n1".
        if (name.length() >= 3) {
            String text1 = name.substring(0, 2);
            String text2 = name.replace(text1, "");
            button.setText(text1 + "\n" + text2);
        } else
            button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                hideFragment(fragmentTransaction);
                // The first click creates the fragment, stores it in tabList and adds it with the
                // menu's app menu id as classID. Later clicks only show the cached fragment.
                InformationTab2Fragment fragment = tabList.get(index);
                if (fragment == null) {
                    fragment = new InformationTab2Fragment();
                    tabList.set(index, fragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("classID", btnContent.getAppMenuId());
                    fragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.fragment_container, fragment);
                } else {
                    fragmentTransaction.show(fragment);
                }
                fragmentTransaction.commit();
            }
        });
    }

    private void setStart() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        tab1 = new InformationTab1Fragment();
        fragmentTransaction.add(R.id.fragment_container, tab1);
        fragmentTransaction.commit();
    }


    /**
     * Hides tab1, tab2 and every cached menu fragment, so only the one the caller then adds or
     * shows remains visible.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (tab1 != null) {
            fragmentTransaction.hide(tab1);
        }
        if (tab2 != null) {
            fragmentTransaction.hide(tab2);
        }
        for (InformationTab2Fragment tab : tabList) {
            if (tab != null)
                fragmentTransaction.hide(tab);
        }
    }


}
