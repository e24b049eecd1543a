/*
 * Binds the edition list item layout, giving direct access to its ConstraintLayout root, a
 * ThumbnailImageView and three TextViews. The flow is inflate, then bind, then the private
 * constructor. bind resolves each child by id in declaration order and builds the binding only
 * when none is missing. LayoutEditionListItemNewBinding uses the same field names but binds a
 * different layout with a LinearLayout root, so the two types are not interchangeable.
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
import com.caltafen.beta.betabaselibrary.ui.views.ThumbnailImageView;

/**
 * View binding for R.layout.layout_edition_list_item, written by hand in the form of a generated one.
 */
public final class LayoutEditionListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThumbnailImageView editionListItemImage;

  @NonNull
  public final TextView tvEditionListItemTitle;

  @NonNull
  public final TextView editionListItemCurrentlyReadingText;

  @NonNull
  public final TextView editionMenu;

  private LayoutEditionListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ThumbnailImageView editionListItemImage, @NonNull TextView tvEditionListItemTitle, @NonNull TextView editionListItemCurrentlyReadingText, @NonNull TextView editionMenu) {
    this.rootView = rootView;
    this.editionListItemImage = editionListItemImage;
    this.tvEditionListItemTitle = tvEditionListItemTitle;
    this.editionListItemCurrentlyReadingText = editionListItemCurrentlyReadingText;
    this.editionMenu = editionMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditionListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with false even when attaching, so root is the layout's own ConstraintLayout and
    // not parent. parent is required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_edition_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static LayoutEditionListItemBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here with id set to the failing view. For example, if
    // editionListItemImage and tvEditionListItemTitle resolve but
    // editionListItemCurrentlyReadingText does not, that id is reported and editionMenu is never
    // looked up.
    missingId: {
      id = R.id.editionListItemImage;
      ThumbnailImageView editionListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (editionListItemImage == null) {
        break missingId;
      }

      id = R.id.tvEditionListItemTitle;
      TextView tvEditionListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEditionListItemTitle == null) {
        break missingId;
      }

      id = R.id.editionListItemCurrentlyReadingText;
      TextView editionListItemCurrentlyReadingText = ViewBindings.findChildViewById(rootView, id);
      if (editionListItemCurrentlyReadingText == null) {
        break missingId;
      }

      id = R.id.editionMenu;
      TextView editionMenu = ViewBindings.findChildViewById(rootView, id);
      if (editionMenu == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout for this cast to succeed.
      return new LayoutEditionListItemBinding((ConstraintLayout) rootView, editionListItemImage, tvEditionListItemTitle, editionListItemCurrentlyReadingText, editionMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
