/*
 * Base for the Robolectric tests. It runs one server per test class, and before each test it
 * clears the SDK's static singletons, builds a fresh host activity, and starts XoAdSdk on it. It
 * also gives the tests helpers that idle the main looper, poll until a condition holds, log in
 * silently, fetch the latest dialog, and read the tracking log. The background requests answer
 * through the main looper, so the tests have to drive that looper themselves.
 */
package com.jaldenor.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.brivalin.comm.XoLoginCallBack;
import com.brivalin.comm.XoPayParam;
import com.brivalin.comm.XoSdk;
import com.jallatro.sdk.login.UserBean;
import com.jallatro.pay.Payment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.VendorServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in, builds a host Activity and the SDK as a game does. The SDK's singletons
 * outlive a test, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Shared by every test in a class; EventsTest stops and restarts it.
     */
    protected static VendorServer server;
    protected Activity activity;
    protected XoAdSdk sdk;
    /**
     * Filled by the tests' callbacks; a new list per test, because JUnit makes a new instance for
     * each test.
     */
    protected final List<String> answers = new ArrayList<String>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = VendorServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startSdk() {
        // Clears each static instance, so getInstance below builds new ones and no state leaks
        // between tests.
        XoAdSdk.instance = null;
        XoSdk.instance = null;
        XoSdk.dbHelper = null;
        Payment.instance = null;
        Payment.gwweiXinInstance = null;
        com.jaldenor.common.Tracking.TrackingIO.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = XoAdSdk.getInstance(activity);
        // Clears the account and role id, so no test starts logged in.
        XoSdk.instance.set_accountid(null);
        XoPayParam.set_roleid(null);
        // Runs the work that starting the SDK posts to the main looper.
        idle();
    }

    /**
     * Runs every task now queued on the main looper, without advancing its clock.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background threads answer, until done holds (at most 15 s). */
    protected static void waitFor(BooleanSupplier done) {
        // 750 rounds of 20 ms is 15 s, idling the looper on each round so that posted answers are
        // delivered.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle, then the check, which fails with "timed out" if the condition still
        // doesn't hold.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    protected void waitForAnswers(int n) {
        waitFor(() -> answers.size() >= n);
    }

    /** Silent login, as a game does before its role events; answers the user id. */
    protected String login() {
        // An array, so the anonymous callback can set the result. A failure is also stored, so
        // waitFor ends either way.
        final String[] id = new String[1];
        sdk.showLogin(new XoLoginCallBack() {
            public void loginSuccess(UserBean bean) {
                id[0] = bean.getUserId();
            }

            public void loginFail(String msg) {
                id[0] = "fail: " + msg;
            }
        }, true);
        waitFor(() -> id[0] != null);
        return id[0];
    }

    protected static Dialog shownDialog() {
        // The latest dialog, which may already be dismissed; tests check isShowing when that
        // matters.
        return ShadowDialog.getLatestDialog();
    }

    protected static String trackingLog() {
        // Joins the "Tracking" messages, each followed by a newline; the endsWith and split
        // assertions rely on that newline.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracking")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
