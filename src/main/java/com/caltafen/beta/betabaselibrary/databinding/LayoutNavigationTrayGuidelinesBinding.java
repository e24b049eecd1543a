/*
 * Binds four ConstraintLayout Guidelines that a merge layout inflates straight into a
 * caller-supplied parent. That parent then serves as the binding's root. bind must find all four
 * Guidelines under it, in a fixed order, before the private constructor runs; otherwise it throws
 * naming the first missing id.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_navigation_tray_guidelines, written by hand in the form of a generated one.
 */
public final class LayoutNavigationTrayGuidelinesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline trayCollapsedStartGuideline;

  @NonNull
  public final Guideline trayExpandedStartGuideline;

  @NonNull
  public final Guideline navBarCollapsedEndGuideline;

  @NonNull
  public final Guideline navBarExpandedEndGuideline;

  private LayoutNavigationTrayGuidelinesBinding(@NonNull View rootView, @NonNull Guideline trayCollapsedStartGuideline, @NonNull Guideline trayExpandedStartGuideline, @NonNull Guideline navBarCollapsedEndGuideline, @NonNull Guideline navBarExpandedEndGuideline) {
    this.rootView = rootView;
    this.trayCollapsedStartGuideline = trayCollapsedStartGuideline;
    this.trayExpandedStartGuideline = trayExpandedStartGuideline;
    this.navBarCollapsedEndGuideline = navBarCollapsedEndGuideline;
    this.navBarExpandedEndGuideline = navBarExpandedEndGuideline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is a merge: its views are added straight into the parent, which is also the root here.
   */
  @NonNull
  public static LayoutNavigationTrayGuidelinesBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument form attaches the merged Guidelines to parent, which must be non-null for a
    // merge layout; the returned View is parent, so it is discarded.
    inflater.inflate(R.layout.layout_navigation_tray_guidelines, parent);
    // Searches the whole parent, so an existing child with one of these ids would be bound instead
    // of the new Guideline.
    return bind(parent);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static LayoutNavigationTrayGuidelinesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // For example, if navBarCollapsedEndGuideline is absent, the break leaves id at that value,
      // the two Guidelines already found are dropped, and the message names it.
      id = R.id.trayCollapsedStartGuideline;
      Guideline trayCollapsedStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (trayCollapsedStartGuideline == null) {
        break missingId;
      }

      id = R.id.trayExpandedStartGuideline;
      Guideline trayExpandedStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (trayExpandedStartGuideline == null) {
        break missingId;
      }

      id = R.id.navBarCollapsedEndGuideline;
      Guideline navBarCollapsedEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (navBarCollapsedEndGuideline == null) {
        break missingId;
      }

      id = R.id.navBarExpandedEndGuideline;
      // Each lookup result is assigned to Guideline, so a different view class under this id
      // throws ClassCastException.
      Guideline navBarExpandedEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (navBarExpandedEndGuideline == null) {
        break missingId;
      }

      // No cast is applied, because the root may be any View that received the merged Guidelines.
      return new LayoutNavigationTrayGuidelinesBinding(rootView, trayCollapsedStartGuideline, trayExpandedStartGuideline, navBarCollapsedEndGuideline, navBarExpandedEndGuideline);
    }
    // The message carries the resource name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
