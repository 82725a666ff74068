/*
 * Wraps the single Payment implementation named by SdkConfig's payment type and forwards each call
 * to it. init must run first: it builds the class name from the type, creates the class by
 * reflection and initializes it, and any failure is only logged. Until a payment exists, getters
 * return null, "{}" or false, and pay and query report failure to the listener at once.
 */
package com.support.google.payment;

import android.app.Activity;
import android.content.Intent;

import com.android.common.SdkLog;
import com.support.google.SdkConfig;

public class PaymentManager {
    private Payment payment;

    public Payment.PaymentProduct getProduct(int id) {
        if (payment != null) {
            return payment.getProduct(id);
        }
        return null;
    }

    public void close() {
        if (payment != null) {
            payment.close();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payment != null) {
            payment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Without a payment, failure is reported synchronously with the same id, so listener must not
     * be null.
     */
    public void pay(int id, PaymentListener listener) {
        if (payment != null) {
            payment.pay(id, listener);
        } else {
            listener.onPaymentFail(id);
        }
    }

    public void onResume(Activity activity) {
        if (payment != null) {
            payment.onResume(activity);
        }
    }

    public void init(Activity activity, PaymentListener listener) {
        try {
            String cls = SdkConfig.getInstance().payment.type;
            if (cls != null) {
                // The type fills the package segment, so type "x" gives "com.support.x.Payment"; a
                // null type leaves payment unset with no log.
                cls = String.format("com.support.%s.Payment", cls);
                SdkLog.log("Payment#create " + cls);

                payment = Class.forName(cls).asSubclass(Payment.class).newInstance();
                payment.init(activity, SdkConfig.getInstance().payment, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.log("Payment#fails " + e.getMessage());
        }
    }

    public String getInfoJson() {
        if (payment != null) {
            return payment.getInfoJson();
        }
        return "{}";
    }

    public void query(int extraFlag, PaymentListener listener) {
        if (payment != null) {
            payment.query(extraFlag, listener);
        } else {
            // The failure callback receives extraFlag in place of a product id.
            listener.onPaymentFail(extraFlag);
        }
    }

    public boolean isReady() {
        // False whenever init has not created a payment.
        return payment != null && payment.isReady();
    }
}
