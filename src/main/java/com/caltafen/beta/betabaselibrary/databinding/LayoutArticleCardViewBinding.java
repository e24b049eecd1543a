/*
 * Holds direct references to the article card layout's root ConstraintLayout and its five child
 * views, so callers need no id lookups of their own. Both inflate overloads build the view tree
 * and pass its root to bind. bind finds each child by id and calls the private constructor only
 * after every lookup has succeeded. bind can also be called on a tree inflated elsewhere, and the
 * final fields never change after construction.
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
 * View binding for R.layout.layout_article_card_view, written by hand in the form of a generated one.
 */
public final class LayoutArticleCardViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThumbnailImageView articleImage;

  @NonNull
  public final View brandFlag;

  @NonNull
  public final TextView thumbnailKicker;

  @NonNull
  public final TextView thumbnailHeadline;

  @NonNull
  public final TextView thumbnailSubhead;

  private LayoutArticleCardViewBinding(@NonNull ConstraintLayout rootView, @NonNull ThumbnailImageView articleImage, @NonNull View brandFlag, @NonNull TextView thumbnailKicker, @NonNull TextView thumbnailHeadline, @NonNull TextView thumbnailSubhead) {
    this.rootView = rootView;
    this.articleImage = articleImage;
    this.brandFlag = brandFlag;
    this.thumbnailKicker = thumbnailKicker;
    this.thumbnailHeadline = thumbnailHeadline;
    this.thumbnailSubhead = thumbnailSubhead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArticleCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout attributes from XML are not
    // applied as parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is still passed so the inflater can build layout params for the root, while false
    // stops it from attaching. A caller passing attachToParent true must pass a non-null parent,
    // because it is used on the next line.
    View root = inflater.inflate(R.layout.layout_article_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static LayoutArticleCardViewBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the throw below, and id still holds the id
    // that failed. For example, if articleImage is found but brandFlag is not, the message ends
    // with brandFlag's full name in package:id/name form.
    missingId: {
      id = R.id.articleImage;
      ThumbnailImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.brandFlag;
      View brandFlag = ViewBindings.findChildViewById(rootView, id);
      if (brandFlag == null) {
        break missingId;
      }

      id = R.id.thumbnailKicker;
      TextView thumbnailKicker = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailKicker == null) {
        break missingId;
      }

      id = R.id.thumbnailHeadline;
      TextView thumbnailHeadline = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailHeadline == null) {
        break missingId;
      }

      id = R.id.thumbnailSubhead;
      TextView thumbnailSubhead = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailSubhead == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException.
      return new LayoutArticleCardViewBinding((ConstraintLayout) rootView, articleImage, brandFlag, thumbnailKicker, thumbnailHeadline, thumbnailSubhead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
