/*
 * Wraps the accordion bar layout: a FrameLayout root and one TextView, resolved by bind after
 * inflate builds the tree. With a single child, bind either finds it and returns a binding or
 * throws NullPointerException naming its id.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_marketplace_accordion_bar. One accordion bar.
 */
public final class LayoutMarketplaceAccordionBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView marketplaceAccordionBarText;

  private LayoutMarketplaceAccordionBarBinding(@NonNull FrameLayout rootView, @NonNull TextView marketplaceAccordionBarText) {
    this.rootView = rootView;
    this.marketplaceAccordionBarText = marketplaceAccordionBarText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMarketplaceAccordionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMarketplaceAccordionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the FrameLayout itself, which bind then casts. Attaching
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_marketplace_accordion_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static LayoutMarketplaceAccordionBarBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup runs, so a break here always reports R.id.marketplaceAccordionBarText.
    missingId: {
      id = R.id.marketplaceAccordionBarText;
      TextView marketplaceAccordionBarText = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceAccordionBarText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new LayoutMarketplaceAccordionBarBinding((FrameLayout) rootView, marketplaceAccordionBarText);
    }
    // Converts the id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
