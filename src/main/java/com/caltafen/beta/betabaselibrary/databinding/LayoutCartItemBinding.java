/*
 * Holds the views of the cart item layout: a ConstraintLayout root, one ImageView and seven
 * TextViews, including itemMinusButton, itemPlusButton and itemRemoveButton. The binding attaches
 * no listeners; it only exposes the views. inflate produces the tree, and bind resolves each child
 * by id, constructing the binding only when all eight are found. Because the fields are final and
 * public, a caller can keep one binding per inflated item and reuse its references without further
 * lookups.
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
 * View binding for R.layout.layout_cart_item. One cart line.
 */
public final class LayoutCartItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemDetail;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final TextView itemQuantity;

  @NonNull
  public final TextView itemMinusButton;

  @NonNull
  public final TextView itemPlusButton;

  @NonNull
  public final TextView itemRemoveButton;

  private LayoutCartItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView itemImage, @NonNull TextView itemTitle, @NonNull TextView itemDetail, @NonNull TextView itemPrice, @NonNull TextView itemQuantity, @NonNull TextView itemMinusButton, @NonNull TextView itemPlusButton, @NonNull TextView itemRemoveButton) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemDetail = itemDetail;
    this.itemPrice = itemPrice;
    this.itemQuantity = itemQuantity;
    this.itemMinusButton = itemMinusButton;
    this.itemPlusButton = itemPlusButton;
    this.itemRemoveButton = itemRemoveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCartItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the caller decides later which container receives
    // getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, while false prevents attachment. If
    // attachToParent is true, parent must be non-null, because it is dereferenced just below.
    View root = inflater.inflate(R.layout.layout_cart_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static LayoutCartItemBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run in the order the fields are declared, and a null result breaks out,
    // skipping the constructor. id is left at the failing view, so a layout lacking itemPrice is
    // reported as itemPrice even if later views are also missing.
    missingId: {
      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.itemDetail;
      TextView itemDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail == null) {
        break missingId;
      }

      id = R.id.itemPrice;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.itemQuantity;
      TextView itemQuantity = ViewBindings.findChildViewById(rootView, id);
      if (itemQuantity == null) {
        break missingId;
      }

      id = R.id.itemMinusButton;
      TextView itemMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (itemMinusButton == null) {
        break missingId;
      }

      id = R.id.itemPlusButton;
      TextView itemPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (itemPlusButton == null) {
        break missingId;
      }

      id = R.id.itemRemoveButton;
      TextView itemRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (itemRemoveButton == null) {
        break missingId;
      }

      // The cast to ConstraintLayout assumes the layout's root type; calling bind on any other
      // root throws ClassCastException here.
      return new LayoutCartItemBinding((ConstraintLayout) rootView, itemImage, itemTitle, itemDetail, itemPrice, itemQuantity, itemMinusButton, itemPlusButton, itemRemoveButton);
    }
    // Reached only through a break; the resource name gives the full package:id/name string of the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
