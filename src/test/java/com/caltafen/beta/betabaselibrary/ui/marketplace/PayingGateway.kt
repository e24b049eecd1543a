package com.caltafen.beta.betabaselibrary.ui.marketplace

import com.caltafen.stubs.billing.CheckoutBilling
import java.math.BigDecimal

/** The only billing gateway that pays: for tests of a paid checkout. */
class PayingGateway : CheckoutBilling.Gateway {
    override fun pays(checkoutId: String, amount: BigDecimal) = true
}
