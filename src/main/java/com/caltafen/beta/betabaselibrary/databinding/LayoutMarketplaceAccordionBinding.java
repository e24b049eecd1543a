/*
 * Wraps an inflated accordion layout as a ViewBinding that holds typed references to two sections
 * and two other views. One section has a bar, a progress bar and a RecyclerView list; the other
 * has a bar, a progress bar and a LinearLayout list; the other two views are a shops button and an
 * overlay View. Both inflate overloads end in bind, which must resolve all eight ids under the
 * root before the private constructor runs. As a result, a binding exists only when every view was
 * found, and getRoot hands back the LinearLayout root for adding to a hierarchy.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceAccordionBarView;

/**
 * View binding for R.layout.layout_marketplace_accordion. The two accordion sections (latest products, shops).
 */
public final class LayoutMarketplaceAccordionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MarketplaceAccordionBarView marketplaceLatestProductsBar;

  @NonNull
  public final ProgressBar marketplaceLatestProductsProgress;

  @NonNull
  public final RecyclerView marketplaceLatestProductsList;

  @NonNull
  public final MarketplaceAccordionBarView marketplaceShopsBar;

  @NonNull
  public final ProgressBar marketplaceShopsProgress;

  @NonNull
  public final LinearLayout marketplaceShopsList;

  @NonNull
  public final TextView allShopsButton;

  @NonNull
  public final View accordionOutsideOverlay;

  /**
   * Private, so only bind calls it, and only after every lookup has succeeded; that is why each
   * field can be final and non-null.
   */
  private LayoutMarketplaceAccordionBinding(@NonNull LinearLayout rootView, @NonNull MarketplaceAccordionBarView marketplaceLatestProductsBar, @NonNull ProgressBar marketplaceLatestProductsProgress, @NonNull RecyclerView marketplaceLatestProductsList, @NonNull MarketplaceAccordionBarView marketplaceShopsBar, @NonNull ProgressBar marketplaceShopsProgress, @NonNull LinearLayout marketplaceShopsList, @NonNull TextView allShopsButton, @NonNull View accordionOutsideOverlay) {
    this.rootView = rootView;
    this.marketplaceLatestProductsBar = marketplaceLatestProductsBar;
    this.marketplaceLatestProductsProgress = marketplaceLatestProductsProgress;
    this.marketplaceLatestProductsList = marketplaceLatestProductsList;
    this.marketplaceShopsBar = marketplaceShopsBar;
    this.marketplaceShopsProgress = marketplaceShopsProgress;
    this.marketplaceShopsList = marketplaceShopsList;
    this.allShopsButton = allShopsButton;
    this.accordionOutsideOverlay = accordionOutsideOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMarketplaceAccordionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no LayoutParams from a parent, so whoever adds it later
    // must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMarketplaceAccordionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply LayoutParams, and the
    // returned View stays the layout's own top view rather than the parent, which bind needs for
    // its LinearLayout cast.
    View root = inflater.inflate(R.layout.layout_marketplace_accordion, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static LayoutMarketplaceAccordionBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    missingId: {
      // Each step writes id before looking it up. For example, if marketplaceShopsBar is absent,
      // the break leaves id at R.id.marketplaceShopsBar, and the three views already found are
      // dropped.
      id = R.id.marketplaceLatestProductsBar;
      MarketplaceAccordionBarView marketplaceLatestProductsBar = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceLatestProductsBar == null) {
        break missingId;
      }

      id = R.id.marketplaceLatestProductsProgress;
      ProgressBar marketplaceLatestProductsProgress = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceLatestProductsProgress == null) {
        break missingId;
      }

      id = R.id.marketplaceLatestProductsList;
      RecyclerView marketplaceLatestProductsList = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceLatestProductsList == null) {
        break missingId;
      }

      id = R.id.marketplaceShopsBar;
      MarketplaceAccordionBarView marketplaceShopsBar = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceShopsBar == null) {
        break missingId;
      }

      id = R.id.marketplaceShopsProgress;
      ProgressBar marketplaceShopsProgress = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceShopsProgress == null) {
        break missingId;
      }

      id = R.id.marketplaceShopsList;
      LinearLayout marketplaceShopsList = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceShopsList == null) {
        break missingId;
      }

      id = R.id.allShopsButton;
      TextView allShopsButton = ViewBindings.findChildViewById(rootView, id);
      if (allShopsButton == null) {
        break missingId;
      }

      id = R.id.accordionOutsideOverlay;
      View accordionOutsideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (accordionOutsideOverlay == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout. Each typed lookup
      // likewise relies on the view under its id being of the declared type.
      return new LayoutMarketplaceAccordionBinding((LinearLayout) rootView, marketplaceLatestProductsBar, marketplaceLatestProductsProgress, marketplaceLatestProductsList, marketplaceShopsBar, marketplaceShopsProgress, marketplaceShopsList, allShopsButton, accordionOutsideOverlay);
    }
    // getResourceName gives the full package-qualified "package:id/entry" name. The local variable
    // can share the label's name because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
