/*
 * Gives typed access to the nine views that fragment_shopify_product_details must contain: a back
 * button, an image, five text views, the add-to-cart Button and the progress-overlay include. Both
 * inflate overloads inflate unattached, add the root to parent on request and call bind. bind
 * looks the ids up in order, wraps the overlay include, and builds the binding with the root cast
 * to FrameLayout. Any missing id stops the lookups and is thrown as a NullPointerException
 * carrying its resource name.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceBackButton;

/**
 * View binding for R.layout.fragment_shopify_product_details. A product with its add-to-cart button.
 */
public final class FragmentShopifyProductDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Must be MarketplaceBackButton or a subclass, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MarketplaceBackButton marketplaceBackButton;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView productVendor;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productDescription;

  /**
   * Declared as android.widget.Button. A view with this id that is not a Button or a subclass
   * makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final Button addToCartButton;

  @NonNull
  public final TextView productStatusText;

  @NonNull
  public final LayoutProgressOverlayBinding progressOverlay;

  private FragmentShopifyProductDetailsBinding(@NonNull FrameLayout rootView, @NonNull MarketplaceBackButton marketplaceBackButton, @NonNull ImageView productImage, @NonNull TextView productTitle, @NonNull TextView productVendor, @NonNull TextView productPrice, @NonNull TextView productDescription, @NonNull Button addToCartButton, @NonNull TextView productStatusText, @NonNull LayoutProgressOverlayBinding progressOverlay) {
    this.rootView = rootView;
    this.marketplaceBackButton = marketplaceBackButton;
    this.productImage = productImage;
    this.productTitle = productTitle;
    this.productVendor = productVendor;
    this.productPrice = productPrice;
    this.productDescription = productDescription;
    this.addToCartButton = addToCartButton;
    this.productStatusText = productStatusText;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopifyProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopifyProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets the inflater create parent-type layout params
    // for the root without adding it.
    View root = inflater.inflate(R.layout.fragment_shopify_product_details, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static FragmentShopifyProductDetailsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a failed one it names the view that was missing.
    int id;
    missingId: {
      id = R.id.marketplaceBackButton;
      MarketplaceBackButton marketplaceBackButton = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceBackButton == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.productVendor;
      TextView productVendor = ViewBindings.findChildViewById(rootView, id);
      if (productVendor == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.productDescription;
      TextView productDescription = ViewBindings.findChildViewById(rootView, id);
      if (productDescription == null) {
        break missingId;
      }

      id = R.id.addToCartButton;
      Button addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.productStatusText;
      TextView productStatusText = ViewBindings.findChildViewById(rootView, id);
      if (productStatusText == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      View progressOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlayView == null) {
        break missingId;
      }
      // The include is the last lookup, so the nested bind runs only once every other view and the
      // include's root have been found.
      LayoutProgressOverlayBinding progressOverlay = LayoutProgressOverlayBinding.bind(progressOverlayView);

      // Five TextView arguments sit next to each other. Their order must follow the constructor,
      // because swapping two would compile and fill the wrong fields.
      return new FragmentShopifyProductDetailsBinding((FrameLayout) rootView, marketplaceBackButton, productImage, productTitle, productVendor, productPrice, productDescription, addToCartButton, productStatusText, progressOverlay);
    }
    // For example, a layout with no add-to-cart button gives a message ending in
    // ":id/addToCartButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
