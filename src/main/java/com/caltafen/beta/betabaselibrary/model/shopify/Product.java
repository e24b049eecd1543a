/*
 * Holds a product with its images, plain and HTML descriptions, vendor, variants, the collections
 * it belongs to and two NetSuite ids. Only id, title and handle pass through Util.checkNotNull;
 * the other fields are stored as given.
 */
package com.caltafen.beta.betabaselibrary.model.shopify;

import java.util.List;

public final class Product {

  public final String id;
  public final String handle;
  public final String title;
  public final String descriptionHtml;
  public final String description;
  public final String vendor;
  public final List<String> images;
  public final List<ProductVariant> variants;

  public final List<Collection> collections;
  public final String netSuiteProductId;
  public final String netSuiteVendorId;


  /**
   * The argument order differs from the field order: images comes before description, and
   * descriptionHtml comes after description, so take care when adding parameters.
   */
  public Product(String id, String handle, String title, List<String> images, String description, String descriptionHtml, List<ProductVariant> variants, String vendor, List<Collection> collections, String netSuiteProductId, String netSuiteVendorId) {
    this.id = Util.checkNotNull(id, "id == null");
    this.title = Util.checkNotNull(title, "title == null");
    this.handle = Util.checkNotNull(handle, "handle == null");
    this.images = images;
    this.description = description;
    this.descriptionHtml = descriptionHtml;
    this.variants = variants;
    this.vendor = vendor;
    this.collections = collections;
    this.netSuiteProductId = netSuiteProductId;
    this.netSuiteVendorId = netSuiteVendorId;
  }

  @Override public String toString() {
    // Gives just the title rather than every field.
    return title;
  }

}
