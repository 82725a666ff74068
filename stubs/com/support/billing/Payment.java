/* Stand-in for a store's billing service (payment type "billing"): it answers unpaid, unless a
 * test's own call to setPaid has marked the product paid. */
package com.support.billing;

import android.app.Activity;
import android.content.Intent;

import com.support.google.SdkConfig;
import com.support.google.payment.PaymentListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Payment implements com.support.google.payment.Payment {
    private static final Set<Integer> paid = new HashSet<>();
    private final Map<Integer, PaymentProduct> products = new LinkedHashMap<>();
    private boolean ready;

    /** For tests only: what the store holds as paid. */
    public static synchronized void setPaid(int id, boolean isPaid) {
        if (isPaid) {
            paid.add(id);
        } else {
            paid.remove(id);
        }
    }

    private static synchronized boolean isPaid(int id) {
        return paid.contains(id);
    }

    @Override
    public void init(Activity activity, SdkConfig.PaymentConfig config, PaymentListener listener) {
        for (PaymentProduct product : config.products) {
            products.put(product.id, product);
        }
        ready = true;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public PaymentProduct getProduct(int id) {
        return products.get(id);
    }

    @Override
    public String getInfoJson() {
        JSONObject info = new JSONObject();
        try {
            for (PaymentProduct product : products.values()) {
                info.put(String.valueOf(product.id), new JSONObject().put("sku", product.sku).put("price", product.price));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    @Override
    public void pay(int id, PaymentListener listener) {
        if (ready && products.containsKey(id) && isPaid(id)) {
            listener.onPaymentSuccess(id);
        } else {
            listener.onPaymentFail(id);
        }
    }

    @Override
    public void query(int extraFlag, PaymentListener listener) {
        boolean any = false;
        for (int id : products.keySet()) {
            if (ready && isPaid(id)) {
                listener.onPaymentSuccess(id);
                any = true;
            }
        }
        if (!any) {
            listener.onPaymentFail(extraFlag);
        }
    }

    /** Every answer is given at once, so nothing waits for the Activity. */
    @Override
    public void onResume(Activity activity) {
    }

    /** No store screen is opened, so no result comes back. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void close() {
        ready = false;
    }
}
