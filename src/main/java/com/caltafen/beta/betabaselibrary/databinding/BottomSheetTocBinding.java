package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.bottom_sheet_toc. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class BottomSheetTocBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutBottomSheetAppbarBinding bottomsheetAppbar;

  @NonNull
  public final ExpandableListView elSections;

  private BottomSheetTocBinding(@NonNull LinearLayout rootView, @NonNull LayoutBottomSheetAppbarBinding bottomsheetAppbar, @NonNull ExpandableListView elSections) {
    this.rootView = rootView;
    this.bottomsheetAppbar = bottomsheetAppbar;
    this.elSections = elSections;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.bottom_sheet_toc, parent, false);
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
  public static BottomSheetTocBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomsheetAppbar;
      View bottomsheetAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetAppbarView == null) {
        break missingId;
      }
      LayoutBottomSheetAppbarBinding bottomsheetAppbar = LayoutBottomSheetAppbarBinding.bind(bottomsheetAppbarView);

      id = R.id.elSections;
      ExpandableListView elSections = ViewBindings.findChildViewById(rootView, id);
      if (elSections == null) {
        break missingId;
      }

      return new BottomSheetTocBinding((LinearLayout) rootView, bottomsheetAppbar, elSections);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
