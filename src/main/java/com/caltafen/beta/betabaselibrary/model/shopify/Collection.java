/*
 * Holds a fixed set of products under one id, title and handle, with an optional description and
 * image. id, title and products pass through Util.checkNotNull, while the other fields are stored
 * as given.
 */
package com.caltafen.beta.betabaselibrary.model.shopify;

import java.util.Collections;
import java.util.List;

public final class Collection {

  public final String id;
  public final String title;
  public final String description;
  public final String image;

  public final List<Product> products;
  public final String handle;

  public Collection(String id, String handle, String title, String description, List<Product> products, String image) {
    this.id = Util.checkNotNull(id, "id == null");
    this.title = Util.checkNotNull(title, "title == null");
    this.description = description;
    // Wrapped as unmodifiable, so callers cannot add to or remove from the product list through
    // this field.
    this.products = Collections.unmodifiableList(Util.checkNotNull(products, "products == null"));
    this.image = image;
    this.handle = handle;
  }

  @Override public String toString() {
    // The text is labelled ProductCollection and leaves out image and handle.
    return "ProductCollection{" +
        "id='" + id + '\'' +
        ", title='" + title + '\'' +
        ", description='" + description + '\'' +
        ", products=" + products +
        '}';
  }

}
