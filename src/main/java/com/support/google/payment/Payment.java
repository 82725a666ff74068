/*
 * Defines a store billing client: init with the payment config and a listener, then isReady,
 * product lookup, pay and query, with onResume and onActivityResult forwarded from the host
 * Activity and close ending it. Results reach a PaymentListener by product id, and PaymentProduct
 * carries each configured product.
 */
package com.support.google.payment;

import android.app.Activity;
import android.content.Intent;

import com.support.google.SdkConfig;

/**
 * A store's billing client, loaded by PaymentManager as com.support.TYPE.Payment.
 */
public interface Payment {
    void init(Activity activity, SdkConfig.PaymentConfig config, PaymentListener listener);

    boolean isReady();

    PaymentProduct getProduct(int id);

    /** The products as a JSON object keyed by id. */
    String getInfoJson();

    void pay(int id, PaymentListener listener);

    /** Reports each product that is paid for, or fails with extraFlag when none is. */
    void query(int extraFlag, PaymentListener listener);

    void onResume(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void close();

    /** A product of the config: the host's id, the store's sku and its price. */
    class PaymentProduct {
        public final int id;
        public final String sku;
        /**
         * Kept as display text from the config, such as "$2.99".
         */
        public final String price;

        public PaymentProduct(int id, String sku, String price) {
            this.id = id;
            this.sku = sku;
            this.price = price;
        }
    }
}
