/*
 * Binds the marketplace dialog layout. Its parts are a top bar, a frame that hosts the dialog's
 * screens, and an included loading overlay. The top bar holds a close button, a click zone, an
 * icon with its text, a center title, a divider and a cart button. bind() looks up nine children
 * in a fixed order and stops at the first one missing, throwing a NullPointerException with its
 * resource name. For the overlay, it hands the found view to LayoutProgressOverlayBinding.bind, so
 * the overlay's inner views are reached through a nested binding rather than fields here.
 * inflate() only creates the tree and defers to bind(), and every field is final, set once by the
 * private constructor.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.marketplace.MarketplaceCartButton;

/**
 * View binding for R.layout.fragment_marketplace_dialog. The marketplace dialog: top bar, fragment container, loading overlay.
 */
public final class FragmentMarketplaceDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView closeButton;

  /**
   * Declared as a plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View goToMarketplaceClickZone;

  @NonNull
  public final ImageView marketplaceIconButton;

  @NonNull
  public final TextView marketplaceIconText;

  @NonNull
  public final TextView marketplaceBarCenterText;

  @NonNull
  public final View topBarDivider;

  /**
   * A project view class. The generic lookup result is cast to it when assigned in bind().
   */
  @NonNull
  public final MarketplaceCartButton cartButton;

  @NonNull
  public final FrameLayout marketplaceDialogFragmentContainer;

  /**
   * A nested binding rather than a view. Its root is the child found under R.id.loadingOverlay.
   */
  @NonNull
  public final LayoutProgressOverlayBinding loadingOverlay;

  private FragmentMarketplaceDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView closeButton, @NonNull View goToMarketplaceClickZone, @NonNull ImageView marketplaceIconButton, @NonNull TextView marketplaceIconText, @NonNull TextView marketplaceBarCenterText, @NonNull View topBarDivider, @NonNull MarketplaceCartButton cartButton, @NonNull FrameLayout marketplaceDialogFragmentContainer, @NonNull LayoutProgressOverlayBinding loadingOverlay) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.goToMarketplaceClickZone = goToMarketplaceClickZone;
    this.marketplaceIconButton = marketplaceIconButton;
    this.marketplaceIconText = marketplaceIconText;
    this.marketplaceBarCenterText = marketplaceBarCenterText;
    this.topBarDivider = topBarDivider;
    this.cartButton = cartButton;
    this.marketplaceDialogFragmentContainer = marketplaceDialogFragmentContainer;
    this.loadingOverlay = loadingOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarketplaceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarketplaceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is always the dialog layout. If attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_marketplace_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static FragmentMarketplaceDialogBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress. For example, with the close button, click
    // zone, icon, icon text, title and divider all present but no cartButton, the seventh step
    // breaks with id on R.id.cartButton. The frame and overlay are then never searched, and that
    // name goes into the message.
    missingId: {
      id = R.id.closeButton;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.goToMarketplaceClickZone;
      View goToMarketplaceClickZone = ViewBindings.findChildViewById(rootView, id);
      if (goToMarketplaceClickZone == null) {
        break missingId;
      }

      id = R.id.marketplaceIconButton;
      ImageView marketplaceIconButton = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceIconButton == null) {
        break missingId;
      }

      id = R.id.marketplaceIconText;
      TextView marketplaceIconText = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceIconText == null) {
        break missingId;
      }

      id = R.id.marketplaceBarCenterText;
      TextView marketplaceBarCenterText = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceBarCenterText == null) {
        break missingId;
      }

      id = R.id.topBarDivider;
      View topBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (topBarDivider == null) {
        break missingId;
      }

      id = R.id.cartButton;
      // Assigning the generic result to MarketplaceCartButton inserts a cast. A view of another
      // class under this ID throws ClassCastException instead of the missing-ID message.
      MarketplaceCartButton cartButton = ViewBindings.findChildViewById(rootView, id);
      if (cartButton == null) {
        break missingId;
      }

      id = R.id.marketplaceDialogFragmentContainer;
      FrameLayout marketplaceDialogFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceDialogFragmentContainer == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayView == null) {
        break missingId;
      }
      // Runs only after the overlay view was found. Any failure inside the nested bind comes from
      // that class, not from the missingId block here.
      LayoutProgressOverlayBinding loadingOverlay = LayoutProgressOverlayBinding.bind(loadingOverlayView);

      // The root is cast only now, after all nine lookups succeed, so it must be a
      // ConstraintLayout.
      return new FragmentMarketplaceDialogBinding((ConstraintLayout) rootView, closeButton, goToMarketplaceClickZone, marketplaceIconButton, marketplaceIconText, marketplaceBarCenterText, topBarDivider, cartButton, marketplaceDialogFragmentContainer, loadingOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
