/*
 * Checks login through LoginActivity, the later login with the saved account, silent login with
 * the device account, and registration. The SDK starts LoginActivity with an intent that
 * Robolectric only records, so the tests build that screen themselves, fill its fields, and click
 * its buttons. Answers arrive from background requests, so each step waits for them. The sleeps
 * let each new request pass the SDK's guard against repeated calls.
 */
package com.jaldenor.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brivalin.comm.XoLoginCallBack;
import com.brivalin.comm.XoRegistCallBack;
import com.brivalin.comm.XoSdk;
import com.jaldenor.common.tools.PubUtils;
import com.jallatro.sdk.login.LoginActivity;
import com.jallatro.sdk.login.LoginJallaTro;
import com.jallatro.sdk.login.UserBean;
import com.jallatro.sdk.login.helper.PhoneUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login on the screen and by the saved account, silent login, registration. */
public class LoginTest extends SdkTestBase {
    /**
     * Records each answer as "ok" plus the user id or "fail" plus the message, so later logins can
     * be compared with earlier ones.
     */
    private final XoLoginCallBack loginCallBack = new XoLoginCallBack() {
        public void loginSuccess(UserBean bean) {
            answers.add("ok " + bean.getUserId());
        }

        public void loginFail(String msg) {
            answers.add("fail " + msg);
        }
    };

    /**
     * Takes the intent that was started last, checks that it targets LoginActivity, and builds
     * that screen from it.
     */
    private Activity openedScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills the account and password fields, then clicks the button with the given resource name.
     */
    private static void submit(Activity screen, String account, String pwd, String button) {
        ((EditText) screen.findViewById(PubUtils.getIdentifier(screen, "jallatro_account", "id"))).setText(account);
        ((EditText) screen.findViewById(PubUtils.getIdentifier(screen, "jallatro_pwd", "id"))).setText(pwd);
        screen.findViewById(PubUtils.getIdentifier(screen, button, "id")).performClick();
    }

    @Test
    public void screenLoginIsSavedAndTheNextLoginNeedsNoScreen() throws Exception {
        // Registers the account directly on the server, so the screen login has an account to
        // match.
        PubUtils.doPost(LoginJallaTro.REGIST_URL, "application/x-www-form-urlencoded", "account=player1&pwd=secret");
        sdk.showLogin(loginCallBack, false);
        Activity screen = openedScreen();
        // An empty password is refused on the screen with a toast; no request is sent and no
        // answer is given.
        submit(screen, "player1", "", "jallatro_login_btn");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(screen, "player1", "wrong", "jallatro_login_btn");
        waitForAnswers(1);
        assertEquals("fail 账号或密码错误", answers.get(0));
        // The right password answers ok, closes the screen and saves the account in PhoneUtil.
        submit(screen, "player1", "secret", "jallatro_login_btn");
        waitForAnswers(2);
        assertTrue(answers.get(1).startsWith("ok "));
        assertTrue(screen.isFinishing());
        assertEquals("player1", PhoneUtil.getStringValue(activity, "account", ""));
        // Waits past the repeat guard, so the next showLogin is not refused.
        Thread.sleep(1600);
        sdk.showLogin(loginCallBack, false);
        // This second call comes at once and is refused. The refusal answers before the first
        // call's background login.
        sdk.showLogin(loginCallBack, false);
        waitForAnswers(4);
        // A saved account means a login without a screen, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The login with the saved account gives the same user id as the screen login did.
        assertEquals("[fail 操作太频繁了。。。, " + answers.get(1) + "]", answers.subList(2, 4).toString());
    }

    @Test
    public void silentLoginUsesTheDeviceAccount() {
        // True asks for silent login, which uses the device account and shows no screen.
        sdk.showLogin(loginCallBack, true);
        waitForAnswers(1);
        sdk.showLogin(loginCallBack, true);
        waitForAnswers(2);
        assertTrue(answers.get(0).startsWith("ok "));
        // The same device gets the same user id both times.
        assertEquals(answers.get(0), answers.get(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registrationAnswersSuccessThenRefusesTheSameAccount() throws Exception {
        XoRegistCallBack registCallBack = new XoRegistCallBack() {
            public void registSuccess() {
                answers.add("registered");
            }

            public void registFail(String msg) {
                answers.add("fail " + msg);
            }
        };
        XoSdk.getInstance(activity).showRegistView(registCallBack);
        submit(openedScreen(), "player2", "pw2", "jallatro_regist_btn");
        waitForAnswers(1);
        // Waits past the repeat guard before the second registration.
        Thread.sleep(1600);
        XoSdk.getInstance(activity).showRegistView(registCallBack);
        submit(openedScreen(), "player2", "pw2", "jallatro_regist_btn");
        waitForAnswers(2);
        // The second registration of the same account fails with the server's message.
        assertEquals("[registered, fail 账号已存在]", answers.toString());
    }
}
