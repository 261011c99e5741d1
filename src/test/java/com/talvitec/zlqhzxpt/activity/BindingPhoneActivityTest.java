/*
 * Drives the phone-binding screen with a fresh openid. Sending a code decides whether the password
 * block is shown: it is hidden for a known phone and visible for a new one. A new phone binds with
 * a password and opens the profile page, and afterwards that same phone binds without one.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.view.View;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindingPhoneActivityTest extends AccountTestCase {

    private static BindingPhoneActivity bindScreen() {
        // The nanoTime suffix gives every screen an openid that no earlier screen has bound.
        Intent intent = new Intent().putExtra("openid", "wx-i4-" + System.nanoTime());
        return open(BindingPhoneActivity.class, intent);
    }

    /** isReg hides the password for a known phone, shows it for a new one (then known). */
    @Test
    public void newPhoneNeedsAPasswordKnownPhoneBindsWithoutOne() {
        BindingPhoneActivity known = bindScreen();
        type(known, R.id.phoneEdit, "13800000000");
        tapFor(known, R.id.sendCodeTxt, "发送成功");
        assertEquals(View.GONE, known.findViewById(R.id.PSDView).getVisibility());

        BindingPhoneActivity bind = bindScreen();
        String phone = newPhone();
        type(bind, R.id.phoneEdit, phone);
        tapFor(bind, R.id.sendCodeTxt, "发送成功");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.PSDView).getVisibility());
        // The type-3 code is fetched after the screen's own send, so it replaces that code and is
        // the one that must be entered.
        type(bind, R.id.codeEdit, code(phone, "3"));
        type(bind, R.id.psdEdit, "pw1234");
        tapFor(bind, R.id.registerTxt, "绑定成功");
        // Waits until the next screen has started, then checks that the binding screen is
        // finishing and that a token was stored.
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertTrue(bind.isFinishing());
        String first = SharePreUtil.get("tokenId");
        assertFalse(first.isEmpty());
        Intent profile = shadowOf(bind).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("完善信息", profile.getStringExtra("title"));

        BindingPhoneActivity again = bindScreen();
        type(again, R.id.phoneEdit, phone);
        tapFor(again, R.id.sendCodeTxt, "发送成功");
        assertEquals(View.GONE, again.findViewById(R.id.PSDView).getVisibility());
        type(again, R.id.codeEdit, code(phone, "3"));
        again.findViewById(R.id.registerTxt).performClick();
        waitFor(again::isFinishing);
        // The second binding of the now known phone stores a token that differs from the first.
        assertNotEquals(first, SharePreUtil.get("tokenId"));
    }
}
