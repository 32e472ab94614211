/*
 * Checks smaller rules the SDK relies on: the payment repeat guard, how pay result codes map to
 * callback codes, order-query parsing, pay parameter fallbacks, the report queue's order and
 * deletion, number parsing, and request signing. Each test drives the classes on the host activity
 * that SdkTestBase builds, and asserts on the answers that the shared callback collects.
 */
package com.brivalin.comm;

import com.hm.util.xo.SignUtil;
import com.jaldenor.common.SdkTestBase;
import com.jaldenor.common.tools.PubUtils;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.gwweixin.Constant;
import com.jallatro.pay.gwweixin.bean.PayResultInfo;
import com.jallatro.pay.gwweixin.ui.PayWXInit;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on, grouped by part. */
public class RulesTest extends SdkTestBase {
    /**
     * Synchronized, so answers added from other threads don't race with the assertions that read
     * the list.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Stores each answer as the result code, a space, then the message; the assertions match on
     * this form, for example with the "3 " prefix.
     */
    private final PayCallback callback = (requestCode, resultCode, message, orderID, payType) ->
            results.add(resultCode + " " + message);

    @Test
    public void paymentRefusesARepeatWithinTheInterval() throws InterruptedException {
        // The second call with the same arguments comes straight after the first, inside the
        // interval, so it is answered with code 3.
        Payment payment = Payment.getInstance(activity);
        payment.payByAlipay(1, 600, "gem", "", "order1", callback);
        payment.payByAlipay(1, 600, "gem", "", "order2", callback);
        assertTrue(results.contains("3 计费失败,时间间隔小于1秒！"));
        // A different amount, product and order is refused too: the count of code-3 answers goes
        // from 1 to 2. The guard therefore holds for any payment, not only an identical one.
        payment.payByAlipay(1, 300, "other", "", "order3", callback);
        assertEquals(2, results.stream().filter(r -> r.startsWith("3 ")).count());
        // Sleeps past the interval, so the next payment is let through and the count stays at 2.
        Thread.sleep(1100);
        payment.payByAlipay(1, 300, "other", "", "order4", callback);
        assertEquals(2, results.stream().filter(r -> r.startsWith("3 ")).count());
    }

    @Test
    public void weChatResultCodesMapToCallbackCodes() {
        // A pay call has to come first, so that onPayResult has a callback to answer.
        PayWXInit.getInstance(activity, Payment.getInstance(activity))
                .pay(1, 6f, "gem", "gem", "", "order1", callback);
        // Result codes 1, 0, -1, -2 and 7 become, in the same order, the five entries asserted
        // below. Only code 1 maps to callback code 0; the others each map to code 2 with a message
        // of their own.
        for (int code : new int[] {1, 0, -1, -2, 7}) {
            PayWXInit.onPayResult(Constant.REQUESTCODE, code);
        }
        // A result under Constant.RESULTCODE adds nothing, which is why the list holds only five
        // entries.
        PayWXInit.onPayResult(Constant.RESULTCODE, 1);
        assertEquals("[0 支付成功, 2 处理中, 2 支付失败, 2 支付未完成, 2 支付未完成2]", results.toString());
    }

    @Test
    public void orderQueryAnswerKeepsItsErrorMessage() {
        // A JSON answer keeps its result number and errorMsg as they are.
        PayResultInfo info = PayResultInfo.parse("{\"result\":1,\"errorMsg\":\"签名错误\"}");
        assertEquals(1, info.getResult());
        assertEquals("签名错误", info.getErrorMsg());
        // An answer that isn't JSON still gives a non-empty error message rather than an empty
        // one.
        assertFalse(PayResultInfo.parse("<html>").getErrorMsg().isEmpty());
    }

    @Test
    public void roleIdFallsBackToAccountAndPayTypeMapsToCodes() {
        // While no role id is set, get_roleid falls back to the account id.
        XoSdk.instance.set_accountid("acc1");
        assertEquals("acc1", XoPayParam.get_roleid());
        XoPayParam.set_roleid("role1");
        assertEquals("role1", XoPayParam.get_roleid());
        // Pay type names map to string codes: "alipay" to "1" and "gweixin" to "2".
        XoPayParam.set_payType("alipay");
        assertEquals("1", XoPayParam.get_payType());
        XoPayParam.set_payType("gweixin");
        assertEquals("2", XoPayParam.get_payType());
    }

    @Test
    public void queueListsNewestFirstAndDeletesByBody() {
        // Rows inserted later come first from query; each row keeps both its JSON body and its
        // flag.
        DbHelper db = new DbHelper(activity);
        db.insert("{\"a\":1}", "1");
        db.insert("{\"b\":2}", "2");
        List<DbHelper.DataInfo> rows = db.query();
        assertEquals("{\"b\":2}", rows.get(0).getJson());
        assertEquals("1", rows.get(1).getFlag());
        // The delete matches on the exact body, so only one of the two rows is left.
        db.deleteJson("{\"b\":2}");
        assertEquals(1, db.query().size());
    }

    @Test
    public void parseIntGivesZeroForNonNumbers() {
        // Non-numeric text and null both give 0 instead of throwing an exception.
        assertEquals(12, PubUtils.parseInt("12"));
        assertEquals(0, PubUtils.parseInt("x1"));
        assertEquals(0, PubUtils.parseInt(null));
    }

    @Test
    public void signIgnoresParameterOrderButNotTheKey() {
        // Two maps with the same pairs put in opposite orders; their signatures must match, so
        // signing cannot depend on insertion order.
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("appid", "1");
        a.put("roleid", "r");
        Map<String, String> b = new LinkedHashMap<String, String>();
        b.put("roleid", "r");
        b.put("appid", "1");
        SignUtil.setAppKey("k1");
        String sign = SignUtil.sign(a);
        assertEquals(sign, SignUtil.sign(b));
        // Changing the app key must change the signature of the same parameters.
        SignUtil.setAppKey("k2");
        assertNotEquals(sign, SignUtil.sign(b));
    }
}
