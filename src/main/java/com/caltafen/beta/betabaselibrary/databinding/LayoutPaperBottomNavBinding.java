/*
 * Binds a bottom navigation bar layout rooted at a LinearLayout, made of six ImageViews and one
 * TextView. The one-argument inflate delegates with a null parent. The three-argument one inflates
 * unattached, adds the root to the parent only on request, and passes it to bind. bind requires
 * all seven ids before it calls the private constructor, so callers either get a full binding or a
 * NullPointerException naming the first missing view.
 */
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
 * constructor. Every field refers to a view of that layout.
 */
public final class LayoutPaperBottomNavBinding implements ViewBinding {
  /**
   * This is what getRoot returns: the LinearLayout that bind receives and casts.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLeftArrow;

  @NonNull
  public final ImageView ivLeftSectionsArrow;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final ImageView ivRightSectionArrow;

  /**
   * Required like every other field: a layout resource lacking this id makes bind throw rather
   * than leave the field null.
   */
  @NonNull
  public final ImageView paperViewerRefreshButtonTablet;

  @NonNull
  public final ImageView singlePageToggleButton;

  @NonNull
  public final TextView singlePageToggleText;

  private LayoutPaperBottomNavBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLeftArrow, @NonNull ImageView ivLeftSectionsArrow, @NonNull ImageView ivRightArrow, @NonNull ImageView ivRightSectionArrow, @NonNull ImageView paperViewerRefreshButtonTablet, @NonNull ImageView singlePageToggleButton, @NonNull TextView singlePageToggleText) {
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
    // A null parent means no parent LayoutParams are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaperBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached during inflation, so it is the layout's LinearLayout rather than
    // the parent; a non-null parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.layout_paper_bottom_nav, parent, false);
    // Only valid with a non-null parent, since addView is called on it directly.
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
    // Kept outside the labeled block so it survives the break and names the failing lookup.
    int id;
    missingId: {
      // The arrows are looked up before the other views. If ivRightArrow is missing, id stops at
      // R.id.ivRightArrow, and the two left arrows already found are dropped.
      id = R.id.ivLeftArrow;
      ImageView ivLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftArrow == null) {
        break missingId;
      }

      id = R.id.ivLeftSectionsArrow;
      ImageView ivLeftSectionsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftSectionsArrow == null) {
        break missingId;
      }

      id = R.id.ivRightArrow;
      ImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightArrow == null) {
        break missingId;
      }

      id = R.id.ivRightSectionArrow;
      ImageView ivRightSectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightSectionArrow == null) {
        break missingId;
      }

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

      // This is the last lookup; construction happens only once it has also succeeded.
      id = R.id.singlePageToggleText;
      TextView singlePageToggleText = ViewBindings.findChildViewById(rootView, id);
      if (singlePageToggleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new LayoutPaperBottomNavBinding((LinearLayout) rootView, ivLeftArrow, ivLeftSectionsArrow, ivRightArrow, ivRightSectionArrow, paperViewerRefreshButtonTablet, singlePageToggleButton, singlePageToggleText);
    }
    // getResourceName converts the integer id into the package-qualified name shown in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
