/*
 * Binds the latest-news sheet, which holds a nested app bar binding, a loader row with a progress
 * bar, a TextView and a RecyclerView. inflate creates the views and hands them to bind. bind
 * resolves each child by ID in order and either returns a binding holding all five or throws on
 * the first one that is absent. The constructor only stores references, so every public field can
 * be read without null checks.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.bottom_sheet_latest_news. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class BottomSheetLatestNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This app bar is looked up under R.id.bottomsheetAppbar, a different ID from the bsAppbar used
   * by the other sheet bindings here. Renaming the ID in the layout needs the matching change in
   * bind.
   */
  @NonNull
  public final LayoutBottomSheetAppbarBinding bottomsheetAppbar;

  @NonNull
  public final LinearLayout llLoader;

  @NonNull
  public final ProgressBar pbLoader;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final RecyclerView newsAlertsList;

  private BottomSheetLatestNewsBinding(@NonNull LinearLayout rootView, @NonNull LayoutBottomSheetAppbarBinding bottomsheetAppbar, @NonNull LinearLayout llLoader, @NonNull ProgressBar pbLoader, @NonNull TextView tvNoRecords, @NonNull RecyclerView newsAlertsList) {
    this.rootView = rootView;
    this.bottomsheetAppbar = bottomsheetAppbar;
    this.llLoader = llLoader;
    this.pbLoader = pbLoader;
    this.tvNoRecords = tvNoRecords;
    this.newsAlertsList = newsAlertsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLatestNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLatestNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.bottom_sheet_latest_news, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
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
  public static BottomSheetLatestNewsBinding bind(@NonNull View rootView) {
    int id;
    // For example, if tvNoRecords is absent, the break happens with id equal to R.id.tvNoRecords,
    // so newsAlertsList is never searched and the error names tvNoRecords.
    missingId: {
      id = R.id.bottomsheetAppbar;
      View bottomsheetAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetAppbarView == null) {
        break missingId;
      }
      // Only a non-null view reaches this nested bind, because the check above breaks first.
      LayoutBottomSheetAppbarBinding bottomsheetAppbar = LayoutBottomSheetAppbarBinding.bind(bottomsheetAppbarView);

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

      id = R.id.tvNoRecords;
      TextView tvNoRecords = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRecords == null) {
        break missingId;
      }

      id = R.id.newsAlertsList;
      RecyclerView newsAlertsList = ViewBindings.findChildViewById(rootView, id);
      if (newsAlertsList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast with ClassCastException, after every
      // lookup has passed.
      return new BottomSheetLatestNewsBinding((LinearLayout) rootView, bottomsheetAppbar, llLoader, pbLoader, tvNoRecords, newsAlertsList);
    }
    // Runs only after a break; the resource name of the failed ID goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
