/*
 * Checks the register and login role events: when each is refused with a toast, when it is
 * reported to the server, and how the tracking log records it. A report made while the server is
 * down goes into XoSdk's database queue. It is sent once the server is back, after an activity
 * pause and resume.
 */
package com.jaldenor.common;

import com.brivalin.comm.XoSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Role events, their reports and tracking, and the queue of unsent reports. */
public class EventsTest extends SdkTestBase {

    @Test
    public void registerEventIsReportedAndTrackedOnce() {
        // An empty role id is refused with a toast instead of being reported.
        sdk.subRegisterEvent("", "ch", "s1");
        idle();
        assertEquals("setAccount 参数不对.", ShadowToast.getTextOfLatestToast());
        // A login has to come first, because the tracking line carries the user id.
        String userId = login();
        int before = server.reports("register").size();
        // The same role registered twice is reported twice, but tracked only once.
        sdk.subRegisterEvent("role1", "ch", "s1");
        sdk.subRegisterEvent("role1", "ch", "s1");
        waitFor(() -> server.reports("register").size() == before + 2);
        assertTrue(server.reports("register").get(before).contains("\"roleid\":\"role1\""));
        // Splitting with limit -1 gives one more piece than there are matches, so the count of
        // tracking lines is length minus 1.
        assertEquals(1, trackingLog().split("setRegisterWithAccountID: " + userId + "\n", -1).length - 1);
    }

    @Test
    public void loginEventNeedsALoginThenIsReportedAndTracked() {
        // Before any login the event is refused with a toast.
        sdk.subLoginEvent("ch", "s1", "role1");
        idle();
        assertEquals("onLogin 参数不对.", ShadowToast.getTextOfLatestToast());
        String userId = login();
        int before = server.reports("login").size();
        sdk.subLoginEvent("ch", "s1", "role1");
        waitFor(() -> server.reports("login").size() == before + 1);
        assertTrue(server.reports("login").get(before).contains("\"accountid\":\"" + userId + "\""));
        assertTrue(trackingLog().contains("setLoginSuccessBusiness: " + userId));
    }

    @Test
    public void reportMadeWhileServerIsDownIsSentOnceItIsBack() throws Exception {
        login();
        int before = server.reports("login").size();
        // With the server down, the report stays as a single row in the queue.
        server.stop();
        sdk.subLoginEvent("ch", "s1", "role1");
        waitFor(() -> queued() == 1);
        // A pause while the server is still down leaves the row queued; the 500 ms sleep gives any
        // resend time to run.
        XoAdSdk.onPause(activity);
        Thread.sleep(500);
        assertEquals(1, queued());
        server.restart();
        // A pause followed by a resume sends the queue once the server is back.
        XoAdSdk.onPause(activity);
        XoAdSdk.onResume(activity);
        waitFor(() -> queued() == 0);
        // The sleep and the final count check that the queued report reached the server exactly
        // once, not twice.
        Thread.sleep(500);
        assertEquals(before + 1, server.reports("login").size());
    }

    /**
     * Counts the queued rows through the cursor from getSelect.
     */
    private static int queued() {
        return XoSdk.dbHelper.getSelect().getCount();
    }
}
