/*
 * Checks payment from the choose dialog opened by reuqrstPaytype, through the weixin and alipay
 * buttons. It also checks the answers for repeated, cancelled, reused, malformed and offline
 * requests. Each answer is recorded as the result code, message, order id and pay type. A
 * successful payment is also checked for its recharge report on the server and its tracking line.
 * The sleeps between requests get past the SDK's guard against repeated requests.
 */
package com.jaldenor.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivalin.comm.XoCallBack;
import com.jaldenor.common.tools.PubUtils;
import com.jallatro.pay.gwweixin.ui.PayInterfaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying by WeChat H5 and by Alipay from the choose dialog, and the pay errors. */
public class PayTest extends SdkTestBase {
    /**
     * The four parts are joined with spaces, so an empty order id shows as two spaces, as in the
     * cancel answer.
     */
    private final XoCallBack payCallBack = (requestCode, resultCode, message, orderID, payType) ->
            answers.add(resultCode + " " + message + " " + orderID + " " + payType);

    private Dialog chooseDialog(String orderId) {
        // The amount 600 is shown as 6.0, so it is handled as hundredths of the unit.
        sdk.reuqrstPaytype(600, "60 gems", orderId, "gem60", payCallBack);
        // The dialog appears only after background work, so this waits until the latest dialog is
        // showing.
        waitFor(() -> shownDialog() != null && shownDialog().isShowing());
        return shownDialog();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(PubUtils.getIdentifier(dialog.getContext(), id, "id")).performClick();
    }

    @Test
    public void weChatPaysThroughThePageAndTheOrderQuery() {
        login();
        Dialog dialog = chooseDialog("wx1");
        TextView price = dialog.findViewById(PubUtils.getIdentifier(activity, "productP", "id"));
        assertEquals("商品金额：6.0 元", price.getText().toString());
        // The order is marked paid before the click, so the order query that follows finds it
        // paid.
        server.markPaid("wx1");
        click(dialog, "weixin_button");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The page is started with the order id as "mhtOrderNo".
        assertEquals("wx1", started.getStringExtra("mhtOrderNo"));
        // Pausing and resuming the page is what makes the order query run; the page then finishes
        // and answers 0.
        PayInterfaceActivity page = Robolectric.buildActivity(PayInterfaceActivity.class, started)
                .setup().pause().resume().get();
        waitForAnswers(1);
        assertTrue(page.isFinishing());
        assertEquals("0 支付成功 wx1 gweixin", answers.get(0));
        // A successful payment also sends a recharge report carrying the order id.
        waitFor(() -> server.reports("recharge").stream().anyMatch(r -> r.contains("\"orderid\":\"wx1\"")));
        assertTrue(trackingLog().contains("setPayment: "));
    }

    @Test
    public void alipayAnswersUnpaidUntilPaid() throws Exception {
        login();
        click(chooseDialog("ali1"), "alipay_button");
        waitForAnswers(1);
        // Without a paid result from PayTask, the answer has code 2 with the unpaid message.
        assertEquals("2 支付结果确认中 ali1 alipay", answers.get(0));
        Thread.sleep(1600);
        // From here on PayTask reports the payment as paid, so the next order answers 0.
        PayTask.setPaidForTest(true);
        click(chooseDialog("ali2"), "alipay_button");
        waitForAnswers(2);
        assertEquals("0 支付成功 ali2 alipay", answers.get(1));
        waitFor(() -> server.reports("recharge").stream().anyMatch(r -> r.contains("\"orderid\":\"ali2\"")));
    }

    @Test
    public void payErrorsAnswerTheirMessages() throws Exception {
        Dialog dialog = chooseDialog("e1");
        // A second request while the first dialog is open is refused at once with code 2; this is
        // answer 0.
        sdk.reuqrstPaytype(600, "60 gems", "e2", "gem60", payCallBack);
        // Closing and then confirming gives -2, with an empty order id and pay type "xo".
        click(dialog, "xo_buy_close");
        click(shownDialog(), "exit_confirm");
        Thread.sleep(1600);
        // Order id e1 was already used, so creating the order fails.
        sdk.reuqrstPaytype(600, "60 gems", "e1", "gem60", payCallBack);
        waitForAnswers(3);
        Thread.sleep(1600);
        // A 96-character order id is refused with a message that begins with the id.
        sdk.reuqrstPaytype(600, "60 gems", "9".repeat(96), "gem60", payCallBack);
        waitForAnswers(4);
        Thread.sleep(1600);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails before any order is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.reuqrstPaytype(600, "60 gems", "e3", "gem60", payCallBack);
        waitForAnswers(5);
        assertEquals("2 操作太频繁。 e2 alipay", answers.get(0));
        assertEquals("-2 取消支付  xo", answers.get(1));
        assertEquals("2 订单创建失败，请重新支付。 e1 alipay", answers.get(2));
        assertTrue(answers.get(3).startsWith("2 订单号异常 999"));
        assertEquals("2 网络连接失败，请检查网络后重新支付。 e3 alipay", answers.get(4));
    }
}
