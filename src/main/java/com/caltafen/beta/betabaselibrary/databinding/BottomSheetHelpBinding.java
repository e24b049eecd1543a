/*
 * Binds the help sheet layout: a nested app bar binding, a loader row with its progress bar, a
 * message TextView and a WebView. inflate builds the tree and passes it to bind. bind checks each
 * child under the root in a fixed order and constructs the binding only when every one is found.
 * The first missing child stops the search and is named in the thrown NullPointerException.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.bottom_sheet_help. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class BottomSheetHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding that wraps the child view with ID bsAppbar, not that view itself.
   */
  @NonNull
  public final LayoutBottomSheetAppbarBinding bsAppbar;

  @NonNull
  public final LinearLayout llLoader;

  @NonNull
  public final ProgressBar pbLoader;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final WebView wvHelp;

  private BottomSheetHelpBinding(@NonNull LinearLayout rootView, @NonNull LayoutBottomSheetAppbarBinding bsAppbar, @NonNull LinearLayout llLoader, @NonNull ProgressBar pbLoader, @NonNull TextView tvMessage, @NonNull WebView wvHelp) {
    this.rootView = rootView;
    this.bsAppbar = bsAppbar;
    this.llLoader = llLoader;
    this.pbLoader = pbLoader;
    this.tvMessage = tvMessage;
    this.wvHelp = wvHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.bottom_sheet_help, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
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
  public static BottomSheetHelpBinding bind(@NonNull View rootView) {
    int id;
    // Every break jumps to the code after this labelled block, with id still holding the lookup
    // that failed. For example, a missing wvHelp leaves id equal to R.id.wvHelp after four lookups
    // have succeeded.
    missingId: {
      id = R.id.bsAppbar;
      View bsAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bsAppbarView == null) {
        break missingId;
      }
      // The nested bind receives only a view that was found, never null.
      LayoutBottomSheetAppbarBinding bsAppbar = LayoutBottomSheetAppbarBinding.bind(bsAppbarView);

      id = R.id.llLoader;
      LinearLayout llLoader = ViewBindings.findChildViewById(rootView, id);
      if (llLoader == null) {
        break missingId;
      }

      id = R.id.pbLoader;
      ProgressBar pbLoader = ViewBindings.findChildViewById(rootView, id);
      if (pbLoader == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.wvHelp;
      WebView wvHelp = ViewBindings.findChildViewById(rootView, id);
      if (wvHelp == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all five children are found, so a wrong root type
      // shows up as ClassCastException rather than as a missing-ID error.
      return new BottomSheetHelpBinding((LinearLayout) rootView, bsAppbar, llLoader, pbLoader, tvMessage, wvHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
