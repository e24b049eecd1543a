package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding for R.layout.layout_paper_bottom_nav. Instances come only from bind(), through the private
 * constructor. Fields marked @Nullable may be missing from the layout; the others are required.
 */
public final class LayoutPaperBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @Nullable
  public final ImageView ivLeftArrow;

  @Nullable
  public final ImageView ivLeftSectionsArrow;

  @Nullable
  public final ImageView ivRightArrow;

  @Nullable
  public final ImageView ivRightSectionArrow;

  @NonNull
  public final ImageView paperViewerRefreshButtonTablet;

  @NonNull
  public final ImageView singlePageToggleButton;

  @NonNull
  public final TextView singlePageToggleText;

  private LayoutPaperBottomNavBinding(@NonNull LinearLayout rootView, @Nullable ImageView ivLeftArrow, @Nullable ImageView ivLeftSectionsArrow, @Nullable ImageView ivRightArrow, @Nullable ImageView ivRightSectionArrow, @NonNull ImageView paperViewerRefreshButtonTablet, @NonNull ImageView singlePageToggleButton, @NonNull TextView singlePageToggleText) {
    this.rootView = rootView;
    this.ivLeftArrow = ivLeftArrow;
    this.ivLeftSectionsArrow = ivLeftSectionsArrow;
    this.ivRightArrow = ivRightArrow;
    this.ivRightSectionArrow = ivRightSectionArrow;
    this.paperViewerRefreshButtonTablet = paperViewerRefreshButtonTablet;
    this.singlePageToggleButton = singlePageToggleButton;
    this.singlePageToggleText = singlePageToggleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaperBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaperBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_paper_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order and stops at the first required one that is missing,
   * so only that ID is reported.
   */
  @NonNull
  public static LayoutPaperBottomNavBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivLeftArrow;
      ImageView ivLeftArrow = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ivLeftSectionsArrow;
      ImageView ivLeftSectionsArrow = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ivRightArrow;
      ImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ivRightSectionArrow;
      ImageView ivRightSectionArrow = ViewBindings.findChildViewById(rootView, id);

      id = R.id.paperViewerRefreshButtonTablet;
      ImageView paperViewerRefreshButtonTablet = ViewBindings.findChildViewById(rootView, id);
      if (paperViewerRefreshButtonTablet == null) {
        break missingId;
      }

      id = R.id.singlePageToggleButton;
      ImageView singlePageToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (singlePageToggleButton == null) {
        break missingId;
      }

      id = R.id.singlePageToggleText;
      TextView singlePageToggleText = ViewBindings.findChildViewById(rootView, id);
      if (singlePageToggleText == null) {
        break missingId;
      }

      return new LayoutPaperBottomNavBinding((LinearLayout) rootView, ivLeftArrow, ivLeftSectionsArrow, ivRightArrow, ivRightSectionArrow, paperViewerRefreshButtonTablet, singlePageToggleButton, singlePageToggleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
