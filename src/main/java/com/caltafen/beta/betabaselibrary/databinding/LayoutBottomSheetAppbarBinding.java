/*
 * Binds the bottom-sheet app bar layout, whose root is a LinearLayout holding one TextView and
 * four ImageViews. Control runs from inflate to bind, which resolves each child in the order the
 * fields are declared and then builds the binding. Any missing view ends in a NullPointerException
 * naming its resource id. Callers that already hold the inflated view can call bind directly, and
 * getRoot returns that same LinearLayout to put on screen.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_bottom_sheet_appbar. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class LayoutBottomSheetAppbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final ImageView imSelectUnselectAll;

  @NonNull
  public final ImageView imDownload;

  @NonNull
  public final ImageView imPrint;

  @NonNull
  public final ImageView ivClose;

  private LayoutBottomSheetAppbarBinding(@NonNull LinearLayout rootView, @NonNull TextView tvToolbarTitle, @NonNull ImageView imSelectUnselectAll, @NonNull ImageView imDownload, @NonNull ImageView imPrint, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.tvToolbarTitle = tvToolbarTitle;
    this.imSelectUnselectAll = imSelectUnselectAll;
    this.imDownload = imDownload;
    this.imPrint = imPrint;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetAppbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so attachToParent stays false here; the caller still has to add the
    // returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_appbar, parent, false);
    // True is usable only with a non-null parent, because the root is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and stops at the first one missing, which is reported by
   * its ID.
   */
  @NonNull
  public static LayoutBottomSheetAppbarBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the code after this block, skipping the constructor call. For
    // example, if tvToolbarTitle and imSelectUnselectAll exist but imDownload does not, id equals
    // R.id.imDownload when the throw runs.
    missingId: {
      id = R.id.tvToolbarTitle;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.imSelectUnselectAll;
      ImageView imSelectUnselectAll = ViewBindings.findChildViewById(rootView, id);
      if (imSelectUnselectAll == null) {
        break missingId;
      }

      id = R.id.imDownload;
      ImageView imDownload = ViewBindings.findChildViewById(rootView, id);
      if (imDownload == null) {
        break missingId;
      }

      id = R.id.imPrint;
      ImageView imPrint = ViewBindings.findChildViewById(rootView, id);
      if (imPrint == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast to LinearLayout matches getRoot's return type; a layout whose root is another
      // ViewGroup throws ClassCastException here.
      return new LayoutBottomSheetAppbarBinding((LinearLayout) rootView, tvToolbarTitle, imSelectUnselectAll, imDownload, imPrint, ivClose);
    }
    // getResourceName turns the numeric id into its full package:id/name string so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
