/*
 * Binds the navigation-tray fragment layout under a ConstraintLayout root. Two nested bindings are
 * built straight from the root, and three views are found by id. The root is also stored a second
 * time under its own field. bind fails with a NullPointerException naming the first id missing
 * only for the id lookups; the nested binds and the cast fail in their own way.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.fragment_app_navigation_tray, written by hand in the form of a generated one.
 */
public final class FragmentAppNavigationTrayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by passing the root itself to LayoutNavigationTrayGuidelinesBinding.bind, not a child
   * found by id.
   */
  @NonNull
  public final LayoutNavigationTrayGuidelinesBinding layoutNavigationTrayGuidelines;

  @NonNull
  public final View navTrayOutsideZone;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * The root itself (the layout gives the root this id), so the whole tray can be hidden.
   */
  @Nullable
  public final ConstraintLayout navigationTrayConstraintLayout;

  /**
   * Like the guidelines binding, built from the root itself instead of a child looked up by id.
   */
  @NonNull
  public final LayoutNavigationTrayBarBinding layoutNavigationTrayBar;

  @NonNull
  public final TextView hamburgerButton;

  /**
   * Only bind calls this; navigationTrayConstraintLayout receives the same object as rootView.
   */
  private FragmentAppNavigationTrayBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutNavigationTrayGuidelinesBinding layoutNavigationTrayGuidelines, @NonNull View navTrayOutsideZone, @NonNull FrameLayout contentContainer, @Nullable ConstraintLayout navigationTrayConstraintLayout, @NonNull LayoutNavigationTrayBarBinding layoutNavigationTrayBar, @NonNull TextView hamburgerButton) {
    this.rootView = rootView;
    this.layoutNavigationTrayGuidelines = layoutNavigationTrayGuidelines;
    this.navTrayOutsideZone = navTrayOutsideZone;
    this.contentContainer = contentContainer;
    this.navigationTrayConstraintLayout = navigationTrayConstraintLayout;
    this.layoutNavigationTrayBar = layoutNavigationTrayBar;
    this.hamburgerButton = hamburgerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppNavigationTrayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppNavigationTrayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_app_navigation_tray, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static FragmentAppNavigationTrayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No id is assigned before this, because nothing here breaks to missingId; a failure comes
      // from that class's own bind.
      LayoutNavigationTrayGuidelinesBinding layoutNavigationTrayGuidelines = LayoutNavigationTrayGuidelinesBinding.bind(rootView);

      // First lookup that can break, so id is set here before the only path to the throw.
      id = R.id.navTrayOutsideZone;
      View navTrayOutsideZone = ViewBindings.findChildViewById(rootView, id);
      if (navTrayOutsideZone == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // findChildViewById searches only the root's children, so the root's own id would not be
      // found that way; the root is cast and used directly instead.
      ConstraintLayout navigationTrayConstraintLayout = (ConstraintLayout) rootView;

      // Also bound from the root without a lookup, so it does not change id and cannot lead to the
      // missing-id throw.
      LayoutNavigationTrayBarBinding layoutNavigationTrayBar = LayoutNavigationTrayBarBinding.bind(rootView);

      id = R.id.hamburgerButton;
      TextView hamburgerButton = ViewBindings.findChildViewById(rootView, id);
      if (hamburgerButton == null) {
        break missingId;
      }

      // The root is passed twice: as rootView for getRoot and as navigationTrayConstraintLayout.
      return new FragmentAppNavigationTrayBinding((ConstraintLayout) rootView, layoutNavigationTrayGuidelines, navTrayOutsideZone, contentContainer, navigationTrayConstraintLayout, layoutNavigationTrayBar, hamburgerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
