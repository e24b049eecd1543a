package com.caltafen.beta.betabaselibrary.service.shopify;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.shopify.Cart;

import timber.log.Timber;

/**
 * The shop's session: the reader's cart (kept in LocalUserPreferences by Cart, so it outlives the
 * app) and the promo code a marketplace campaign asked to apply at checkout.
 */
public class ShopifyService {

  private static ShopifyService instance;

  private Cart cart;
  private String desiredPromoCode;

  private ShopifyService() {
  }

  public static synchronized ShopifyService getInstance() {
    if (instance == null) {
      instance = new ShopifyService();
    }
    return instance;
  }

  /** The cart, loaded from the saved items on first use. */
  public synchronized Cart getCart() {
    if (cart == null) {
      cart = new Cart(BetaBaseApplication.getAppApplicationContext());
    }
    return cart;
  }

  /** A code for checkout to apply; null or blank clears it. */
  public synchronized void setDesiredPromoCode(String promoCode) {
    Timber.d("ShopifyService:: desired promo code %s", promoCode);
    desiredPromoCode = (promoCode == null || promoCode.trim().isEmpty()) ? null : promoCode.trim();
  }

  public synchronized String getDesiredPromoCode() {
    return desiredPromoCode;
  }
}
