/*
 * Binds the admin panel layout to a title TextView, two framework Switches, a label, a divider and
 * a refresh Button under a LinearLayout root. inflate creates the tree and gives it to bind, which
 * finds each id under the root in order. bind returns a complete binding or throws a
 * NullPointerException naming the first id missing.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.fragment_admin_panel, written by hand in the form of a generated one.
 */
public final class FragmentAdminPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView viewingEditionTitle;

  /**
   * android.widget.Switch, the framework class, so the view under this id must be that class or a
   * subclass for bind's cast to succeed.
   */
  @NonNull
  public final Switch toggleUnpublishedMode;

  /**
   * Typed as plain View, so any widget under R.id.gridDivider is accepted; only its presence is
   * checked.
   */
  @NonNull
  public final View gridDivider;

  @NonNull
  public final TextView toggleUseGridLabel;

  @NonNull
  public final Switch toggleUseGrid;

  @NonNull
  public final Button editionRefreshBtn;

  /**
   * Invoked only from bind after every lookup succeeded; the two Switch parameters are next to
   * views of other types, so order matters most for them.
   */
  private FragmentAdminPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView viewingEditionTitle, @NonNull Switch toggleUnpublishedMode, @NonNull View gridDivider, @NonNull TextView toggleUseGridLabel, @NonNull Switch toggleUseGrid, @NonNull Button editionRefreshBtn) {
    this.rootView = rootView;
    this.viewingEditionTitle = viewingEditionTitle;
    this.toggleUnpublishedMode = toggleUnpublishedMode;
    this.gridDivider = gridDivider;
    this.toggleUseGridLabel = toggleUseGridLabel;
    this.toggleUseGrid = toggleUseGrid;
    this.editionRefreshBtn = editionRefreshBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdminPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent false the returned view is the inflated root, not parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_admin_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static FragmentAdminPanelBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was missing.
    int id;
    missingId: {
      id = R.id.viewingEditionTitle;
      TextView viewingEditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewingEditionTitle == null) {
        break missingId;
      }

      id = R.id.toggleUnpublishedMode;
      Switch toggleUnpublishedMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleUnpublishedMode == null) {
        break missingId;
      }

      id = R.id.gridDivider;
      // No narrowing cast happens here, so this lookup can only fail by returning null.
      View gridDivider = ViewBindings.findChildViewById(rootView, id);
      if (gridDivider == null) {
        break missingId;
      }

      id = R.id.toggleUseGridLabel;
      TextView toggleUseGridLabel = ViewBindings.findChildViewById(rootView, id);
      if (toggleUseGridLabel == null) {
        break missingId;
      }

      id = R.id.toggleUseGrid;
      Switch toggleUseGrid = ViewBindings.findChildViewById(rootView, id);
      if (toggleUseGrid == null) {
        break missingId;
      }

      id = R.id.editionRefreshBtn;
      Button editionRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (editionRefreshBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new FragmentAdminPanelBinding((LinearLayout) rootView, viewingEditionTitle, toggleUnpublishedMode, gridDivider, toggleUseGridLabel, toggleUseGrid, editionRefreshBtn);
    }
    // Resolves the numeric id to its resource name, so the message reads as package:id/name
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
