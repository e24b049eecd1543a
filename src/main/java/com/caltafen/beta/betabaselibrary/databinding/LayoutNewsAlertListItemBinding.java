/*
 * Binds a news alert list row rooted at a ConstraintLayout, made of a ThumbnailImageView and two
 * TextViews for the title and the date. The one-argument inflate builds a detached row, and the
 * three-argument one can also add it to a parent. Both pass the inflated root to bind, which must
 * resolve all three ids before building the binding.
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
 * View binding for R.layout.layout_news_alert_list_item, written by hand in the form of a generated one.
 */
public final class LayoutNewsAlertListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThumbnailImageView newsAlertListItemImage;

  @NonNull
  public final TextView newsAlertListItemTitle;

  @NonNull
  public final TextView newsAlertListItemDate;

  /**
   * Private and called only from bind, so all three view fields are set from successful lookups.
   */
  private LayoutNewsAlertListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ThumbnailImageView newsAlertListItemImage, @NonNull TextView newsAlertListItemTitle, @NonNull TextView newsAlertListItemDate) {
    this.rootView = rootView;
    this.newsAlertListItemImage = newsAlertListItemImage;
    this.newsAlertListItemTitle = newsAlertListItemTitle;
    this.newsAlertListItemDate = newsAlertListItemDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNewsAlertListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent yields a detached row whose LayoutParams are left to whoever adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewsAlertListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned View is the row's ConstraintLayout even
    // when a parent is given; the parent only contributes LayoutParams here.
    View root = inflater.inflate(R.layout.layout_news_alert_list_item, parent, false);
    // A true attachToParent requires a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static LayoutNewsAlertListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is looked up first. If only the date view is missing, id ends at
      // R.id.newsAlertListItemDate, and the image and title found earlier are discarded.
      id = R.id.newsAlertListItemImage;
      ThumbnailImageView newsAlertListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (newsAlertListItemImage == null) {
        break missingId;
      }

      id = R.id.newsAlertListItemTitle;
      TextView newsAlertListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsAlertListItemTitle == null) {
        break missingId;
      }

      id = R.id.newsAlertListItemDate;
      TextView newsAlertListItemDate = ViewBindings.findChildViewById(rootView, id);
      if (newsAlertListItemDate == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a ConstraintLayout.
      return new LayoutNewsAlertListItemBinding((ConstraintLayout) rootView, newsAlertListItemImage, newsAlertListItemTitle, newsAlertListItemDate);
    }
    // Resolves the last id tried, which is the missing one, to a name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
