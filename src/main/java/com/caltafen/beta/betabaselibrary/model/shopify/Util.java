package com.caltafen.beta.betabaselibrary.model.shopify;

/**
 * Argument checks of the shop's value classes.
 */
final class Util {

  private Util() {
  }

  /** Returns reference, or throws NullPointerException with message when it is null. */
  static <T> T checkNotNull(T reference, String message) {
    if (reference == null) {
      throw new NullPointerException(message);
    }
    return reference;
  }

  /** Returns value, or throws IllegalArgumentException with message when it is null, empty or whitespace. */
  static String checkNotBlank(String value, String message) {
    if (value == null || value.trim().isEmpty()) {
      throw new IllegalArgumentException(message);
    }
    return value;
  }
}
