package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_paper_section_guidelines, a merge layout: its views are children
 * of the layout that includes it, so bind() takes that parent and getRoot() returns it.
 */
public final class LayoutPaperSectionGuidelinesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline sectionNavExpandedStart;

  private LayoutPaperSectionGuidelinesBinding(@NonNull View rootView,
      @NonNull Guideline sectionNavExpandedStart) {
    this.rootView = rootView;
    this.sectionNavExpandedStart = sectionNavExpandedStart;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** A merge layout can only be inflated into a parent, which it is attached to. */
  @NonNull
  public static LayoutPaperSectionGuidelinesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.layout_paper_section_guidelines, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutPaperSectionGuidelinesBinding bind(@NonNull View rootView) {
    int id = R.id.sectionNavExpandedStart;
    Guideline sectionNavExpandedStart = ViewBindings.findChildViewById(rootView, id);
    if (sectionNavExpandedStart == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new LayoutPaperSectionGuidelinesBinding(rootView, sectionNavExpandedStart);
  }
}
