/*
 * Binds a news alert row with the same three ids as LayoutNewsAlertListItemBinding: an image, a
 * title and a date. Here the root must be a LinearLayout rather than a ConstraintLayout. The
 * inflate overloads produce either a detached row or one added to a parent, and both finish in
 * bind, which checks the three ids in order before building the binding.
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
 * View binding for R.layout.layout_news_alert_list_item_new. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class LayoutNewsAlertListItemNewBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the bind argument cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThumbnailImageView newsAlertListItemImage;

  @NonNull
  public final TextView newsAlertListItemTitle;

  @NonNull
  public final TextView newsAlertListItemDate;

  private LayoutNewsAlertListItemNewBinding(@NonNull LinearLayout rootView, @NonNull ThumbnailImageView newsAlertListItemImage, @NonNull TextView newsAlertListItemTitle, @NonNull TextView newsAlertListItemDate) {
    this.rootView = rootView;
    this.newsAlertListItemImage = newsAlertListItemImage;
    this.newsAlertListItemTitle = newsAlertListItemTitle;
    this.newsAlertListItemDate = newsAlertListItemDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNewsAlertListItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the row detached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewsAlertListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.layout_news_alert_list_item_new, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // unchecked.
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
  public static LayoutNewsAlertListItemNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the image is missing, the break happens at once and neither the title nor the date is
      // looked up. The message names newsAlertListItemImage.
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

      // The cast throws ClassCastException for a root that is not a LinearLayout, such as a row
      // bound by LayoutNewsAlertListItemBinding, whose root is a ConstraintLayout.
      return new LayoutNewsAlertListItemNewBinding((LinearLayout) rootView, newsAlertListItemImage, newsAlertListItemTitle, newsAlertListItemDate);
    }
    // id still holds the failing lookup's value here, because every path to this line leaves the
    // labeled block through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
