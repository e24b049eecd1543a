package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.profile_delete_bottom_sheet. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class ProfileDeleteBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutBottomSheetAppbarBinding bsAppbar;

  @NonNull
  public final LinearLayout llLoader;

  @NonNull
  public final WebView wvHelp;

  private ProfileDeleteBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull LayoutBottomSheetAppbarBinding bsAppbar, @NonNull LinearLayout llLoader, @NonNull WebView wvHelp) {
    this.rootView = rootView;
    this.bsAppbar = bsAppbar;
    this.llLoader = llLoader;
    this.wvHelp = wvHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileDeleteBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileDeleteBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.profile_delete_bottom_sheet, parent, false);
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
  public static ProfileDeleteBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bsAppbar;
      View bsAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bsAppbarView == null) {
        break missingId;
      }
      LayoutBottomSheetAppbarBinding bsAppbar = LayoutBottomSheetAppbarBinding.bind(bsAppbarView);

      id = R.id.llLoader;
      LinearLayout llLoader = ViewBindings.findChildViewById(rootView, id);
      if (llLoader == null) {
        break missingId;
      }

      id = R.id.wvHelp;
      WebView wvHelp = ViewBindings.findChildViewById(rootView, id);
      if (wvHelp == null) {
        break missingId;
      }

      return new ProfileDeleteBottomSheetBinding((LinearLayout) rootView, bsAppbar, llLoader, wvHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
