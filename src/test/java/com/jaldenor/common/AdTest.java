/*
 * Drives each ad type through XoAdSdk on the host activity and checks three things: which dialogs
 * or popups show, the codes each passes to the answer callback, and the "Tracking" log lines. An
 * answer of 0 means the ad finished or was closed, and 1 means it failed. Helpers record the
 * answers, remove slot ids from the manifest meta-data to cause a failure, and find the
 * placeholder "AD" view inside an ad container. Most steps idle the main looper so that posted
 * load and show work runs before the assertions.
 */
package com.jaldenor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.RenderFailingAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jaldenor.common.dialog.BannerAdDialog;
import com.jaldenor.common.dialog.SplashDialog;
import com.jaldenor.common.dialog.VideoDialog;
import com.jaldenor.common.listener.ExitOutListener;
import com.jaldenor.common.tools.PubUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Splash, banner, interstitial, rewarded video and exit ads. */
public class AdTest extends SdkTestBase {

    /**
     * Stores the code as a string so that it can be compared with List.of("0") and the like.
     */
    private void answer(int code) {
        answers.add(String.valueOf(code));
    }

    /**
     * Removes a meta-data entry from the app's package info, so the SDK then reads no slot id
     * under that name.
     */
    private void removeSetting(String name) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove(name);
    }

    /**
     * Looks ids up by name through PubUtils.getIdentifier, because the layouts are found by
     * resource name at run time.
     */
    private View find(View root, String id) {
        return root.findViewById(PubUtils.getIdentifier(activity, id, "id"));
    }

    /** The placeholder "AD" view is the only child of the ad container in root. */
    private void assertAdIn(View root) {
        // The SDK puts each loaded ad view into the "express_container" view.
        ViewGroup box = (ViewGroup) find(root, "express_container");
        assertEquals(1, box.getChildCount());
        assertEquals("AD", ((TextView) box.getChildAt(0)).getText().toString());
    }

    /** The latest dialog is the stand-in's plain ad dialog; closing it is the user closing the ad. */
    private void closeShownAd() {
        Dialog ad = shownDialog();
        assertEquals(Dialog.class, ad.getClass());
        assertTrue(ad.isShowing());
        ViewGroup content = ad.findViewById(android.R.id.content);
        assertEquals("AD", ((TextView) content.getChildAt(0)).getText().toString());
        ad.dismiss();
        idle();
    }

    @Test
    public void splashShowsThenCompletesAfterCountdown() {
        // The splash dialog shows at once; the ad itself only appears after idling the looper.
        sdk.showSplash(this::answer);
        Dialog splash = shownDialog();
        assertTrue(splash instanceof SplashDialog);
        idle();
        assertTrue(splash.isShowing());
        assertTrue(trackingLog().endsWith("setEvent: show_splash\n"));
        assertTrue(answers.isEmpty());
        // Advancing the looper by the countdown is what ends the splash, with answer 0. Until then
        // no answer is given, even though the looper has been idled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.COUNTDOWN_MS));
        assertEquals(List.of("0"), answers);
        assertFalse(splash.isShowing());
        assertTrue(trackingLog().endsWith("setEvent: close_splash\n"));
    }

    @Test
    public void splashWithoutSlotIdCompletesWithOne() throws Exception {
        // With no splash slot id the load fails; the splash closes and answers 1 as soon as the
        // looper idles.
        removeSetting("TT_SPLASH_ID");
        sdk.showSplash(this::answer);
        Dialog splash = shownDialog();
        idle();
        assertEquals(List.of("1"), answers);
        assertFalse(splash.isShowing());
    }

    @Test
    public void bannerShowsAtTopThenCloses() {
        // A position of 0 shows the banner in a popup window at the top of the screen.
        sdk.showBannerAd(this::answer, 0);
        idle();
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertAdIn(pop.getContentView());
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) pop.getContentView().getRootView()
                .getLayoutParams()).gravity);
        // Closing hides the popup; banners never call the answer callback, as the empty answers
        // list below confirms.
        sdk.closeBannerAd();
        assertFalse(pop.isShowing());

        // BannerAdDialog built directly with position 1 shows at the bottom. It reuses the SDK's
        // loader.
        BannerAdDialog dialog = new BannerAdDialog(activity, this::answer, sdk.psdk.mTTAdNative, 1);
        dialog.show();
        idle();
        assertAdIn(dialog.getWindow().getDecorView());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        dialog.closeBannerAd();
        assertFalse(dialog.isShowing());
        // Only one show and one close line are logged for the dialog banner, because the popup's
        // lines came earlier.
        assertTrue(trackingLog().endsWith("setEvent: show_banner\nsetEvent: close_banner\n"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void interstitialShowsAndClosingCompletesWithZero() {
        // The interstitial answers only when the user closes it, and then it answers 0.
        sdk.showInteractionAd(this::answer);
        idle();
        closeShownAd();
        assertEquals(List.of("0"), answers);
        assertTrue(trackingLog().endsWith("setEvent: show_Interaction\nsetEvent: close_Interaction\n"));
    }

    @Test
    public void interstitialLoadOrRenderFailureClosesAndCompletesWithOne() {
        // No interstitial slot id gives a load failure: the dialog closes and answers 1.
        removeSetting("TT_INTERACTION_ID");
        sdk.showInteractionAd(this::answer);
        Dialog dialog = shownDialog();
        idle();
        assertFalse(dialog.isShowing());
        // The second attempt loads but fails to render, which also closes the dialog and answers
        // 1.
        sdk.psdk.mTTAdNative = new RenderFailingAdNative(activity);
        sdk.showInteractionAd(this::answer);
        idle();
        assertFalse(shownDialog().isShowing());
        assertEquals(List.of("1", "1"), answers);
    }

    @Test
    public void videoPreloadedAtStartShowsAtOnceAndFalseOnlyLoads() {
        // The video was already loaded while the SDK started, so showing it with true needs no
        // idle before it can be closed.
        sdk.showVideoAd(this::answer, true);
        closeShownAd();
        assertEquals(List.of("0"), answers);
        Dialog closed = shownDialog();
        // With false the SDK only loads the next video: no new dialog appears and no answer is
        // given.
        sdk.showVideoAd(this::answer, false);
        idle();
        assertSame(closed, shownDialog());
        assertEquals(List.of("0"), answers);
    }

    @Test
    public void videoFollowsANewActivityAndIsNotShownAgainOnceClosed() {
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance with another activity makes the video dialog follow that activity; its
        // context wraps the second activity.
        XoAdSdk.getInstance(second).showVideoAd(this::answer, true);
        idle();
        assertSame(second, ((ContextWrapper) shownDialog().getContext()).getBaseContext());
        // The slot id is removed before closing, so the reload that follows the close fails. The
        // next request therefore has no ready video.
        removeSetting("TT_VIDEO_ID");
        closeShownAd();
        // The VideoDialog is not showing and answers 1, after the earlier 0.
        sdk.showVideoAd(this::answer, true);
        idle();
        assertTrue(shownDialog() instanceof VideoDialog);
        assertFalse(shownDialog().isShowing());
        assertEquals(List.of("0", "1"), answers);
    }

    @Test
    public void exitDialogAnswersCancelAndQuit() {
        ExitOutListener listener = new ExitOutListener() {
            public void exit(int code) {
                answers.add("exit" + code);
            }

            public void cancel(int code) {
                answers.add("cancel" + code);
            }
        };
        // Each round opens the exit dialog afresh, because either button closes it; cancel answers
        // cancel(0) and quit answers exit(0).
        for (String button : new String[] {"btn_cannel", "btn_quit"}) {
            sdk.showExitOut(listener);
            Dialog dialog = shownDialog();
            idle();
            View root = dialog.getWindow().getDecorView();
            assertAdIn(root);
            find(root, button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("cancel0", "exit0"), answers);
        assertTrue(trackingLog().contains("setEvent: show_exit\n"));
    }
}
