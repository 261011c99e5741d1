/*
 * Runs a registration from the login screen: it requests a code, follows the 60-second resend
 * countdown, has a wrong code refused and then registers with the right one. Afterwards both
 * screens finish, a session is stored and the profile page opens with its skip button.
 */
package com.talvitec.zlqhzxpt.activity;

import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AccountTestCase {

    /** Code and 60 s countdown, a wrong code refused, then account, session, profile page. */
    @Test
    public void registersWithTheCodeAndOpensTheProfilePage() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.toRegisterTxt).performClick();
        // The register screen is opened with the exact intent the login screen started.
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        String phone = newPhone();
        type(register, R.id.phoneEdit, phone);
        TextView send = register.findViewById(R.id.sendCodeTxt);
        tapFor(register, R.id.sendCodeTxt, "发送成功");
        // The send button stays unclickable while the countdown runs.
        waitFor(() -> !send.isClickable());
        if (send.getText().toString().startsWith("60")) {
            later(1000); // the first tick came before any time passed
        }
        // After one second of countdown the label reads 59 s.
        assertEquals("59s后重新获取", send.getText().toString());
        later(60000);
        // Another 60 s ends the countdown, restores the label and makes the button clickable
        // again.
        assertEquals("重新获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        String code = code(phone, "1");
        // The wrong code only has to differ from the real one: 000000 is used unless the real code
        // is 000000, in which case it is 111111.
        type(register, R.id.codeEdit, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.psdEdit, "pw1234");
        tapFor(register, R.id.registerTxt, "验证码错误");
        assertEquals("", SharePreUtil.get("tokenId"));

        type(register, R.id.codeEdit, code);
        // Clears the earlier "验证码错误" toast so only the success toast can satisfy the wait.
        ShadowToast.reset();
        register.findViewById(R.id.registerTxt).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null && "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertFalse(SharePreUtil.get("tokenId").isEmpty());
        // A new account gets level 1, where the existing login user has level 2.
        assertEquals("1", SharePreUtil.get("levelVal"));
        // The profile page is opened from the intent the register screen started.
        WebActivity page = open(WebActivity.class, shadowOf(register).getNextStartedActivity());
        assertEquals("完善信息", ((TextView) page.findViewById(R.id.Nav_title_txt)).getText().toString());
        assertEquals("跳过", ((TextView) page.findViewById(R.id.Nav_right_txt_icon)).getText().toString());
    }
}
