/*
 * Binds an empty-state layout: a FrameLayout root holding a LinearLayout, a text and a sign-in
 * button. inflate builds the hierarchy and passes it to bind. bind looks up the three views by id
 * in order and throws a NullPointerException naming the first one absent, so a returned binding
 * holds all three.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_saved_stories_empty, written by hand in the form of a generated one.
 */
public final class LayoutSavedStoriesEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by id under the root, so it is a descendant and not the FrameLayout returned by
   * getRoot().
   */
  @NonNull
  public final LinearLayout layoutSavedRoot;

  @NonNull
  public final TextView savedStoriesEmptyText;

  /**
   * The binding sets no listener on it; callers do that.
   */
  @NonNull
  public final Button buttonSignIn;

  private LayoutSavedStoriesEmptyBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutSavedRoot, @NonNull TextView savedStoriesEmptyText, @NonNull Button buttonSignIn) {
    this.rootView = rootView;
    this.layoutSavedRoot = layoutSavedRoot;
    this.savedStoriesEmptyText = savedStoriesEmptyText;
    this.buttonSignIn = buttonSignIn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSavedStoriesEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSavedStoriesEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, if given, supplies layout params only; the returned root is this layout's
    // FrameLayout.
    View root = inflater.inflate(R.layout.layout_saved_stories_empty, parent, false);
    // parent must be non-null here, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static LayoutSavedStoriesEmptyBinding bind(@NonNull View rootView) {
    int id;
    // break skips the constructor and goes to the error, with id naming the view just searched
    // for.
    missingId: {
      // Searched first: if it and the text are both absent, the message names layoutSavedRoot.
      id = R.id.layoutSavedRoot;
      LinearLayout layoutSavedRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutSavedRoot == null) {
        break missingId;
      }

      id = R.id.savedStoriesEmptyText;
      TextView savedStoriesEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (savedStoriesEmptyText == null) {
        break missingId;
      }

      id = R.id.buttonSignIn;
      Button buttonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignIn == null) {
        break missingId;
      }

      // The FrameLayout cast assumes that root type; another type throws ClassCastException.
      return new LayoutSavedStoriesEmptyBinding((FrameLayout) rootView, layoutSavedRoot, savedStoriesEmptyText, buttonSignIn);
    }
    // getResourceName yields the package-qualified entry, e.g. one ending in id/buttonSignIn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
