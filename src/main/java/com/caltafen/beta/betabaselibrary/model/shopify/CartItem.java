package com.caltafen.beta.betabaselibrary.model.shopify;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One product variant in the cart, with how many of it. Immutable: a quantity change gives a new
 * item. Stored as JSON (Gson) in LocalUserPreferences, keyed by productVariantId.
 */
public final class CartItem {

  public final String productId;
  public final String productVariantId;
  public final String productTitle;
  public final String variantTitle;
  public final BigDecimal price;
  /** The chosen product options (e.g. size: M) that make this variant. */
  public final List<Option> options;
  public final String image;
  /** All variants of the product, so the cart can offer another one. */
  public final List<ProductVariant> variants;
  public final String productHandle;
  public final String productVariantSku;
  public final String vendorName;
  public final String netSuiteProductId;
  public final String netSuiteVendorId;
  public final int quantity;

  /** A new cart entry holding one of this variant. */
  public CartItem(String productId, String productVariantId, String productTitle, String variantTitle,
                  BigDecimal price, List<Option> options, String image, List<ProductVariant> variants,
                  String productHandle, String productVariantSku, String vendorName,
                  String netSuiteProductId, String netSuiteVendorId) {
    this(productId, productVariantId, productTitle, variantTitle, price, options, image, variants,
        productHandle, productVariantSku, vendorName, netSuiteProductId, netSuiteVendorId, 1);
  }

  private CartItem(String productId, String productVariantId, String productTitle, String variantTitle,
                   BigDecimal price, List<Option> options, String image, List<ProductVariant> variants,
                   String productHandle, String productVariantSku, String vendorName,
                   String netSuiteProductId, String netSuiteVendorId, int quantity) {
    this.productId = Util.checkNotNull(productId, "productId == null");
    this.productVariantId = Util.checkNotNull(productVariantId, "productVariantId == null");
    this.productTitle = productTitle;
    this.variantTitle = variantTitle;
    this.price = price;
    this.options = options == null ? Collections.<Option>emptyList() : new ArrayList<>(options);
    this.image = image;
    this.variants = variants == null ? Collections.<ProductVariant>emptyList() : new ArrayList<>(variants);
    this.productHandle = productHandle;
    this.productVariantSku = productVariantSku;
    this.vendorName = vendorName;
    this.netSuiteProductId = netSuiteProductId;
    this.netSuiteVendorId = netSuiteVendorId;
    this.quantity = quantity;
  }

  private CartItem withQuantity(int newQuantity) {
    return new CartItem(productId, productVariantId, productTitle, variantTitle, price, options, image,
        variants, productHandle, productVariantSku, vendorName, netSuiteProductId, netSuiteVendorId,
        newQuantity);
  }

  public CartItem incrementQuantity(int count) {
    return withQuantity(quantity + count);
  }

  /** Never goes below zero. */
  public CartItem decrementQuantity(int count) {
    return withQuantity(Math.max(0, quantity - count));
  }

  @Override
  public String toString() {
    return quantity + " x " + productTitle + " (" + variantTitle + ")";
  }

  /** A product option chosen for this variant, e.g. name "Size" and value "M". */
  public static final class Option {
    public final String name;
    public final String value;

    public Option(String name, String value) {
      this.name = name;
      this.value = value;
    }
  }
}
