/*
 * Binds the marketplace host layout: a header, a cart text view and a frame for child screens.
 * inflate() builds the tree from the layout and passes its root to bind(). bind() finds the three
 * children by ID and is the only caller of the private constructor. Every returned binding
 * therefore holds all three views, and a missing one raises a NullPointerException naming it.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.fragment_marketplace. The marketplace host: optional header and the child screen container.
 */
public final class FragmentMarketplaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout marketplaceHeader;

  @NonNull
  public final TextView headerCartButton;

  @NonNull
  public final FrameLayout marketplaceChildFragmentContainer;

  private FragmentMarketplaceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout marketplaceHeader, @NonNull TextView headerCartButton, @NonNull FrameLayout marketplaceChildFragmentContainer) {
    this.rootView = rootView;
    this.marketplaceHeader = marketplaceHeader;
    this.headerCartButton = headerCartButton;
    this.marketplaceChildFragmentContainer = marketplaceChildFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarketplaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarketplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout itself. Attaching happens by hand
    // afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_marketplace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static FragmentMarketplaceBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it on the first view not found. If
    // marketplaceHeader exists but headerCartButton does not, the frame lookup is skipped and
    // headerCartButton's ID is reported.
    missingId: {
      id = R.id.marketplaceHeader;
      LinearLayout marketplaceHeader = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceHeader == null) {
        break missingId;
      }

      id = R.id.headerCartButton;
      TextView headerCartButton = ViewBindings.findChildViewById(rootView, id);
      if (headerCartButton == null) {
        break missingId;
      }

      // This resource ID is written with underscores while the field is camelCase. Renaming the ID
      // in the layout means changing this reference, not the field.
      id = R.id.marketplace_child_fragment_container;
      FrameLayout marketplaceChildFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceChildFragmentContainer == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other class throws ClassCastException here.
      return new FragmentMarketplaceBinding((LinearLayout) rootView, marketplaceHeader, headerCartButton, marketplaceChildFragmentContainer);
    }
    // The message names the view that stopped the walk by its full package:id/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
