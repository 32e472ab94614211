/*
 * Drives the SDK end to end from a Robolectric Activity test. It starts VendorServer, opens login,
 * sends the register and login events, requests a payment and taps a pay button. It then shows and
 * closes each ad kind and the exit dialog, and finally prints how many register, login and
 * recharge reports the server holds. Each SDK call is followed by run(), which advances the main
 * looper and real time so UI posts and background requests can finish before the next step looks
 * for a dialog. The callbacks only print, so the printed lines are the result.
 */
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.brivalin.comm.XoLoginCallBack;
import com.jaldenor.common.XoAdSdk;
import com.jaldenor.common.listener.ExitOutListener;
import com.jaldenor.common.tools.PubUtils;
import com.jallatro.sdk.login.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.VendorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game's Activity using the SDK, under Robolectric (the Android host here) and against the server
 * stand-in. Run with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // The server starts before any SDK call so the requests made during login and pay have a
        // listener, and it is stopped only after the report counts are read.
        VendorServer server = VendorServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XoAdSdk sdk = XoAdSdk.getInstance(game);

        sdk.showLogin(new XoLoginCallBack() {
            public void loginSuccess(UserBean bean) {
                System.out.println("login: success, user id " + bean.getUserId());
            }

            public void loginFail(String msg) {
                System.out.println("login: failed, " + msg);
            }
        }, true);
        // Thirty rounds of run, three seconds in all, between showing login and sending the role
        // events.
        run(3000);
        // Register, then login, for the same role, channel and server; the two methods take those
        // arguments in different orders.
        sdk.subRegisterEvent("role1", "channel1", "server1");
        sdk.subLoginEvent("channel1", "server1", "role1");

        sdk.reuqrstPaytype(600, "60 gems", "order" + System.currentTimeMillis(), "gem60",
                (requestCode, resultCode, message, orderID, payType) ->
                        System.out.println("pay: " + resultCode + " " + message + " (" + payType + ")"));
        run(3000);
        // The pay dialog is the latest shown Dialog at this point, and click finds alipay_button
        // in it by resource name.
        click(ShadowDialog.getLatestDialog(), "alipay_button");
        run(3000);

        sdk.showSplash(code -> System.out.println("splash: complete(" + code + ")"));
        run(4000);
        sdk.showBannerAd(code -> System.out.println("banner: complete(" + code + ")"), 0);
        run(500);
        // The banner is read back from the application shadow's latest PopupWindow, not from a
        // Dialog.
        System.out.println("banner: showing " + shadowOf(game.getApplication()).getLatestPopupWindow().isShowing());
        sdk.closeBannerAd();
        sdk.showInteractionAd(code -> System.out.println("interstitial: complete(" + code + ")"));
        run(500);
        // The interstitial and video dialogs are closed by hand; the test taps nothing inside
        // them.
        ShadowDialog.getLatestDialog().dismiss();
        sdk.showVideoAd(code -> System.out.println("video: complete(" + code + ")"), true);
        run(500);
        ShadowDialog.getLatestDialog().dismiss();
        sdk.showExitOut(new ExitOutListener() {
            public void exit(int code) {
                System.out.println("exit dialog: exit(" + code + ")");
            }

            public void cancel(int code) {
                System.out.println("exit dialog: cancel(" + code + ")");
            }
        });
        run(500);
        click(ShadowDialog.getLatestDialog(), "btn_cannel");
        run(500);

        XoAdSdk.setEvent("level_up");
        XoAdSdk.onPause(game);
        XoAdSdk.onResume(game);
        run(1000);
        for (String kind : new String[] {"register", "login", "recharge"}) {
            // Counts what VendorServer received of each kind, read after the final one-second
            // wait.
            System.out.println("server received " + kind + " reports: " + server.reports(kind).size());
        }
        server.stop();
    }

    /**
     * Resolves the id by name in the package of the dialog's context; if the name is not in the
     * dialog's view, findViewById gives null and the click throws.
     */
    private static void click(Dialog dialog, String id) {
        dialog.findViewById(PubUtils.getIdentifier(dialog.getContext(), id, "id")).performClick();
    }

    /** Lets the main looper and the SDK's background work run for a while. */
    private static void run(long millis) throws InterruptedException {
        // Each round idles the main looper for 100 ms of shadow time and sleeps for 100 ms of real
        // time, so run(500) makes five rounds and the sleep gives other threads time while the
        // looper drains.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
