/*
 * Binds a cart button layout rooted at a ConstraintLayout, resolving three TextViews and exposing
 * them as final fields: a glyph, a label and a quantity badge. Both inflate overloads pass the
 * inflated root to bind, so a caller gets a binding only when all three ids resolve under that
 * root.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_marketplace_cart_button. The cart button with its quantity badge.
 */
public final class LayoutMarketplaceCartButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cartGlyph;

  @NonNull
  public final TextView cartLabel;

  @NonNull
  public final TextView shoppingCartBadge;

  /**
   * Reached only from bind once all three lookups have returned non-null views.
   */
  private LayoutMarketplaceCartButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cartGlyph, @NonNull TextView cartLabel, @NonNull TextView shoppingCartBadge) {
    this.rootView = rootView;
    this.cartGlyph = cartGlyph;
    this.cartLabel = cartLabel;
    this.shoppingCartBadge = shoppingCartBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMarketplaceCartButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root carries no parent LayoutParams until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMarketplaceCartButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached here, so it is the ConstraintLayout itself; attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.layout_marketplace_cart_button, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static LayoutMarketplaceCartButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run glyph, label, badge. If both cartLabel and shoppingCartBadge are missing, the
      // break happens at cartLabel, so only that name appears in the exception.
      id = R.id.cartGlyph;
      TextView cartGlyph = ViewBindings.findChildViewById(rootView, id);
      if (cartGlyph == null) {
        break missingId;
      }

      id = R.id.cartLabel;
      TextView cartLabel = ViewBindings.findChildViewById(rootView, id);
      if (cartLabel == null) {
        break missingId;
      }

      id = R.id.shoppingCartBadge;
      TextView shoppingCartBadge = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartBadge == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a ConstraintLayout.
      return new LayoutMarketplaceCartButtonBinding((ConstraintLayout) rootView, cartGlyph, cartLabel, shoppingCartBadge);
    }
    // Turns the failing numeric id into its package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
