/*
 * Binds a campaign layout holding a ViewPager and a TabLayout of dots under a LinearLayout root,
 * and exposes both as final fields. The one-argument inflate delegates to the three-argument one.
 * That overload always inflates unattached, adds the root to the parent only on request, and then
 * calls bind, so every binding comes from a successful lookup of both ids.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.caltafen.beta.betabaselibrary.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for R.layout.layout_marketplace_campaigns. The campaign pager and its dots.
 */
public final class LayoutMarketplaceCampaignsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager marketplaceCampaignViewPager;

  @NonNull
  public final TabLayout marketplaceCampaignTabDots;

  private LayoutMarketplaceCampaignsBinding(@NonNull LinearLayout rootView, @NonNull ViewPager marketplaceCampaignViewPager, @NonNull TabLayout marketplaceCampaignTabDots) {
    this.rootView = rootView;
    this.marketplaceCampaignViewPager = marketplaceCampaignViewPager;
    this.marketplaceCampaignTabDots = marketplaceCampaignTabDots;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMarketplaceCampaignsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMarketplaceCampaignsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attaching, so root is the layout's LinearLayout rather than
    // the parent, while a non-null parent still provides LayoutParams.
    View root = inflater.inflate(R.layout.layout_marketplace_campaigns, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static LayoutMarketplaceCampaignsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The pager is looked up first, so a layout missing both views reports only the pager's id.
      id = R.id.marketplaceCampaignViewPager;
      ViewPager marketplaceCampaignViewPager = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceCampaignViewPager == null) {
        break missingId;
      }

      id = R.id.marketplaceCampaignTabDots;
      TabLayout marketplaceCampaignTabDots = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceCampaignTabDots == null) {
        break missingId;
      }

      // ClassCastException results if the root view is not a LinearLayout.
      return new LayoutMarketplaceCampaignsBinding((LinearLayout) rootView, marketplaceCampaignViewPager, marketplaceCampaignTabDots);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name from getResourceName, for example a string of the
    // form "package:id/marketplaceCampaignTabDots".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
