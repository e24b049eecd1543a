// Stands in for the shop's checkout billing service (the payment of a cart at checkout), which
// cannot be had here. It takes every payment request and answers it unpaid; nothing in the app can
// make it answer otherwise (only a Gateway written among the tests may, installed with setGateway).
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

    /** Decides whether a payment goes through; the stand-in's own one never does. */
    public interface Gateway {
        boolean pays(String checkoutId, BigDecimal amount);
    }

    private static final Gateway UNPAID = (checkoutId, amount) -> false;
    private static volatile Gateway gateway = UNPAID;

    private CheckoutBilling() {
    }

    /** Puts a gateway in place of the unpaid one; null puts the unpaid one back. */
    public static void setGateway(Gateway newGateway) {
        gateway = newGateway == null ? UNPAID : newGateway;
    }

    /**
     * Asks for the payment of a checkout. The answer comes to the callback, on the calling thread:
     * unpaid, with the reason, unless an installed gateway pays it.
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
        if (gateway.pays(checkoutId, amount)) {
            callback.onPaymentResult(new PaymentResult(paymentId, true, null));
        } else {
            callback.onPaymentResult(new PaymentResult(paymentId, false,
                    "The payment was declined: no billing service is available"));
        }
    }
}
