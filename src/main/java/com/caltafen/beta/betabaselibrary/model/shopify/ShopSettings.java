/*
 * An empty final class with no fields or methods.
 */
package com.caltafen.beta.betabaselibrary.model.shopify;

public final class ShopSettings {
}
