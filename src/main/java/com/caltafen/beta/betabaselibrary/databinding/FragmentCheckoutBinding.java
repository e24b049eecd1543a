/*
 * Binds the checkout layout to a back button, a container LinearLayout, four TextViews, a Button
 * and a nested progress-overlay binding under a FrameLayout root. inflate creates the tree and
 * passes it to bind. bind finds each view by id in order and wraps the overlay in
 * LayoutProgressOverlayBinding. It returns a complete binding or throws a NullPointerException
 * naming the first id missing.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceBackButton;

/**
 * View binding for R.layout.fragment_checkout. The cart and its checkout.
 */
public final class FragmentCheckoutBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MarketplaceBackButton marketplaceBackButton;

  /**
   * A LinearLayout found by id; bind's cast fails if the view under R.id.cartItemsContainer is
   * another ViewGroup type.
   */
  @NonNull
  public final LinearLayout cartItemsContainer;

  /**
   * The four TextView fields around here are told apart only by their ids, so they must stay in
   * the same order in the constructor call.
   */
  @NonNull
  public final TextView emptyCartText;

  @NonNull
  public final TextView promoCodeText;

  @NonNull
  public final TextView totalPriceText;

  @NonNull
  public final Button checkoutButton;

  @NonNull
  public final TextView checkoutStatusText;

  /**
   * Wraps the view found under R.id.progressOverlay, so its own fields point into that subtree.
   */
  @NonNull
  public final LayoutProgressOverlayBinding progressOverlay;

  /**
   * Called only from bind; TextView parameters sit next to each other, so changing their order
   * here or in the call would silently swap views.
   */
  private FragmentCheckoutBinding(@NonNull FrameLayout rootView, @NonNull MarketplaceBackButton marketplaceBackButton, @NonNull LinearLayout cartItemsContainer, @NonNull TextView emptyCartText, @NonNull TextView promoCodeText, @NonNull TextView totalPriceText, @NonNull Button checkoutButton, @NonNull TextView checkoutStatusText, @NonNull LayoutProgressOverlayBinding progressOverlay) {
    this.rootView = rootView;
    this.marketplaceBackButton = marketplaceBackButton;
    this.cartItemsContainer = cartItemsContainer;
    this.emptyCartText = emptyCartText;
    this.promoCodeText = promoCodeText;
    this.totalPriceText = totalPriceText;
    this.checkoutButton = checkoutButton;
    this.checkoutStatusText = checkoutStatusText;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's root; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static FragmentCheckoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a break leaves the missing view's id here for the message.
    int id;
    missingId: {
      id = R.id.marketplaceBackButton;
      MarketplaceBackButton marketplaceBackButton = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceBackButton == null) {
        break missingId;
      }

      id = R.id.cartItemsContainer;
      LinearLayout cartItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cartItemsContainer == null) {
        break missingId;
      }

      id = R.id.emptyCartText;
      TextView emptyCartText = ViewBindings.findChildViewById(rootView, id);
      if (emptyCartText == null) {
        break missingId;
      }

      id = R.id.promoCodeText;
      TextView promoCodeText = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeText == null) {
        break missingId;
      }

      id = R.id.totalPriceText;
      TextView totalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      id = R.id.checkoutButton;
      Button checkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.checkoutStatusText;
      TextView checkoutStatusText = ViewBindings.findChildViewById(rootView, id);
      if (checkoutStatusText == null) {
        break missingId;
      }

      // Looked up last; an overlay missing under the root is reported only after every earlier
      // view was found.
      id = R.id.progressOverlay;
      View progressOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlayView == null) {
        break missingId;
      }
      // Any view missing inside the overlay fails in LayoutProgressOverlayBinding.bind, with that
      // class's own message.
      LayoutProgressOverlayBinding progressOverlay = LayoutProgressOverlayBinding.bind(progressOverlayView);

      // Reached only when all eight lookups and the nested bind succeeded.
      return new FragmentCheckoutBinding((FrameLayout) rootView, marketplaceBackButton, cartItemsContainer, emptyCartText, promoCodeText, totalPriceText, checkoutButton, checkoutStatusText, progressOverlay);
    }
    // Gives the full resource name of the missing id, e.g. package:id/checkoutButton, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
