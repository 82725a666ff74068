/*
 * Tests PaymentManager with the billing store and with an unknown store type: start parses a
 * two-product payment config, then calls init and onResume on a fresh Activity. Each callback is
 * appended to events as text, so one comparison checks every outcome and its order.
 */
package com.support.google.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.support.google.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    private final List<String> events = new ArrayList<>();
    private final PaymentListener listener = new PaymentListener() {
        public void onPaymentSuccess(int id) { events.add("paid " + id); }
        public void onPaymentFail(int id) { events.add("unpaid " + id); }
    };

    /**
     * The type picks the store class, so "billing" uses com.support.billing.Payment, whose static
     * setPaid the first test flips.
     */
    private PaymentManager start(String type) throws Exception {
        SdkConfig.getInstance().parse("{\"payment\": {\"type\": \"" + type + "\", \"products\": "
                + "[{\"id\": 1, \"sku\": \"coins\", \"price\": \"$0.99\"}, {\"id\": 2, \"sku\": \"no_ads\", \"price\": \"$2.99\"}]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentManager payment = new PaymentManager();
        payment.init(activity, listener);
        payment.onResume(activity);
        return payment;
    }

    @Test
    public void billingDescribesItsProductsAndAnswersUnpaidUnlessSetPaid() throws Exception {
        PaymentManager payment = start("billing");
        assertTrue(payment.isReady());
        assertEquals("coins", payment.getProduct(1).sku);
        assertEquals("$2.99", new JSONObject(payment.getInfoJson()).getJSONObject("2").getString("price"));
        payment.pay(1, listener);
        payment.query(7, listener);
        // Set back to false before the test ends, so no later test sees product 2 paid.
        com.support.billing.Payment.setPaid(2, true);
        payment.pay(2, listener);
        payment.query(7, listener);
        com.support.billing.Payment.setPaid(2, false);
        payment.close();
        assertFalse(payment.isReady());
        payment.pay(1, listener);
        // Trace: pay 1 is unpaid, the empty query is unpaid 7, pay 2 is paid, the query then finds
        // 2 paid, and pay after close is unpaid 1.
        assertEquals(List.of("unpaid 1", "unpaid 7", "paid 2", "paid 2", "unpaid 1"), events);
    }

    @Test
    public void anUnknownTypeLeavesPaymentNotReady() throws Exception {
        PaymentManager payment = start("nothing");
        // With no client there is no product and the JSON object is empty, and pay and query fail
        // with the id or flag passed.
        assertFalse(payment.isReady());
        assertNull(payment.getProduct(1));
        assertEquals("{}", payment.getInfoJson());
        payment.pay(1, listener);
        payment.query(3, listener);
        assertEquals(List.of("unpaid 1", "unpaid 3"), events);
    }
}
