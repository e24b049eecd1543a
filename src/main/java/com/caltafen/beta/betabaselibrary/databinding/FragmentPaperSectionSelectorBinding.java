/*
 * Binds the paper section selector layout: a guidelines block, a section list and a background
 * view. bind() first builds the nested guidelines binding from the root itself. It then looks up
 * the list and the background by ID, throwing a NullPointerException with the name of the first
 * one missing. inflate() only creates the tree and passes its root to bind(), the only caller of
 * the private constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_paper_section_selector. Instances come only from bind(), through the private
 * constructor. Every field refers to a view of that layout.
 */
public final class FragmentPaperSectionSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built from this layout's own root, not from a child found by ID.
   */
  @NonNull
  public final LayoutPaperSectionGuidelinesBinding pssGuidelines;

  @NonNull
  public final RecyclerView sectionList;

  @NonNull
  public final View sectionSelectorBackground;

  private FragmentPaperSectionSelectorBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutPaperSectionGuidelinesBinding pssGuidelines, @NonNull RecyclerView sectionList, @NonNull View sectionSelectorBackground) {
    this.rootView = rootView;
    this.pssGuidelines = pssGuidelines;
    this.sectionList = sectionList;
    this.sectionSelectorBackground = sectionSelectorBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaperSectionSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaperSectionSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is the selector layout itself. A true attachToParent needs a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_paper_section_selector, parent, false);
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
  public static FragmentPaperSectionSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The whole root is passed, so the nested bind searches this same tree. No ID is recorded
      // for this step, so a failure inside it never reaches the missingId message here.
      LayoutPaperSectionGuidelinesBinding pssGuidelines = LayoutPaperSectionGuidelinesBinding.bind(rootView);

      // From here id tracks each lookup. If sectionList is found but sectionSelectorBackground is
      // not, the break leaves id on the background's ID and that name is reported.
      id = R.id.sectionList;
      RecyclerView sectionList = ViewBindings.findChildViewById(rootView, id);
      if (sectionList == null) {
        break missingId;
      }

      id = R.id.sectionSelectorBackground;
      View sectionSelectorBackground = ViewBindings.findChildViewById(rootView, id);
      if (sectionSelectorBackground == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, which runs only after both lookups
      // succeed.
      return new FragmentPaperSectionSelectorBinding((ConstraintLayout) rootView, pssGuidelines, sectionList, sectionSelectorBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
