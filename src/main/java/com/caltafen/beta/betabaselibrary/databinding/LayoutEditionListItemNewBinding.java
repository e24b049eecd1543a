/*
 * Binds a LinearLayout-rooted edition item layout to a ThumbnailImageView and three TextViews,
 * with the same field names as LayoutEditionListItemBinding. inflate builds the view tree and
 * passes it to bind. bind searches in the order image, currently-reading text, title, menu and
 * constructs the binding only after all four are found; a missing one ends in a
 * NullPointerException. The other edition binding looks up the title before the currently-reading
 * text, so with both missing the two classes report different ids.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.views.ThumbnailImageView;

/**
 * View binding for R.layout.layout_edition_list_item_new. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class LayoutEditionListItemNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThumbnailImageView editionListItemImage;

  @NonNull
  public final TextView editionListItemCurrentlyReadingText;

  @NonNull
  public final TextView tvEditionListItemTitle;

  @NonNull
  public final TextView editionMenu;

  private LayoutEditionListItemNewBinding(@NonNull LinearLayout rootView, @NonNull ThumbnailImageView editionListItemImage, @NonNull TextView editionListItemCurrentlyReadingText, @NonNull TextView tvEditionListItemTitle, @NonNull TextView editionMenu) {
    this.rootView = rootView;
    this.editionListItemImage = editionListItemImage;
    this.editionListItemCurrentlyReadingText = editionListItemCurrentlyReadingText;
    this.tvEditionListItemTitle = tvEditionListItemTitle;
    this.editionMenu = editionMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditionListItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so no container is touched and the root gets
    // no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditionListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.layout_edition_list_item_new, parent, false);
    // True requires a non-null parent, since the root is added to it directly.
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
  public static LayoutEditionListItemNewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first, so after a break it holds the missing view's id. A layout
    // lacking only editionMenu passes three lookups and reports editionMenu.
    missingId: {
      id = R.id.editionListItemImage;
      ThumbnailImageView editionListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (editionListItemImage == null) {
        break missingId;
      }

      id = R.id.editionListItemCurrentlyReadingText;
      TextView editionListItemCurrentlyReadingText = ViewBindings.findChildViewById(rootView, id);
      if (editionListItemCurrentlyReadingText == null) {
        break missingId;
      }

      id = R.id.tvEditionListItemTitle;
      TextView tvEditionListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEditionListItemTitle == null) {
        break missingId;
      }

      id = R.id.editionMenu;
      TextView editionMenu = ViewBindings.findChildViewById(rootView, id);
      if (editionMenu == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout, matching getRoot's return type.
      return new LayoutEditionListItemNewBinding((LinearLayout) rootView, editionListItemImage, editionListItemCurrentlyReadingText, tvEditionListItemTitle, editionMenu);
    }
    // getResourceName gives the package:id/name form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
