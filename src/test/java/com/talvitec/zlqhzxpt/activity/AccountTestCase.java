package com.talvitec.zlqhzxpt.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Helpers of the account screens' tests. */
public abstract class AccountTestCase extends AppTestCase {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast it leads to. */
    static void tapFor(Activity screen, int id, String toast) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A call's reply data (empty when refused). */
    static JSONObject reply(Consumer<NetCallBack> call) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        call.accept(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject data) {
                reply.set(data);
            }

            @Override
            public void onFailure(String error) {
                reply.set(new JSONObject());
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** A fresh code (it replaces the one sent before). */
    static String code(String phone, String type) {
        return reply(back -> HttpManager.getVerifyCode(phone, type, back)).optString("verifyCode");
    }

    /** A phone number no account has yet. */
    static String newPhone() {
        return "15" + (100000000 + new Random().nextInt(900000000));
    }

    /** A code form's checks: phone, then code, then password. */
    static void checkForm(Activity form, int submit) {
        type(form, R.id.phoneEdit, "1380000000");
        tapFor(form, R.id.sendCodeTxt, "请输入正确的手机号");
        tapFor(form, submit, "请输入正确的手机号");
        type(form, R.id.phoneEdit, newPhone());
        tapFor(form, submit, "请输入验证码");
        type(form, R.id.codeEdit, "123456");
        type(form, R.id.psdEdit, " ");
        tapFor(form, submit, "请输入密码");
    }
}
