/*
 * Keeps the shopping cart as a map from product variant id to CartItem, filled from
 * LocalUserPreferences when the Cart is built. Read methods take the read lock and write methods
 * take the write lock, so totals and copies never see a change that is half done. After each
 * change, and after its write lock is released, updateSavedCartItems hands the map back to
 * LocalUserPreferences and sends a local broadcast carrying the new total quantity.
 */
package com.caltafen.beta.betabaselibrary.model.shopify;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Cart {

  /**
   * Action of the local broadcast sent after each change; receivers read the item count from
   * EXTRA_CART_QUANTITY.
   */
  public static final String INTENT_CART_UPDATED = "intent_cart_updated";
  public static final String EXTRA_CART_QUANTITY = "extra_cart_quantity";

  /**
   * Guards cartItems so that many readers can run at once but a writer runs alone.
   */
  private ReadWriteLock lock = new ReentrantReadWriteLock();

  /**
   * Keyed by productVariantId, so each variant has at most one entry and its count lives in that
   * entry's quantity.
   */
  private final Map<String, CartItem> cartItems;
  private Context context;

  public Cart(Context context) {
    this.context = context;
    cartItems = LocalUserPreferences.getSharedInstance().getCartItems();
  }

  public CartItem findByProductVariantId(String productVariantId) {
    lock.readLock().lock();
    try {
      return cartItems.get(productVariantId);
    } finally {
      lock.readLock().unlock();
    }
  }

  public List<CartItem> cartItems() {
    lock.readLock().lock();
    try {
      // Returns a copy, so callers can iterate it while other threads change the cart.
      return new ArrayList<>(cartItems.values());
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * Sums price times quantity in BigDecimal. Example: 2.50 x 3 plus 1.00 x 1 gives 8.50.
   * An empty cart gives zero.
   */
  public BigDecimal totalPrice() {
    lock.readLock().lock();
    try {
      BigDecimal sum = BigDecimal.ZERO;
      for (CartItem cartItem : cartItems.values()) {
        sum = sum.add(cartItem.price.multiply(BigDecimal.valueOf(cartItem.quantity)));
      }
      return sum;
    } finally {
      lock.readLock().unlock();
    }
  }

  public int totalQuantity() {
    lock.readLock().lock();
    try {
      int sum = 0;
      for (CartItem cartItem : cartItems.values()) {
        sum += cartItem.quantity;
      }
      return sum;
    } finally {
      lock.readLock().unlock();
    }
  }

  public void add(CartItem cartItem) {
    lock.writeLock().lock();
    try {
      // A new variant is stored as given. A variant already in the cart only gains one unit,
      // whatever quantity the argument has, and stops at 99: quantity 98 becomes 99, and later
      // adds leave it at 99 but still save and broadcast.
      CartItem cartItemInCart = cartItems.get(cartItem.productVariantId);
      if (cartItemInCart == null) {
        cartItems.put(cartItem.productVariantId, cartItem);
      } else if (cartItemInCart.quantity < 99) {
        // limit to 99 items of a product only
        cartItems.put(cartItem.productVariantId, cartItemInCart.incrementQuantity(1));
      }
    } finally {
      lock.writeLock().unlock();
      updateSavedCartItems();
    }
  }

  public void remove(CartItem cartItem) {
    lock.writeLock().lock();
    try {
      CartItem cartItemInCart = cartItems.get(cartItem.productVariantId);
      if (cartItemInCart != null) {
        // Takes one unit off. An entry at quantity 1 drops to 0 and is removed at once, so no
        // zero-quantity entries remain.
        cartItemInCart = cartItemInCart.decrementQuantity(1);
        cartItems.put(cartItemInCart.productVariantId, cartItemInCart);
        if (cartItemInCart.quantity == 0) {
          cartItems.remove(cartItem.productVariantId);
        }
      }
    } finally {
      lock.writeLock().unlock();
      updateSavedCartItems();
    }
  }

  public void removeAll(CartItem cartItem) {
    lock.writeLock().lock();
    try {
      CartItem cartItemInCart = cartItems.get(cartItem.productVariantId);
      // Drops the whole entry whatever its quantity; an unknown variant leaves the map unchanged
      // but still saves and broadcasts.
      if (cartItemInCart != null) {
        cartItems.remove(cartItem.productVariantId);
      }
    }
    finally {
      lock.writeLock().unlock();
      updateSavedCartItems();
    }
  }

  public void clear() {
    lock.writeLock().lock();
    try {
      cartItems.clear();
    } finally {
      lock.writeLock().unlock();
      updateSavedCartItems();
    }
  }

  private void updateSavedCartItems() {
    LocalUserPreferences.getSharedInstance().setCartItems(cartItems);
    Intent cartUpdatedIntent = new Intent(INTENT_CART_UPDATED);
    // totalQuantity takes the read lock itself, so the count sent is a consistent sum of the map
    // at that moment.
    cartUpdatedIntent.putExtra(EXTRA_CART_QUANTITY, totalQuantity());
    LocalBroadcastManager.getInstance(context).sendBroadcast(cartUpdatedIntent);
  }

}
