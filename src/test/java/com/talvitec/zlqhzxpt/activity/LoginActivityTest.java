/*
 * Drives the login screens against the test server and checks what ends up in shared preferences.
 * It covers a phone login, the posted events and push alias, refused input on the login and code
 * forms, and a WeChat login that first binds a phone and then signs straight in. onEvent records
 * each MsgEvent type in the events list, which the first test compares after registering this
 * object on the default EventBus. The WeChat case takes its openid from the "umeng.openid" system
 * property, which it sets and then clears.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Context;
import android.content.Intent;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AccountTestCase {
    /**
     * Copy-on-write, so the list can take adds from whatever thread posts an event while the test
     * thread compares it.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(MsgEvent event) {
        // Only the type is kept, so the check after sign-in compares the order of event types and
        // nothing else.
        events.add(event.getType());
    }

    /** Session, rights, alias stored; push id bound; events 1 and 5. */
    @Test
    public void phoneLoginStoresTheSessionAndBindsThePushId() {
        // Registered before signing in so the events posted during login reach onEvent; later, the
        // list would stay empty.
        EventBus.getDefault().register(this);
        signIn("13800000000", "123456");
        assertFalse(SharePreUtil.get("tokenId").isEmpty());
        // The stored string is the menu ids with "spRight:" and the user's right appended, here A.
        assertTrue(SharePreUtil.get("menuList").endsWith(",1058,10510spRight:A"));
        assertEquals("2", SharePreUtil.get("levelVal"));
        assertEquals("alias_13800000000", SharePreUtil.get("pushAlias"));
        Context app = RuntimeEnvironment.getApplication();
        // The alias is also written to the "jpush" preferences file under "alias", read here
        // straight from the application context.
        assertEquals("alias_13800000000", app.getSharedPreferences("jpush", 0).getString("alias", null));
        // Exactly two events, type 1 then type 5, in that order.
        assertEquals(Arrays.asList(1, 5), events);
        String regId = JPushInterface.getRegistrationID(app);
        // Waits until the server has recorded this device's registration id against the phone;
        // regId is captured once, before the wait.
        waitFor(() -> regId.equals(server.regId("13800000000")));

        // 没有 spRight 的用户也登录成功，存空值
        signIn("13900000000", "123456");
        // A second login overwrites the first user's values: the missing right is stored as an
        // empty string and the alias moves to the new phone.
        assertEquals("", SharePreUtil.get("spRight"));
        assertEquals("alias_13900000000", SharePreUtil.get("pushAlias"));
    }

    /** A malformed phone, an empty password, a wrong password: refused, nothing stored. */
    @Test
    public void refusesBadInputAndAWrongPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phoneEdit, "1380000000");
        type(login, R.id.psdEdit, "123456");
        // Ten digits instead of eleven is refused before any request is sent.
        tapFor(login, R.id.loginTxt, "请输入正确的手机号");
        type(login, R.id.phoneEdit, "13800000000");
        // Two spaces count as no password, so blank input is refused like empty input.
        type(login, R.id.psdEdit, "  ");
        tapFor(login, R.id.loginTxt, "请输入密码");
        type(login, R.id.psdEdit, "654321");
        // A well-formed phone with the wrong password is refused by the server's answer.
        tapFor(login, R.id.loginTxt, "手机号或密码错误");
        assertEquals("", SharePreUtil.get("tokenId"));
        assertEquals("", SharePreUtil.get("menuList"));
        // After all three refusals no session or menu is stored and the screen stays open.
        assertFalse(login.isFinishing());
    }

    /** The register, reset and bind forms check phone, code and password first. */
    @Test
    public void codeFormsRefuseBadInput() {
        // Each form is checked with its own submit view: registerTxt on register and bind,
        // submitTxt on reset.
        checkForm(open(RegisterActivity.class, null), R.id.registerTxt);
        checkForm(open(ForgetPsdActivity.class, null), R.id.submitTxt);
        checkForm(open(BindingPhoneActivity.class, null), R.id.registerTxt);
    }

    /** An unknown openid goes to binding; once bound it logs straight in. */
    @Test
    public void weChatLoginBindsANewOpenidThenLogsStraightIn() {
        // nanoTime makes the openid new on each run, so the server cannot know it yet and the flow
        // must go to binding.
        String openid = "wx-i4-" + System.nanoTime();
        System.setProperty("umeng.openid", openid);
        try {
            LoginActivity login = open(LoginActivity.class, null);
            login.findViewById(R.id.wxloginImg).performClick();
            // peek leaves the intent queued; the next line takes it.
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(BindingPhoneActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(openid, intent.getStringExtra("openid"));
            // No session exists until the openid is bound to a phone.
            assertEquals("", SharePreUtil.get("tokenId"));

            BindingPhoneActivity bind = open(BindingPhoneActivity.class, intent);
            String phone = newPhone();
            type(bind, R.id.phoneEdit, phone);
            tapFor(bind, R.id.sendCodeTxt, "发送成功");
            // The code the server sent to this phone under kind "3".
            type(bind, R.id.codeEdit, code(phone, "3"));
            type(bind, R.id.psdEdit, "pw1234");
            bind.findViewById(R.id.registerTxt).performClick();
            waitFor(bind::isFinishing);
            // Finishing the bind also finishes the login screen that started it.
            assertTrue(login.isFinishing());
            String bound = SharePreUtil.get("tokenId");

            LoginActivity again = open(LoginActivity.class, null);
            again.findViewById(R.id.wxloginImg).performClick();
            waitFor(again::isFinishing);
            // The second WeChat login finishes on its own and stores a new token, different from
            // the one binding produced, with the alias of the bound phone.
            assertNotEquals(bound, SharePreUtil.get("tokenId"));
            assertEquals("alias_" + phone, SharePreUtil.get("pushAlias"));
        } finally {
            // Cleared even on failure so no later test sees this openid.
            System.clearProperty("umeng.openid");
        }
    }
}
