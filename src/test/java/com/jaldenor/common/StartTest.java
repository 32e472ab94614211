/*
 * Exercises the SDK's start-up paths under Robolectric: application start installing the crash
 * handler and SDK instance, tracking initialisation, the device activation report reaching the
 * test server, the debug flag and toast on SDK init, custom events reaching tracking, and crash
 * logs written before the earlier handler runs. The tests use the activity, server and helpers
 * inherited from SdkTestBase.
 */
package com.jaldenor.common;

import com.brivalin.comm.XoPayParam;
import com.brivalin.comm.XoSdk;
import com.jaldenor.common.Tracking.TrackingIO;
import com.jallatro.tools.CrashHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Start, device activation, init and debug, custom event, crash log. */
public class StartTest extends SdkTestBase {

    @Test
    public void startInitsSdkTrackingAndCrashHandlerAndRegistersOnce() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AdApplication);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(XoSdk.instance);
        // Clearing the cached instance makes getInstance build TrackingIO again, and the log
        // checks below look at that run.
        TrackingIO.instance = null;
        TrackingIO.getInstance(activity);
        String log = trackingLog();
        assertTrue(log, log.startsWith("initWithKeyAndChannelId: sample_tracking_key,app1001\n"));
        // A limit of -1 keeps trailing empty pieces, so pieces minus one counts occurrences even
        // at the log's end; "a X b X " split on "X " gives 3 pieces, so 2.
        assertEquals(log, 1, log.split("setRegisterWithAccountID: ", -1).length - 1);
        assertEquals(log, 2, log.split("setLoginSuccessBusiness: ", -1).length - 1);
    }

    @Test
    public void deviceInitSendsActivationReport() throws Exception {
        XoSdk.DeviceInit(activity);
        // The report is sent off the test thread, so the test polls the server before reading it.
        waitFor(() -> !server.reports("deviceInit").isEmpty());
        JSONObject body = new JSONObject(server.reports("deviceInit").get(0));
        assertEquals("app1001", body.getString("appid"));
        assertEquals("game2001", body.getString("gameid"));
        assertFalse(body.getString("sign").isEmpty());
    }

    @Test
    public void sdkInitRefusesEmptyKeyAndDebugShowsToast() {
        XoAdSdk.setDebug(true);
        XoSdk xo = XoSdk.getInstance(activity);
        xo.onSdkInit("", true);
        // Runs posted main-looper work, such as a toast, before the checks.
        idle();
        assertEquals("1", XoPayParam.get_testflag());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("参数值不对", ShadowLog.getLogsForTag("XLog").get(0).msg);
        // A non-empty key sets the flag to "0" and, with debug on, shows the toast.
        xo.onSdkInit("key", true);
        idle();
        assertEquals("0", XoPayParam.get_testflag());
        assertEquals("提醒：当前SDK处于DeBug模式。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setEventGoesToTracking() {
        XoAdSdk.setEvent("my_event");
        // endsWith requires the event to be the latest tracking call.
        assertTrue(trackingLog().endsWith("setEvent: my_event\n"));
    }

    @Test
    public void crashIsLoggedThenHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<Throwable>();
        // Installed before init, so CrashHandler passes crashes on to this recorder.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CrashHandler.getInstance().init(activity);
        RuntimeException boom = new RuntimeException("boom");
        // Calling the handler directly keeps the test thread alive.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertEquals(List.of(boom), handedOn);
        File[] logs = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // The log starts with the device model, has sdk and version lines, then the stack trace.
        assertTrue(text, text.startsWith("model=") && text.contains("\nsdk=35\nversion=1\n")
                && text.contains("java.lang.RuntimeException: boom\n\tat "));
    }
}
