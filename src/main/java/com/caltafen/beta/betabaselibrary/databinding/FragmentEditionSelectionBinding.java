/*
 * Binds the edition-selection layout to typed fields. inflate() builds the view tree and passes
 * its root to bind(). bind() finds six child views by ID and hands them, with the root, to the
 * private constructor. Since bind() is the only caller of that constructor, a returned binding
 * holds every view it names. A layout missing any of them yields a NullPointerException that names
 * that ID instead.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * View binding for R.layout.fragment_edition_selection, written by hand in the form of a generated one.
 */
public final class FragmentEditionSelectionBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot(). It is typed as LinearLayout because bind() casts
   * the given root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout issueTypeSelectorContainer;

  @NonNull
  public final SegmentedGroup issueSelectionSegmentGroup;

  @NonNull
  public final RadioButton issueSelectionSegmentGroup1;

  @NonNull
  public final RadioButton issueSelectionSegmentGroup2;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshContainer;

  @NonNull
  public final RecyclerView editionList;

  private FragmentEditionSelectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout issueTypeSelectorContainer, @NonNull SegmentedGroup issueSelectionSegmentGroup, @NonNull RadioButton issueSelectionSegmentGroup1, @NonNull RadioButton issueSelectionSegmentGroup2, @NonNull SwipeRefreshLayout swipeRefreshContainer, @NonNull RecyclerView editionList) {
    this.rootView = rootView;
    this.issueTypeSelectorContainer = issueTypeSelectorContainer;
    this.issueSelectionSegmentGroup = issueSelectionSegmentGroup;
    this.issueSelectionSegmentGroup1 = issueSelectionSegmentGroup1;
    this.issueSelectionSegmentGroup2 = issueSelectionSegmentGroup2;
    this.swipeRefreshContainer = swipeRefreshContainer;
    this.editionList = editionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so this overload never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditionSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so root is always the inflated layout,
    // never the parent. When attachToParent is true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.fragment_edition_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static FragmentEditionSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the null check, so a break leaves id on the first view
    // not found. For example, if the container and the segmented group exist but
    // issueSelectionSegmentGroup1 does not, the break happens at that step. The last three views
    // are then never searched, and that ID is reported.
    missingId: {
      id = R.id.issueTypeSelectorContainer;
      LinearLayout issueTypeSelectorContainer = ViewBindings.findChildViewById(rootView, id);
      if (issueTypeSelectorContainer == null) {
        break missingId;
      }

      id = R.id.issueSelectionSegmentGroup;
      SegmentedGroup issueSelectionSegmentGroup = ViewBindings.findChildViewById(rootView, id);
      if (issueSelectionSegmentGroup == null) {
        break missingId;
      }

      id = R.id.issueSelectionSegmentGroup1;
      RadioButton issueSelectionSegmentGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (issueSelectionSegmentGroup1 == null) {
        break missingId;
      }

      id = R.id.issueSelectionSegmentGroup2;
      RadioButton issueSelectionSegmentGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (issueSelectionSegmentGroup2 == null) {
        break missingId;
      }

      id = R.id.swipeRefreshContainer;
      SwipeRefreshLayout swipeRefreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshContainer == null) {
        break missingId;
      }

      id = R.id.editionList;
      RecyclerView editionList = ViewBindings.findChildViewById(rootView, id);
      if (editionList == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Another root class fails here
      // with a ClassCastException even when all six children were found.
      return new FragmentEditionSelectionBinding((LinearLayout) rootView, issueTypeSelectorContainer, issueSelectionSegmentGroup, issueSelectionSegmentGroup1, issueSelectionSegmentGroup2, swipeRefreshContainer, editionList);
    }
    // getResourceName gives the full package:type/entry name. The message therefore reads "Missing
    // required view with ID: <package>:id/editionList" when the list is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
