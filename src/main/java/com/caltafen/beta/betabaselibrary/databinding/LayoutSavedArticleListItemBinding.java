/*
 * Binds a saved-article list item: a ConstraintLayout root with a container, a ThumbnailImageView,
 * a title and a saved-date text. Both inflate overloads end in bind. bind resolves the four views
 * by id in the order the fields are declared and returns a binding only when all are found. On the
 * first missing view it throws a NullPointerException whose message carries that view's resource
 * name.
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
 * View binding for R.layout.layout_saved_article_list_item, written by hand in the form of a generated one.
 */
public final class LayoutSavedArticleListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by id under the root rather than taken from rootView, so it is a separate view from
   * the one getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout savedArticleListItemContainer;

  /**
   * bind assigns the found view to this type, so a view of another class carrying this id throws
   * ClassCastException there.
   */
  @NonNull
  public final ThumbnailImageView savedArticleListItemImage;

  @NonNull
  public final TextView savedArticleListItemTitle;

  @NonNull
  public final TextView savedArticleListItemDateSaved;

  private LayoutSavedArticleListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout savedArticleListItemContainer, @NonNull ThumbnailImageView savedArticleListItemImage, @NonNull TextView savedArticleListItemTitle, @NonNull TextView savedArticleListItemDateSaved) {
    this.rootView = rootView;
    this.savedArticleListItemContainer = savedArticleListItemContainer;
    this.savedArticleListItemImage = savedArticleListItemImage;
    this.savedArticleListItemTitle = savedArticleListItemTitle;
    this.savedArticleListItemDateSaved = savedArticleListItemDateSaved;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSavedArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSavedArticleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false: parent only supplies layout params, and the item's own root comes
    // back.
    View root = inflater.inflate(R.layout.layout_saved_article_list_item, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static LayoutSavedArticleListItemBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks here to the error path; the block otherwise ends in its return, so
    // the lines after it run only on failure.
    missingId: {
      // Container first, so a layout missing every view reports savedArticleListItemContainer.
      id = R.id.savedArticleListItemContainer;
      ConstraintLayout savedArticleListItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (savedArticleListItemContainer == null) {
        break missingId;
      }

      id = R.id.savedArticleListItemImage;
      ThumbnailImageView savedArticleListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (savedArticleListItemImage == null) {
        break missingId;
      }

      id = R.id.savedArticleListItemTitle;
      TextView savedArticleListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (savedArticleListItemTitle == null) {
        break missingId;
      }

      // Last lookup; reaching it means the other three were found.
      id = R.id.savedArticleListItemDateSaved;
      TextView savedArticleListItemDateSaved = ViewBindings.findChildViewById(rootView, id);
      if (savedArticleListItemDateSaved == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; another root type throws ClassCastException after
      // all lookups succeed.
      return new LayoutSavedArticleListItemBinding((ConstraintLayout) rootView, savedArticleListItemContainer, savedArticleListItemImage, savedArticleListItemTitle, savedArticleListItemDateSaved);
    }
    // For example, a missing date view yields a name ending in id/savedArticleListItemDateSaved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
