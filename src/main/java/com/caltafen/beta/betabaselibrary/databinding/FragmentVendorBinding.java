/*
 * Binds the eleven views that fragment_vendor must contain, all under a FrameLayout root. They are
 * a back button, a LinearLayout, banner and logo images, four text views, two GridLayouts and the
 * progress-overlay include. Both inflate overloads go through bind. bind looks each id up in
 * order, wraps the overlay include in LayoutProgressOverlayBinding, and passes everything to the
 * private constructor. The first missing id ends bind with a NullPointerException that names it.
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
 * View binding for R.layout.fragment_vendor. A vendor with its collections and products.
 */
public final class FragmentVendorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Must be MarketplaceBackButton or a subclass, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MarketplaceBackButton marketplaceBackButton;

  @NonNull
  public final LinearLayout vendorLayout;

  @NonNull
  public final ImageView vendorBanner;

  @NonNull
  public final ImageView vendorLogo;

  @NonNull
  public final TextView vendorName;

  /**
   * Declared as TextView, so the view with this id must be a TextView or a subclass. Any other
   * class makes the typed assignment in bind throw ClassCastException.
   */
  @NonNull
  public final TextView moreInfoButton;

  @NonNull
  public final TextView collectionsTextView;

  /**
   * collectionsGrid and productsGrid are separate GridLayouts found by different ids.
   */
  @NonNull
  public final GridLayout collectionsGrid;

  @NonNull
  public final TextView productsTextView;

  @NonNull
  public final GridLayout productsGrid;

  /**
   * This holds a binding of the included overlay layout, not the overlay view itself.
   */
  @NonNull
  public final LayoutProgressOverlayBinding progressOverlay;

  private FragmentVendorBinding(@NonNull FrameLayout rootView, @NonNull MarketplaceBackButton marketplaceBackButton, @NonNull LinearLayout vendorLayout, @NonNull ImageView vendorBanner, @NonNull ImageView vendorLogo, @NonNull TextView vendorName, @NonNull TextView moreInfoButton, @NonNull TextView collectionsTextView, @NonNull GridLayout collectionsGrid, @NonNull TextView productsTextView, @NonNull GridLayout productsGrid, @NonNull LayoutProgressOverlayBinding progressOverlay) {
    this.rootView = rootView;
    this.marketplaceBackButton = marketplaceBackButton;
    this.vendorLayout = vendorLayout;
    this.vendorBanner = vendorBanner;
    this.vendorLogo = vendorLogo;
    this.vendorName = vendorName;
    this.moreInfoButton = moreInfoButton;
    this.collectionsTextView = collectionsTextView;
    this.collectionsGrid = collectionsGrid;
    this.productsTextView = productsTextView;
    this.productsGrid = productsGrid;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVendorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVendorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the root that is returned and bound is the layout's own root,
    // never the parent.
    View root = inflater.inflate(R.layout.fragment_vendor, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static FragmentVendorBinding bind(@NonNull View rootView) {
    // Holds the last id tried, which names the missing view once a lookup breaks out of the
    // labelled block.
    int id;
    missingId: {
      id = R.id.marketplaceBackButton;
      MarketplaceBackButton marketplaceBackButton = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceBackButton == null) {
        break missingId;
      }

      id = R.id.vendorLayout;
      LinearLayout vendorLayout = ViewBindings.findChildViewById(rootView, id);
      if (vendorLayout == null) {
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

      id = R.id.vendorName;
      TextView vendorName = ViewBindings.findChildViewById(rootView, id);
      if (vendorName == null) {
        break missingId;
      }

      id = R.id.moreInfoButton;
      TextView moreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoButton == null) {
        break missingId;
      }

      id = R.id.collectionsTextView;
      TextView collectionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (collectionsTextView == null) {
        break missingId;
      }

      id = R.id.collectionsGrid;
      GridLayout collectionsGrid = ViewBindings.findChildViewById(rootView, id);
      if (collectionsGrid == null) {
        break missingId;
      }

      id = R.id.productsTextView;
      TextView productsTextView = ViewBindings.findChildViewById(rootView, id);
      if (productsTextView == null) {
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
      // The include is bound last, only after the ten other views have been found.
      LayoutProgressOverlayBinding progressOverlay = LayoutProgressOverlayBinding.bind(progressOverlayView);

      // Arguments must follow the constructor's order. The two ImageViews, four TextViews and two
      // GridLayouts could each be swapped without a compile error.
      return new FragmentVendorBinding((FrameLayout) rootView, marketplaceBackButton, vendorLayout, vendorBanner, vendorLogo, vendorName, moreInfoButton, collectionsTextView, collectionsGrid, productsTextView, productsGrid, progressOverlay);
    }
    // For example, a layout missing the products heading yields a message ending in
    // ":id/productsTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
