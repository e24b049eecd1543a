/*
 * Binds the all-shops layout to a MarketplaceBackButton and a GridLayout under a LinearLayout
 * root. inflate builds the tree and bind finds the two views by id. bind either returns the
 * binding or throws a NullPointerException naming the first id missing.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceBackButton;

/**
 * View binding for R.layout.fragment_all_shops. Every shop as a grid of cards.
 */
public final class FragmentAllShopsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A custom view class, so bind's cast needs the layout to use MarketplaceBackButton or a
   * subclass under this id.
   */
  @NonNull
  public final MarketplaceBackButton marketplaceBackButton;

  /**
   * The framework android.widget.GridLayout; a grid from another library under this id would fail
   * bind's cast.
   */
  @NonNull
  public final GridLayout shopsGrid;

  /**
   * Used only by bind after both lookups return non-null.
   */
  private FragmentAllShopsBinding(@NonNull LinearLayout rootView, @NonNull MarketplaceBackButton marketplaceBackButton, @NonNull GridLayout shopsGrid) {
    this.rootView = rootView;
    this.marketplaceBackButton = marketplaceBackButton;
    this.shopsGrid = shopsGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllShopsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; it is added to parent by hand when attachToParent is
    // true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_all_shops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static FragmentAllShopsBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so the message after the block names the view that was missing.
    int id;
    missingId: {
      id = R.id.marketplaceBackButton;
      MarketplaceBackButton marketplaceBackButton = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceBackButton == null) {
        break missingId;
      }

      id = R.id.shopsGrid;
      GridLayout shopsGrid = ViewBindings.findChildViewById(rootView, id);
      if (shopsGrid == null) {
        break missingId;
      }

      // Both lookups passed; the cast to LinearLayout needs the layout's top element to be one.
      return new FragmentAllShopsBinding((LinearLayout) rootView, marketplaceBackButton, shopsGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
