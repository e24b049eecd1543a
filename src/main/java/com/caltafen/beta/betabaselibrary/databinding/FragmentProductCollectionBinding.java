/*
 * Gives typed access to the eight views that fragment_product_collection must contain, from the
 * custom back button through the product grid to the progress-overlay include. inflate builds the
 * tree unattached, adds it to parent if asked, and hands it to bind. bind looks each id up in turn
 * and wraps the overlay include in LayoutProgressOverlayBinding. It constructs the binding only if
 * no view is missing. The cast in bind requires the root to be a FrameLayout.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceBackButton;

/**
 * View binding for R.layout.fragment_product_collection. A collection with its products.
 */
public final class FragmentProductCollectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the library's MarketplaceBackButton, so the view with this id must be that class or a
   * subclass. Otherwise the typed assignment from findChildViewById in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MarketplaceBackButton marketplaceBackButton;

  @NonNull
  public final LinearLayout collectionLayout;

  @NonNull
  public final ImageView vendorBanner;

  @NonNull
  public final ImageView vendorLogo;

  @NonNull
  public final TextView collectionName;

  @NonNull
  public final TextView collectionDescription;

  @NonNull
  public final GridLayout productsGrid;

  /**
   * This is a binding of the included overlay layout, not the overlay view itself.
   */
  @NonNull
  public final LayoutProgressOverlayBinding progressOverlay;

  private FragmentProductCollectionBinding(@NonNull FrameLayout rootView, @NonNull MarketplaceBackButton marketplaceBackButton, @NonNull LinearLayout collectionLayout, @NonNull ImageView vendorBanner, @NonNull ImageView vendorLogo, @NonNull TextView collectionName, @NonNull TextView collectionDescription, @NonNull GridLayout productsGrid, @NonNull LayoutProgressOverlayBinding progressOverlay) {
    this.rootView = rootView;
    this.marketplaceBackButton = marketplaceBackButton;
    this.collectionLayout = collectionLayout;
    this.vendorBanner = vendorBanner;
    this.vendorLogo = vendorLogo;
    this.collectionName = collectionName;
    this.collectionDescription = collectionDescription;
    this.productsGrid = productsGrid;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so nothing is attached and the root carries
    // no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. Adding the view by hand below keeps the
    // returned root equal to the inflated layout, whatever the flag says.
    View root = inflater.inflate(R.layout.fragment_product_collection, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static FragmentProductCollectionBinding bind(@NonNull View rootView) {
    // Holds the last id tried, which the code after the labelled block reads to name the missing
    // view.
    int id;
    missingId: {
      id = R.id.marketplaceBackButton;
      MarketplaceBackButton marketplaceBackButton = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceBackButton == null) {
        break missingId;
      }

      id = R.id.collectionLayout;
      LinearLayout collectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionLayout == null) {
        break missingId;
      }

      id = R.id.vendorBanner;
      ImageView vendorBanner = ViewBindings.findChildViewById(rootView, id);
      if (vendorBanner == null) {
        break missingId;
      }

      id = R.id.vendorLogo;
      ImageView vendorLogo = ViewBindings.findChildViewById(rootView, id);
      if (vendorLogo == null) {
        break missingId;
      }

      id = R.id.collectionName;
      TextView collectionName = ViewBindings.findChildViewById(rootView, id);
      if (collectionName == null) {
        break missingId;
      }

      id = R.id.collectionDescription;
      TextView collectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (collectionDescription == null) {
        break missingId;
      }

      id = R.id.productsGrid;
      GridLayout productsGrid = ViewBindings.findChildViewById(rootView, id);
      if (productsGrid == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      View progressOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlayView == null) {
        break missingId;
      }
      // Wrapping happens only after the include's root was found, so a missing include is reported
      // under its own id here, not from inside the nested bind.
      LayoutProgressOverlayBinding progressOverlay = LayoutProgressOverlayBinding.bind(progressOverlayView);

      // Arguments must follow the constructor's parameter order. Two ImageViews and two TextViews
      // sit side by side, so a swap would still compile and fill the wrong fields.
      return new FragmentProductCollectionBinding((FrameLayout) rootView, marketplaceBackButton, collectionLayout, vendorBanner, vendorLogo, collectionName, collectionDescription, productsGrid, progressOverlay);
    }
    // For example, a layout without the description text yields a message ending in
    // ":id/collectionDescription".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
