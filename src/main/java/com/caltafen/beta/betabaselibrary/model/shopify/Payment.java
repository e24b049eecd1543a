/*
 * Holds the result of a payment, its id (checked by Util.checkNotBlank), an error message and a
 * ready flag.
 */
package com.caltafen.beta.betabaselibrary.model.shopify;

public final class Payment {

  public final String id;
  public final String errorMessage;
  public final boolean ready;

  public Payment(String id, String errorMessage, boolean ready) {
    this.id = Util.checkNotBlank(id, "id == null");
    this.errorMessage = errorMessage;
    this.ready = ready;
  }

  @Override public String toString() {
    return "Payment{" +
        "id='" + id + '\'' +
        ", errorMessage='" + errorMessage + '\'' +
        ", ready=" + ready +
        '}';
  }

}
