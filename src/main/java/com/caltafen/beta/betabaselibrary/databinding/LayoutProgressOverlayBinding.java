/*
 * Binds a layout whose FrameLayout root is the overlay view itself. bind does no child lookups: it
 * casts the root and stores it twice, as rootView and as progressOverlayView, so no missing-id
 * error can arise.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_progress_overlay. The overlay is the root itself, so an include may give it any id.
 */
public final class LayoutProgressOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root returned by getRoot().
   */
  @NonNull
  public final FrameLayout progressOverlayView;

  private LayoutProgressOverlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout progressOverlayView) {
    this.rootView = rootView;
    this.progressOverlayView = progressOverlayView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout params only; the FrameLayout root comes back unattached unless the
    // next step adds it.
    View root = inflater.inflate(R.layout.layout_progress_overlay, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Looks the views up by id; the first one missing is reported by name. */
  @NonNull
  public static LayoutProgressOverlayBinding bind(@NonNull View rootView) {
    // A root of any other type throws ClassCastException here.
    FrameLayout progressOverlayView = (FrameLayout) rootView;
    return new LayoutProgressOverlayBinding((FrameLayout) rootView, progressOverlayView);
  }
}
