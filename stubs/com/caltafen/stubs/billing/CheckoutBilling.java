// Stands in for the shop's checkout billing service (the payment of a cart at checkout), which
// cannot be had here. It takes every payment request and answers it unpaid; nothing in the app can
// make it answer otherwise (only test code may, through setAnswerPaidForTests).
package com.caltafen.stubs.billing;

import java.math.BigDecimal;
import java.util.UUID;

public final class CheckoutBilling {

    /** The answer to one payment request. */
    public static final class PaymentResult {
        public final String paymentId;
        public final boolean paid;
        public final String errorMessage;

        PaymentResult(String paymentId, boolean paid, String errorMessage) {
            this.paymentId = paymentId;
            this.paid = paid;
            this.errorMessage = errorMessage;
        }
    }

    public interface PaymentCallback {
        void onPaymentResult(PaymentResult result);
    }

    private static volatile boolean answerPaid = false;

    private CheckoutBilling() {
    }

    /** For tests only: makes the following requests answer paid (true) or unpaid (false, the default). */
    public static void setAnswerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Asks for the payment of a checkout. The answer comes to the callback, on the calling thread:
     * unpaid, with the reason, unless a test has set it to answer paid.
     */
    public static void requestPayment(String checkoutId, BigDecimal amount, String promoCode,
                                      PaymentCallback callback) {
        if (checkoutId == null || checkoutId.isEmpty()) {
            throw new IllegalArgumentException("checkoutId is empty");
        }
        if (amount == null || amount.signum() <= 0) {
            callback.onPaymentResult(new PaymentResult("payment-" + UUID.randomUUID(), false,
                    "Nothing to pay"));
            return;
        }
        String paymentId = "payment-" + UUID.randomUUID();
        if (answerPaid) {
            callback.onPaymentResult(new PaymentResult(paymentId, true, null));
        } else {
            callback.onPaymentResult(new PaymentResult(paymentId, false,
                    "The payment was declined: no billing service is available"));
        }
    }
}
