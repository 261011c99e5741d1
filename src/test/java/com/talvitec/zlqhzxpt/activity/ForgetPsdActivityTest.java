/*
 * Registers a new phone with a type-1 code, resets its password on the forgot-password screen
 * reached from login, then shows that the old password is refused and the new one signs in.
 */
package com.talvitec.zlqhzxpt.activity;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPsdActivityTest extends AccountTestCase {

    /** A type-2 code resets the password; old one refused, new one logs in. */
    @Test
    public void resetsThePasswordWithATypeTwoCode() {
        LoginActivity login = open(LoginActivity.class, null);
        String phone = newPhone();
        reply(back -> HttpManager.register(phone, code(phone, "1"), "old123", back));

        login.findViewById(R.id.toForgetPsdTxt).performClick();
        // The forgot-password screen is built from the intent that the login screen's link
        // started.
        ForgetPsdActivity forget = open(ForgetPsdActivity.class, shadowOf(login).getNextStartedActivity());
        type(forget, R.id.phoneEdit, phone);
        tapFor(forget, R.id.sendCodeTxt, "发送成功");
        // Fetched after the screen's send, so this is the current type-2 code.
        type(forget, R.id.codeEdit, code(phone, "2"));
        type(forget, R.id.psdEdit, "new456");
        tapFor(forget, R.id.submitTxt, "修改成功");
        assertTrue(forget.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());

        LoginActivity again = open(LoginActivity.class, null);
        type(again, R.id.phoneEdit, phone);
        type(again, R.id.psdEdit, "old123");
        tapFor(again, R.id.loginTxt, "手机号或密码错误");
        type(again, R.id.psdEdit, "new456");
        tapFor(again, R.id.loginTxt, "登录成功");
        waitFor(again::isFinishing);
        // A successful login stores the push alias as alias_ followed by the phone.
        assertEquals("alias_" + phone, SharePreUtil.get("pushAlias"));
    }
}
