/*
 * Binds the marketplace landing layout: a back button, an included campaigns block, a mid campaign
 * image, and featured-shop and featured-product titles and rows. It also binds an accordion with
 * its start guideline, an optional cart button and an included progress overlay. bind() walks
 * these in a fixed order. The two included layouts are found by ID and wrapped in their own
 * bindings, and the root itself doubles as marketplaceRoot. Every lookup but the cart button's
 * stops the walk and throws a NullPointerException naming the missing ID. The cart button is
 * stored as found, null included, so code using marketplaceCartButton must check it for null
 * first.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceAccordionView;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceBackButton;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceCartButton;

/**
 * View binding for R.layout.fragment_marketplace_landing. marketplaceCartButton is optional: a layout configuration may leave it out.
 */
public final class FragmentMarketplaceLandingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Always the same object as rootView. bind() takes it by casting the root rather than by
   * searching children.
   */
  @NonNull
  public final ConstraintLayout marketplaceRoot;

  @NonNull
  public final MarketplaceBackButton marketplaceBackButton;

  /**
   * A nested binding whose root is the child view with R.id.marketplaceCampaigns.
   */
  @NonNull
  public final LayoutMarketplaceCampaignsBinding marketplaceCampaigns;

  @NonNull
  public final ImageView marketplaceMidCampaign;

  @NonNull
  public final TextView marketplaceFeaturedShopsTextView;

  @NonNull
  public final LinearLayout marketplaceFeaturedShopsRow;

  @NonNull
  public final TextView marketplaceFeaturedProductsTextView;

  @NonNull
  public final LinearLayout marketplaceFeaturedProductsFirstRow;

  @NonNull
  public final LinearLayout marketplaceFeaturedProductsSecondRow;

  /**
   * A ConstraintLayout helper view. It is required here like any other child, so a layout without
   * it fails in bind().
   */
  @NonNull
  public final Guideline marketplaceAccordionStartGuideline;

  @NonNull
  public final MarketplaceAccordionView marketplaceAccordion;

  @Nullable
  public final MarketplaceCartButton marketplaceCartButton;

  /**
   * A nested binding built from the child found under R.id.progressOverlay.
   */
  @NonNull
  public final LayoutProgressOverlayBinding progressOverlay;

  private FragmentMarketplaceLandingBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout marketplaceRoot, @NonNull MarketplaceBackButton marketplaceBackButton, @NonNull LayoutMarketplaceCampaignsBinding marketplaceCampaigns, @NonNull ImageView marketplaceMidCampaign, @NonNull TextView marketplaceFeaturedShopsTextView, @NonNull LinearLayout marketplaceFeaturedShopsRow, @NonNull TextView marketplaceFeaturedProductsTextView, @NonNull LinearLayout marketplaceFeaturedProductsFirstRow, @NonNull LinearLayout marketplaceFeaturedProductsSecondRow, @NonNull Guideline marketplaceAccordionStartGuideline, @NonNull MarketplaceAccordionView marketplaceAccordion, @Nullable MarketplaceCartButton marketplaceCartButton, @NonNull LayoutProgressOverlayBinding progressOverlay) {
    this.rootView = rootView;
    this.marketplaceRoot = marketplaceRoot;
    this.marketplaceBackButton = marketplaceBackButton;
    this.marketplaceCampaigns = marketplaceCampaigns;
    this.marketplaceMidCampaign = marketplaceMidCampaign;
    this.marketplaceFeaturedShopsTextView = marketplaceFeaturedShopsTextView;
    this.marketplaceFeaturedShopsRow = marketplaceFeaturedShopsRow;
    this.marketplaceFeaturedProductsTextView = marketplaceFeaturedProductsTextView;
    this.marketplaceFeaturedProductsFirstRow = marketplaceFeaturedProductsFirstRow;
    this.marketplaceFeaturedProductsSecondRow = marketplaceFeaturedProductsSecondRow;
    this.marketplaceAccordionStartGuideline = marketplaceAccordionStartGuideline;
    this.marketplaceAccordion = marketplaceAccordion;
    this.marketplaceCartButton = marketplaceCartButton;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarketplaceLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarketplaceLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is the landing layout itself. attachToParent true requires a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_marketplace_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static FragmentMarketplaceLandingBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each required lookup, so a break leaves it on the first view not found.
    // For example, if everything up to marketplaceFeaturedShopsRow exists but
    // marketplaceFeaturedProductsTextView does not, the walk stops there, and the rows, guideline,
    // accordion, cart button and overlay are never searched.
    missingId: {
      // This cast runs before any lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any child ID is checked.
      ConstraintLayout marketplaceRoot = (ConstraintLayout) rootView;

      id = R.id.marketplaceBackButton;
      MarketplaceBackButton marketplaceBackButton = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceBackButton == null) {
        break missingId;
      }

      id = R.id.marketplaceCampaigns;
      View marketplaceCampaignsView = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceCampaignsView == null) {
        break missingId;
      }
      // Runs only once the campaigns view exists. Lookups inside the nested bind follow that
      // class's own rules, not this missingId block.
      LayoutMarketplaceCampaignsBinding marketplaceCampaigns = LayoutMarketplaceCampaignsBinding.bind(marketplaceCampaignsView);

      id = R.id.marketplaceMidCampaign;
      ImageView marketplaceMidCampaign = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceMidCampaign == null) {
        break missingId;
      }

      id = R.id.marketplaceFeaturedShopsTextView;
      TextView marketplaceFeaturedShopsTextView = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceFeaturedShopsTextView == null) {
        break missingId;
      }

      id = R.id.marketplaceFeaturedShopsRow;
      LinearLayout marketplaceFeaturedShopsRow = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceFeaturedShopsRow == null) {
        break missingId;
      }

      id = R.id.marketplaceFeaturedProductsTextView;
      TextView marketplaceFeaturedProductsTextView = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceFeaturedProductsTextView == null) {
        break missingId;
      }

      id = R.id.marketplaceFeaturedProductsFirstRow;
      LinearLayout marketplaceFeaturedProductsFirstRow = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceFeaturedProductsFirstRow == null) {
        break missingId;
      }

      id = R.id.marketplaceFeaturedProductsSecondRow;
      LinearLayout marketplaceFeaturedProductsSecondRow = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceFeaturedProductsSecondRow == null) {
        break missingId;
      }

      id = R.id.marketplaceAccordionStartGuideline;
      Guideline marketplaceAccordionStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceAccordionStartGuideline == null) {
        break missingId;
      }

      id = R.id.marketplaceAccordion;
      MarketplaceAccordionView marketplaceAccordion = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceAccordion == null) {
        break missingId;
      }

      // No null check follows, so a missing cart button lets the walk continue. The next step
      // overwrites id, so this ID can never be the one reported.
      id = R.id.marketplaceCartButton;
      MarketplaceCartButton marketplaceCartButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.progressOverlay;
      View progressOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlayView == null) {
        break missingId;
      }
      // The overlay view is wrapped only after the null check, so the nested bind never receives
      // null.
      LayoutProgressOverlayBinding progressOverlay = LayoutProgressOverlayBinding.bind(progressOverlayView);

      // rootView is cast again for the root field, so the first two arguments are the same
      // ConstraintLayout.
      return new FragmentMarketplaceLandingBinding((ConstraintLayout) rootView, marketplaceRoot, marketplaceBackButton, marketplaceCampaigns, marketplaceMidCampaign, marketplaceFeaturedShopsTextView, marketplaceFeaturedShopsRow, marketplaceFeaturedProductsTextView, marketplaceFeaturedProductsFirstRow, marketplaceFeaturedProductsSecondRow, marketplaceAccordionStartGuideline, marketplaceAccordion, marketplaceCartButton, progressOverlay);
    }
    // The message gives the full package:id/entry name of the required view that stopped the walk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
