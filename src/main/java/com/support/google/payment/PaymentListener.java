/*
 * Hears pay and query outcomes: a product id, or a failed query's flag.
 */
package com.support.google.payment;

public interface PaymentListener {
    void onPaymentSuccess(int id);

    void onPaymentFail(int id);
}
