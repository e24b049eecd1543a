/*
 * Gives typed access to the vendor card layout's ConstraintLayout root, its ImageView and its
 * TextView. inflate creates the tree and hands it to bind. bind finds the two children by id and
 * builds the binding only when both exist, throwing otherwise.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_featured_vendor_card. A featured vendor card.
 */
public final class LayoutFeaturedVendorCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView vendorImage;

  @NonNull
  public final TextView vendorName;

  private LayoutFeaturedVendorCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView vendorImage, @NonNull TextView vendorName) {
    this.rootView = rootView;
    this.vendorImage = vendorImage;
    this.vendorName = vendorName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeaturedVendorCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeaturedVendorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_featured_vendor_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static LayoutFeaturedVendorCardBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to the failing view: if vendorImage is found and
    // vendorName is not, the message names vendorName.
    missingId: {
      id = R.id.vendorImage;
      ImageView vendorImage = ViewBindings.findChildViewById(rootView, id);
      if (vendorImage == null) {
        break missingId;
      }

      id = R.id.vendorName;
      TextView vendorName = ViewBindings.findChildViewById(rootView, id);
      if (vendorName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the bound view is not a ConstraintLayout.
      return new LayoutFeaturedVendorCardBinding((ConstraintLayout) rootView, vendorImage, vendorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
