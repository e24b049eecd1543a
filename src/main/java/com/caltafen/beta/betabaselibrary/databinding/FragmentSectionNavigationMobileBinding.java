/*
 * Binds the eight views that fragment_section_navigation_mobile must contain. These include two
 * ConstraintLayout guidelines, two plain views and the library's SectionAccordionViewMobile.
 * inflate produces the tree unattached and passes it to bind. bind looks the ids up in order and
 * gives the first-section list a horizontal layout manager when it has none. It then constructs
 * the binding with the root cast to ConstraintLayout. A failed lookup ends instead in a
 * NullPointerException that names the id.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.views.SectionAccordionViewMobile;

/**
 * View binding for R.layout.fragment_section_navigation_mobile, written by hand in the form of a generated one.
 */
public final class FragmentSectionNavigationMobileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are found like any other child. They draw nothing and act only as anchors for
   * constraints on other views.
   */
  @NonNull
  public final Guideline guidelineFirstSectionBottom;

  @NonNull
  public final Guideline guidelineSectionAccordionBottom;

  /**
   * Typed as plain View, so a view of any class with this id is accepted.
   */
  @NonNull
  public final View headerSpacer;

  @NonNull
  public final TextView editionTitle;

  @NonNull
  public final RecyclerView firstSectionRecyclerView;

  /**
   * Also a plain View; bind checks only that it is present under the root.
   */
  @NonNull
  public final View sectionAccordionViewOutsideTouchZone;

  /**
   * Must be SectionAccordionViewMobile or a subclass, or the typed assignment from
   * findChildViewById in bind throws ClassCastException.
   */
  @NonNull
  public final SectionAccordionViewMobile sectionAccordionView;

  @NonNull
  public final FrameLayout sectionNavInnerFragmentContainer;

  private FragmentSectionNavigationMobileBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineFirstSectionBottom, @NonNull Guideline guidelineSectionAccordionBottom, @NonNull View headerSpacer, @NonNull TextView editionTitle, @NonNull RecyclerView firstSectionRecyclerView, @NonNull View sectionAccordionViewOutsideTouchZone, @NonNull SectionAccordionViewMobile sectionAccordionView, @NonNull FrameLayout sectionNavInnerFragmentContainer) {
    this.rootView = rootView;
    this.guidelineFirstSectionBottom = guidelineFirstSectionBottom;
    this.guidelineSectionAccordionBottom = guidelineSectionAccordionBottom;
    this.headerSpacer = headerSpacer;
    this.editionTitle = editionTitle;
    this.firstSectionRecyclerView = firstSectionRecyclerView;
    this.sectionAccordionViewOutsideTouchZone = sectionAccordionViewOutsideTouchZone;
    this.sectionAccordionView = sectionAccordionView;
    this.sectionNavInnerFragmentContainer = sectionNavInnerFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSectionNavigationMobileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and the root gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectionNavigationMobileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_section_navigation_mobile, parent, false);
    // parent must be non-null when this flag is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static FragmentSectionNavigationMobileBinding bind(@NonNull View rootView) {
    // Holds the last id tried. After a failed lookup it still holds that id for the message below
    // the labelled block.
    int id;
    missingId: {
      id = R.id.guidelineFirstSectionBottom;
      Guideline guidelineFirstSectionBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineFirstSectionBottom == null) {
        break missingId;
      }

      id = R.id.guidelineSectionAccordionBottom;
      Guideline guidelineSectionAccordionBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSectionAccordionBottom == null) {
        break missingId;
      }

      id = R.id.headerSpacer;
      View headerSpacer = ViewBindings.findChildViewById(rootView, id);
      if (headerSpacer == null) {
        break missingId;
      }

      id = R.id.editionTitle;
      TextView editionTitle = ViewBindings.findChildViewById(rootView, id);
      if (editionTitle == null) {
        break missingId;
      }

      id = R.id.firstSectionRecyclerView;
      RecyclerView firstSectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.sectionAccordionViewOutsideTouchZone;
      View sectionAccordionViewOutsideTouchZone = ViewBindings.findChildViewById(rootView, id);
      if (sectionAccordionViewOutsideTouchZone == null) {
        break missingId;
      }

      id = R.id.sectionAccordionView;
      SectionAccordionViewMobile sectionAccordionView = ViewBindings.findChildViewById(rootView, id);
      if (sectionAccordionView == null) {
        break missingId;
      }

      id = R.id.sectionNavInnerFragmentContainer;
      FrameLayout sectionNavInnerFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionNavInnerFragmentContainer == null) {
        break missingId;
      }

      // The layout's app:layoutManager is not read: RecyclerView reads its attributes through the
      // first commit's androidx/recyclerview/R.java, whose numbers are not this build's.
      if (firstSectionRecyclerView.getLayoutManager() == null) {
        // HORIZONTAL with reverseLayout false lays items from the start edge: left to right in
        // left-to-right layouts, mirrored in right-to-left ones. The manager is set only after
        // every lookup has succeeded, so a failing bind leaves the list untouched.
        firstSectionRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false));
      }

      // Arguments must match the constructor's order. The two Guidelines or the two plain Views
      // could be swapped without a compile error.
      return new FragmentSectionNavigationMobileBinding((ConstraintLayout) rootView, guidelineFirstSectionBottom, guidelineSectionAccordionBottom, headerSpacer, editionTitle, firstSectionRecyclerView, sectionAccordionViewOutsideTouchZone, sectionAccordionView, sectionNavInnerFragmentContainer);
    }
    // For example, a layout without the accordion yields a message ending in
    // ":id/sectionAccordionView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
