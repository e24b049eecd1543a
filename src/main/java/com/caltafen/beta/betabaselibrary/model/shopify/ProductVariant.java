/*
 * Describes one purchasable variant of a product, with its price, image, SKU, vendor and the title
 * and handle of the product it belongs to. toCartItem turns a variant into the CartItem that Cart
 * stores under this variant's id.
 */
package com.caltafen.beta.betabaselibrary.model.shopify;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class ProductVariant {

  public final String id;
  public final String productId;
  public final String productTitle;
  public final String title;
  public final String image;
  public final BigDecimal price;
  public final String productHandle;
  public final String productVariantSku;
  public final String vendorName;
  /**
   * Private and with no getter, so in this code it leaves the class only through toCartItem.
   */
  private final String netSuiteProductId;
  public final String netSuiteVendorId;

  public ProductVariant(String id, String productId, String productTitle, String title,
                        String image, BigDecimal price, String productHandle, String productVariantSku,
                        String vendorName, String netSuiteProductId, String netSuiteVendorId) {
    this.id = Util.checkNotNull(id, "id == null");
    this.productId = Util.checkNotNull(productId, "id == null");
    this.productTitle = Util.checkNotNull(productTitle, "productTitle == null");
    this.title = Util.checkNotNull(title, "title == null");
    this.image = image;
    // The price is not checked, and Cart.totalPrice multiplies it, so a CartItem made from a
    // variant with a null price cannot be summed.
    this.price = price;
    this.productHandle = productHandle;
    this.productVariantSku = productVariantSku;
    this.vendorName = vendorName;
    this.netSuiteProductId = netSuiteProductId;
    this.netSuiteVendorId = netSuiteVendorId;
  }

  @Override
  public String toString() {
    return title;
  }

  public CartItem toCartItem(List<ProductVariant> variants) {
    // The variant's id becomes the CartItem's second argument, which Cart reads back as
    // productVariantId. A new empty ArrayList fills the sixth argument, and the given variants
    // list is passed on as it is.
    return new CartItem(productId, id, productTitle, title, price, new ArrayList<>(), image, variants, productHandle, productVariantSku, vendorName, netSuiteProductId, netSuiteVendorId);
  }

  public String getProductId() {
    return productId;
  }

  public String getProductHandle() {
    return productHandle;
  }

  public String getProductVariantSku() {
    return productVariantSku;
  }
}
