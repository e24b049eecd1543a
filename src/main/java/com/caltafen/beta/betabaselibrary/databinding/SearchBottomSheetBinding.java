/*
 * Binds the search bottom sheet layout to typed fields. inflate() creates the view tree and passes
 * its root to bind(), which finds each required view by ID and either builds the binding or
 * throws. The ID being looked up is kept in a local, so that when a lookup returns null the code
 * after the labelled block names exactly that view in the exception. Besides the lookups, bind()
 * gives rvSearchResult a vertical LinearLayoutManager when it has none, since a RecyclerView lays
 * out nothing without a layout manager. The binding holds view references only and adds no
 * listeners or other state.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.search_bottom_sheet. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class SearchBottomSheetBinding implements ViewBinding {
  /**
   * Returned by getRoot(); bind() casts the root to LinearLayout, so a layout whose root is
   * another class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding of the included app bar rather than the raw view, so the app bar's
   * children are reached through that object's fields.
   */
  @NonNull
  public final LayoutBottomSheetAppbarBinding bottomsheetAppbar;

  @NonNull
  public final LinearLayout llSearchContainer;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final TextView textLimit;

  @NonNull
  public final RadioGroup rgSearch;

  @NonNull
  public final RadioButton rbTodays;

  @NonNull
  public final RadioButton rbPrevious;

  @NonNull
  public final LinearLayout llDateSelection;

  @NonNull
  public final LinearLayout llStartDate;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final LinearLayout llEndDate;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final Button btSearch;

  @NonNull
  public final TextView tvAdvSearch;

  @NonNull
  public final LinearLayout llLoader;

  @NonNull
  public final ProgressBar pbLoader;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final RecyclerView rvSearchResult;

  @NonNull
  public final WebView wvAdvanceSearch;

  /**
   * Private, so bind() is the only way to build one. Many parameters share a type, so a swapped
   * argument in the call at the end of bind() would still compile; keep both orders in step.
   */
  private SearchBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull LayoutBottomSheetAppbarBinding bottomsheetAppbar, @NonNull LinearLayout llSearchContainer, @NonNull EditText etSearch, @NonNull TextView textLimit, @NonNull RadioGroup rgSearch, @NonNull RadioButton rbTodays, @NonNull RadioButton rbPrevious, @NonNull LinearLayout llDateSelection, @NonNull LinearLayout llStartDate, @NonNull TextView tvStartDate, @NonNull LinearLayout llEndDate, @NonNull TextView tvEndDate, @NonNull Button btSearch, @NonNull TextView tvAdvSearch, @NonNull LinearLayout llLoader, @NonNull ProgressBar pbLoader, @NonNull TextView tvInfo, @NonNull RecyclerView rvSearchResult, @NonNull WebView wvAdvanceSearch) {
    this.rootView = rootView;
    this.bottomsheetAppbar = bottomsheetAppbar;
    this.llSearchContainer = llSearchContainer;
    this.etSearch = etSearch;
    this.textLimit = textLimit;
    this.rgSearch = rgSearch;
    this.rbTodays = rbTodays;
    this.rbPrevious = rbPrevious;
    this.llDateSelection = llDateSelection;
    this.llStartDate = llStartDate;
    this.tvStartDate = tvStartDate;
    this.llEndDate = llEndDate;
    this.tvEndDate = tvEndDate;
    this.btSearch = btSearch;
    this.tvAdvSearch = tvAdvSearch;
    this.llLoader = llLoader;
    this.pbLoader = pbLoader;
    this.tvInfo = tvInfo;
    this.rvSearchResult = rvSearchResult;
    this.wvAdvanceSearch = wvAdvanceSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach. With no parent, the root's XML layout params
    // are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.search_bottom_sheet, parent, false);
    // With attachToParent true, addView is called on parent, so parent must then be non-null;
    // false leaves the view detached for the caller to add.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws while the root is already in the
    // parent.
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and stops at the first one missing, which is reported by
   * its ID.
   */
  @NonNull
  public static SearchBottomSheetBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // Every null lookup breaks out of this block and skips the return, landing on the throw below;
    // reaching the end of the block means every view was found.
    missingId: {
      id = R.id.bottomsheetAppbar;
      // findChildViewById searches the root's descendants; null means no view with this ID exists
      // below the root.
      View bottomsheetAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetAppbarView == null) {
        break missingId;
      }
      // The found app bar view is passed to its own binding class, and the field stores that
      // binding.
      LayoutBottomSheetAppbarBinding bottomsheetAppbar = LayoutBottomSheetAppbarBinding.bind(bottomsheetAppbarView);

      id = R.id.llSearchContainer;
      // The generic lookup is cast to the declared type at this assignment, so a view of another
      // class with this ID throws ClassCastException instead of taking the missing-ID path.
      LinearLayout llSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSearchContainer == null) {
        break missingId;
      }

      // When several views are missing, only the first in this order is reported: with both
      // etSearch and tvInfo absent, the exception names etSearch.
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.textLimit;
      TextView textLimit = ViewBindings.findChildViewById(rootView, id);
      if (textLimit == null) {
        break missingId;
      }

      id = R.id.rgSearch;
      RadioGroup rgSearch = ViewBindings.findChildViewById(rootView, id);
      if (rgSearch == null) {
        break missingId;
      }

      id = R.id.rbTodays;
      RadioButton rbTodays = ViewBindings.findChildViewById(rootView, id);
      if (rbTodays == null) {
        break missingId;
      }

      id = R.id.rbPrevious;
      RadioButton rbPrevious = ViewBindings.findChildViewById(rootView, id);
      if (rbPrevious == null) {
        break missingId;
      }

      id = R.id.llDateSelection;
      LinearLayout llDateSelection = ViewBindings.findChildViewById(rootView, id);
      if (llDateSelection == null) {
        break missingId;
      }

      id = R.id.llStartDate;
      LinearLayout llStartDate = ViewBindings.findChildViewById(rootView, id);
      if (llStartDate == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.llEndDate;
      LinearLayout llEndDate = ViewBindings.findChildViewById(rootView, id);
      if (llEndDate == null) {
        break missingId;
      }

      id = R.id.tvEndDate;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.btSearch;
      Button btSearch = ViewBindings.findChildViewById(rootView, id);
      if (btSearch == null) {
        break missingId;
      }

      id = R.id.tvAdvSearch;
      TextView tvAdvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvSearch == null) {
        break missingId;
      }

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

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.rvSearchResult;
      RecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResult == null) {
        break missingId;
      }

      id = R.id.wvAdvanceSearch;
      WebView wvAdvanceSearch = ViewBindings.findChildViewById(rootView, id);
      if (wvAdvanceSearch == null) {
        break missingId;
      }

      // The layout's app:layoutManager is not read: RecyclerView reads its attributes through the
      // first commit's androidx/recyclerview/R.java, whose numbers are not this build's.
      if (rvSearchResult.getLayoutManager() == null) {
        // Set only when no manager is present, so one already attached is kept. The two-argument
        // LinearLayoutManager lays items out vertically from the top, using the root's context.
        rvSearchResult.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
      }

      // Arguments follow the constructor's parameter order; each one is non-null because every
      // lookup was checked above.
      return new SearchBottomSheetBinding((LinearLayout) rootView, bottomsheetAppbar, llSearchContainer, etSearch, textLimit, rgSearch, rbTodays, rbPrevious, llDateSelection, llStartDate, tvStartDate, llEndDate, tvEndDate, btSearch, tvAdvSearch, llLoader, pbLoader, tvInfo, rvSearchResult, wvAdvanceSearch);
    }
    // Reached only through a break. getResourceName turns the failing ID into its full resource
    // name, which for a missing etSearch ends in :id/etSearch.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, so no partially
    // filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
