package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.item_print_ad. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class ItemPrintAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView editionListItemImage;

  @NonNull
  public final TextView tvEditionListItemTitle;

  @NonNull
  public final ImageView imAddDownload;

  private ItemPrintAdBinding(@NonNull LinearLayout rootView, @NonNull ImageView editionListItemImage, @NonNull TextView tvEditionListItemTitle, @NonNull ImageView imAddDownload) {
    this.rootView = rootView;
    this.editionListItemImage = editionListItemImage;
    this.tvEditionListItemTitle = tvEditionListItemTitle;
    this.imAddDownload = imAddDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrintAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrintAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.item_print_ad, parent, false);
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
  public static ItemPrintAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editionListItemImage;
      ImageView editionListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (editionListItemImage == null) {
        break missingId;
      }

      id = R.id.tvEditionListItemTitle;
      TextView tvEditionListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEditionListItemTitle == null) {
        break missingId;
      }

      id = R.id.imAddDownload;
      ImageView imAddDownload = ViewBindings.findChildViewById(rootView, id);
      if (imAddDownload == null) {
        break missingId;
      }

      return new ItemPrintAdBinding((LinearLayout) rootView, editionListItemImage, tvEditionListItemTitle, imAddDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
