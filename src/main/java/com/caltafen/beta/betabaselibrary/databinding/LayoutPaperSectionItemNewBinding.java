/*
 * Binds a layout whose ConstraintLayout root carries an image, a text and a second image as typed
 * fields. inflate builds the hierarchy and hands it to bind. bind resolves the children by id in
 * order and throws a NullPointerException naming the first absent one. The root also serves as
 * clSectionItemRow, so getRoot() and that field return the same ConstraintLayout.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_paper_section_item_new. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class LayoutPaperSectionItemNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout clSectionItemRow;

  @NonNull
  public final ImageView imSectionPage;

  @NonNull
  public final TextView tvSection;

  @NonNull
  public final ImageView ibSectionDownload;

  private LayoutPaperSectionItemNewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clSectionItemRow, @NonNull ImageView imSectionPage, @NonNull TextView tvSection, @NonNull ImageView ibSectionDownload) {
    this.rootView = rootView;
    this.clSectionItemRow = clSectionItemRow;
    this.imSectionPage = imSectionPage;
    this.tvSection = tvSection;
    this.ibSectionDownload = ibSectionDownload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaperSectionItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaperSectionItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.layout_paper_section_item_new, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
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
  public static LayoutPaperSectionItemNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clSectionItemRow;
      // The row container is the root itself, so this step cannot fail for a missing id and its id
      // is overwritten before any report. A root of another type throws ClassCastException.
      ConstraintLayout clSectionItemRow = (ConstraintLayout) rootView;

      // Lookups run image, text, then download image; if the text is absent, the found image is
      // discarded and the error names tvSection.
      id = R.id.imSectionPage;
      ImageView imSectionPage = ViewBindings.findChildViewById(rootView, id);
      if (imSectionPage == null) {
        break missingId;
      }

      id = R.id.tvSection;
      TextView tvSection = ViewBindings.findChildViewById(rootView, id);
      if (tvSection == null) {
        break missingId;
      }

      id = R.id.ibSectionDownload;
      ImageView ibSectionDownload = ViewBindings.findChildViewById(rootView, id);
      if (ibSectionDownload == null) {
        break missingId;
      }

      // rootView is cast again here; both fields then reference the same ConstraintLayout.
      return new LayoutPaperSectionItemNewBinding((ConstraintLayout) rootView, clSectionItemRow, imSectionPage, tvSection, ibSectionDownload);
    }
    // The message carries the qualified resource name, for example one ending in
    // id/ibSectionDownload when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
