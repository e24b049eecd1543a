/*
 * An unchecked exception that carries only the message it is given.
 */
package com.caltafen.beta.betabaselibrary.model.shopify;

public final class UserMessageError extends RuntimeException {

  public UserMessageError(String message) {
    super(message);
  }
}
