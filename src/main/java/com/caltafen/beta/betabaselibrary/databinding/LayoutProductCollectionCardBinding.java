/*
 * Binds a collection card layout: a ConstraintLayout root with an image and a name view, held as
 * final fields. Inflation runs through inflate into bind, which looks both views up by id in
 * order. The binding is built only if both are found; otherwise a NullPointerException names the
 * first missing id.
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
 * View binding for R.layout.layout_product_collection_card. A collection card.
 */
public final class LayoutProductCollectionCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView collectionImage;

  @NonNull
  public final TextView collectionName;

  private LayoutProductCollectionCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView collectionImage, @NonNull TextView collectionName) {
    this.rootView = rootView;
    this.collectionImage = collectionImage;
    this.collectionName = collectionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProductCollectionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProductCollectionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; any attachment happens through addView below, so
    // the result is still the card's root.
    View root = inflater.inflate(R.layout.layout_product_collection_card, parent, false);
    // Needs a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static LayoutProductCollectionCardBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor call and falls through to the error with the
    // current id.
    missingId: {
      id = R.id.collectionImage;
      ImageView collectionImage = ViewBindings.findChildViewById(rootView, id);
      if (collectionImage == null) {
        break missingId;
      }

      // Reached only after collectionImage was found; if both are absent, the message names
      // collectionImage.
      id = R.id.collectionName;
      TextView collectionName = ViewBindings.findChildViewById(rootView, id);
      if (collectionName == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException.
      return new LayoutProductCollectionCardBinding((ConstraintLayout) rootView, collectionImage, collectionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
