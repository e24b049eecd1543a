package com.welsarel.interactiveads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welsarel.interactiveads.R;

/**
 * View binding for R.layout.layout_interactive_ad_item. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class LayoutInteractiveAdItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imSectionPage;

  private LayoutInteractiveAdItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imSectionPage) {
    this.rootView = rootView;
    this.imSectionPage = imSectionPage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInteractiveAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInteractiveAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.layout_interactive_ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and stops at the first one missing, which is reported by
   * its ID.
   */
  @NonNull
  public static LayoutInteractiveAdItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imSectionPage;
      ImageView imSectionPage = ViewBindings.findChildViewById(rootView, id);
      if (imSectionPage == null) {
        break missingId;
      }

      return new LayoutInteractiveAdItemBinding((FrameLayout) rootView, imSectionPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
