/*
 * Binds the print-ads sheet, which holds a nested app bar binding plus ten views: five
 * LinearLayout containers, a start-date TextView, a search Button, a ProgressBar, an info TextView
 * and a RecyclerView. inflate builds the tree and passes it to bind. bind looks up the eleven
 * children in declaration order and constructs the binding only after all of them are found. The
 * constructor just stores references, so callers read the public fields directly with no further
 * null checks.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * View binding for R.layout.bottom_sheet_print_ads. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class BottomSheetPrintAdsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding that wraps the child view with ID bsAppbar, not the view itself.
   */
  @NonNull
  public final LayoutBottomSheetAppbarBinding bsAppbar;

  @NonNull
  public final LinearLayout llOpenView;

  @NonNull
  public final LinearLayout llExpand;

  @NonNull
  public final LinearLayout llInputsView;

  @NonNull
  public final LinearLayout llStartDate;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final Button searchAdsButton;

  @NonNull
  public final LinearLayout llCloseInputView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final RecyclerView rvAdsList;

  /**
   * Five parameters share the type LinearLayout, so swapping two arguments still compiles but
   * stores the wrong views. The order here must match both the field list and the call in bind.
   */
  private BottomSheetPrintAdsBinding(@NonNull LinearLayout rootView, @NonNull LayoutBottomSheetAppbarBinding bsAppbar, @NonNull LinearLayout llOpenView, @NonNull LinearLayout llExpand, @NonNull LinearLayout llInputsView, @NonNull LinearLayout llStartDate, @NonNull TextView tvStartDate, @NonNull Button searchAdsButton, @NonNull LinearLayout llCloseInputView, @NonNull ProgressBar progressBar, @NonNull TextView tvInfo, @NonNull RecyclerView rvAdsList) {
    this.rootView = rootView;
    this.bsAppbar = bsAppbar;
    this.llOpenView = llOpenView;
    this.llExpand = llExpand;
    this.llInputsView = llInputsView;
    this.llStartDate = llStartDate;
    this.tvStartDate = tvStartDate;
    this.searchAdsButton = searchAdsButton;
    this.llCloseInputView = llCloseInputView;
    this.progressBar = progressBar;
    this.tvInfo = tvInfo;
    this.rvAdsList = rvAdsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPrintAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPrintAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.bottom_sheet_print_ads, parent, false);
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
  public static BottomSheetPrintAdsBinding bind(@NonNull View rootView) {
    int id;
    // For example, a layout lacking searchAdsButton passes six lookups, bsAppbar through
    // tvStartDate. It then breaks with id equal to R.id.searchAdsButton and never searches the
    // last four views.
    missingId: {
      id = R.id.bsAppbar;
      View bsAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bsAppbarView == null) {
        break missingId;
      }
      // The null check above guarantees this nested bind only ever receives a view that was found.
      LayoutBottomSheetAppbarBinding bsAppbar = LayoutBottomSheetAppbarBinding.bind(bsAppbarView);

      id = R.id.llOpenView;
      LinearLayout llOpenView = ViewBindings.findChildViewById(rootView, id);
      if (llOpenView == null) {
        break missingId;
      }

      id = R.id.llExpand;
      LinearLayout llExpand = ViewBindings.findChildViewById(rootView, id);
      if (llExpand == null) {
        break missingId;
      }

      id = R.id.llInputsView;
      LinearLayout llInputsView = ViewBindings.findChildViewById(rootView, id);
      if (llInputsView == null) {
        break missingId;
      }

      id = R.id.llStartDate;
      LinearLayout llStartDate = ViewBindings.findChildViewById(rootView, id);
      if (llStartDate == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      // The lookup matches by ID only, and its result is cast to the variable's type, so a view of
      // another class under this ID fails with ClassCastException.
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.searchAdsButton;
      Button searchAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (searchAdsButton == null) {
        break missingId;
      }

      id = R.id.llCloseInputView;
      LinearLayout llCloseInputView = ViewBindings.findChildViewById(rootView, id);
      if (llCloseInputView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.rvAdsList;
      RecyclerView rvAdsList = ViewBindings.findChildViewById(rootView, id);
      if (rvAdsList == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a LinearLayout fails here
      // after all eleven lookups.
      return new BottomSheetPrintAdsBinding((LinearLayout) rootView, bsAppbar, llOpenView, llExpand, llInputsView, llStartDate, tvStartDate, searchAdsButton, llCloseInputView, progressBar, tvInfo, rvAdsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The label missingId and the local missingId share a name but live in separate Java
    // namespaces, so they do not clash.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
