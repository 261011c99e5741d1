/*
 * Checks the Mine tab of the main screen for a signed-in user: the masked phone, level and manager
 * texts, the manager dial button, and the screen each entry row opens. It then replaces the rights
 * list and clears the token, and checks the refusal toast, the guest texts and that an entry leads
 * to login. A second test registers a fresh user through HttpManager's verify-code and register
 * calls, then checks the phone mask and that a manager without a phone starts no dialler. open
 * relies on MainTabsTest.next returning the last started intent, or null when nothing started.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.MainActivity;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.talvitec.zlqhzxpt.activity.MainTabsTest.next;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.post;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.start;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The account page with the user's details, its entries and the guest reset; the phone mask. */
public class MineFragmentTest extends AppTestCase {

    /** Opens the Mine tab and waits for the user's name. */
    static MainActivity mine(String name) {
        // Tab index 4 selects the Mine page.
        MainActivity activity = start();
        tab(activity, 4);
        // The shown name is the sign that the user details reply has been applied; reading the
        // other fields earlier would see the placeholders.
        waitFor(() -> text(activity, R.id.nameTxt).equals(name));
        return activity;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the simple class name of the started screen, plus a space and its title extra when
     * there is one, or null when the tap started nothing. For example, WebActivity with title 个人信息
     * gives "WebActivity 个人信息", and CollectionActivity with no title gives "CollectionActivity".
     */
    static String open(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = next();
        if (intent == null) {
            return null;
        }
        String name = intent.getComponent().getClassName();
        String title = intent.getStringExtra("title");
        // lastIndexOf('.') + 1 drops the package; a name with no dot gives -1 + 1 = 0 and is kept
        // whole.
        return name.substring(name.lastIndexOf('.') + 1) + (title == null ? "" : " " + title);
    }

    @Test
    public void mineShowsTheUserAndOpensEachEntry() {
        signIn("13800000000", "123456");
        MainActivity activity = mine("演示用户");
        // An 11-digit number keeps its first three and last four digits, with four stars in
        // between.
        assertEquals("138****0000", text(activity, R.id.phoneTxt));
        assertEquals("高级会员", text(activity, R.id.levelNameTxt));
        assertEquals("客户经理：王经理", text(activity, R.id.managerNameTxt));
        // The manager button uses ACTION_DIAL, which only fills in the dialler and places no call.
        activity.findViewById(R.id.AMphoneView).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01088886666", dial.getDataString());

        // ids and opened are parallel arrays: tapping ids[i] must launch opened[i], and the first
        // two rows open the same page.
        int[] ids = {R.id.myView, R.id.myView1, R.id.myView2, R.id.myView7, R.id.myView5,
                R.id.myView3, R.id.myView4, R.id.myView6, R.id.myView9, R.id.myView8};
        String[] opened = {"WebActivity 个人信息", "WebActivity 个人信息", "WebActivity 客户验证", "WebActivity 我的服务",
                "WebActivity 我的问答", "CollectionActivity", "MyShareActivity", "SystemMsgActivity", "MyBrowseActivity",
                "SystemSettingsActivity"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(opened[i], open(activity, ids[i]));
        }

        // With the rights list reduced to 1051 alone, the collection row starts nothing and shows
        // the rights toast instead.
        SharePreUtil.put("menuList", "1051");
        assertNull(open(activity, R.id.myView3));
        assertEquals("对不起！您的权限不足，请联系您的客户经理！", ShadowToast.getTextOfLatestToast());

        // An empty token followed by the type-2 post redraws the page as a guest; the same row
        // then opens login rather than checking rights.
        SharePreUtil.put("tokenId", "");
        post(2, "");
        assertEquals("点击登录", text(activity, R.id.nameTxt));
        assertEquals("-----------", text(activity, R.id.phoneTxt));
        assertEquals("游客", text(activity, R.id.levelNameTxt));
        assertEquals("客户经理：----", text(activity, R.id.managerNameTxt));
        assertEquals("LoginActivity", open(activity, R.id.myView3));
    }

    @Test
    public void phoneIsMaskedAndABlankManagerIsNotDialled() {
        // a new user registered with the server as the register screen does it
        String phone = "13612345678";
        // Each reply feeds the next request: the verify code goes into register, and register's
        // tokenId is stored; Ok turns any failure into an AssertionError carrying the server's
        // message.
        HttpManager.getVerifyCode(phone, "1", (Ok) code -> HttpManager.register(phone, code.optString("verifyCode"),
                "123456", (Ok) session -> SharePreUtil.put("tokenId", session.optString("tokenId"))));
        waitFor(() -> !SharePreUtil.get("tokenId").isEmpty());
        // The new account's expected name is 用户 followed by the last four digits of its phone.
        MainActivity activity = mine("用户5678");
        assertEquals("136****5678", text(activity, R.id.phoneTxt));
        // With no manager phone the row shows dashes, and the name reads 暂无.
        assertEquals("-----------", text(activity, R.id.managerPhoneTxt));
        assertEquals("客户经理：暂无", text(activity, R.id.managerNameTxt));
        activity.findViewById(R.id.AMphoneView).performClick();
        assertNull(next());
    }

    /**
     * NetCallBack with a default onFailure, so a lambda only has to supply onSucceed.
     */
    interface Ok extends NetCallBack {
        @Override
        default void onFailure(String error) {
            throw new AssertionError(error);
        }
    }
}
