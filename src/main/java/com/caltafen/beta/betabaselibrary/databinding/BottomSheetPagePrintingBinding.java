package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.caltafen.beta.betabaselibrary.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for R.layout.bottom_sheet_page_printing. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class BottomSheetPagePrintingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutBottomSheetAppbarBinding bsAppbar;

  @NonNull
  public final TabLayout tlSectionTabs;

  @NonNull
  public final ViewPager paperViewPager;

  private BottomSheetPagePrintingBinding(@NonNull LinearLayout rootView, @NonNull LayoutBottomSheetAppbarBinding bsAppbar, @NonNull TabLayout tlSectionTabs, @NonNull ViewPager paperViewPager) {
    this.rootView = rootView;
    this.bsAppbar = bsAppbar;
    this.tlSectionTabs = tlSectionTabs;
    this.paperViewPager = paperViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPagePrintingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPagePrintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.bottom_sheet_page_printing, parent, false);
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
  public static BottomSheetPagePrintingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bsAppbar;
      View bsAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bsAppbarView == null) {
        break missingId;
      }
      LayoutBottomSheetAppbarBinding bsAppbar = LayoutBottomSheetAppbarBinding.bind(bsAppbarView);

      id = R.id.tlSectionTabs;
      TabLayout tlSectionTabs = ViewBindings.findChildViewById(rootView, id);
      if (tlSectionTabs == null) {
        break missingId;
      }

      id = R.id.paperViewPager;
      ViewPager paperViewPager = ViewBindings.findChildViewById(rootView, id);
      if (paperViewPager == null) {
        break missingId;
      }

      return new BottomSheetPagePrintingBinding((LinearLayout) rootView, bsAppbar, tlSectionTabs, paperViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
