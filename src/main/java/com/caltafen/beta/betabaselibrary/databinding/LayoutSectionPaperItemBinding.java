/*
 * Binds a LinearLayout item that holds an ImageScaleView plus an AppCompat checkbox, text and
 * image button. inflate creates the views and passes the root to bind. bind finds each child by id
 * in field order and returns a binding only when all four exist. The first missing id stops the
 * lookups and is reported through a NullPointerException.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.util.ImageScaleView;

/**
 * View binding for R.layout.layout_section_paper_item. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class LayoutSectionPaperItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind assigns the found view to this type, so a view of another class with this id throws
   * ClassCastException there.
   */
  @NonNull
  public final ImageScaleView imSectionPage;

  /**
   * The binding only holds the checkbox; its checked state is neither read nor set here.
   */
  @NonNull
  public final AppCompatCheckBox cbPage;

  @NonNull
  public final AppCompatTextView tvSection;

  @NonNull
  public final AppCompatImageButton ibSectionDownload;

  private LayoutSectionPaperItemBinding(@NonNull LinearLayout rootView, @NonNull ImageScaleView imSectionPage, @NonNull AppCompatCheckBox cbPage, @NonNull AppCompatTextView tvSection, @NonNull AppCompatImageButton ibSectionDownload) {
    this.rootView = rootView;
    this.imSectionPage = imSectionPage;
    this.cbPage = cbPage;
    this.tvSection = tvSection;
    this.ibSectionDownload = ibSectionDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionPaperItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSectionPaperItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.layout_section_paper_item, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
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
  public static LayoutSectionPaperItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps to the error lines below, with id still holding the failed lookup's id; the
    // block is left normally only through its return.
    missingId: {
      // Order matters for reporting: with cbPage and tvSection both absent, only cbPage is named.
      id = R.id.imSectionPage;
      ImageScaleView imSectionPage = ViewBindings.findChildViewById(rootView, id);
      if (imSectionPage == null) {
        break missingId;
      }

      id = R.id.cbPage;
      AppCompatCheckBox cbPage = ViewBindings.findChildViewById(rootView, id);
      if (cbPage == null) {
        break missingId;
      }

      id = R.id.tvSection;
      AppCompatTextView tvSection = ViewBindings.findChildViewById(rootView, id);
      if (tvSection == null) {
        break missingId;
      }

      // Reached only when the first three lookups succeeded.
      id = R.id.ibSectionDownload;
      AppCompatImageButton ibSectionDownload = ViewBindings.findChildViewById(rootView, id);
      if (ibSectionDownload == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException.
      return new LayoutSectionPaperItemBinding((LinearLayout) rootView, imSectionPage, cbPage, tvSection, ibSectionDownload);
    }
    // For a missing ibSectionDownload the message ends in id/ibSectionDownload.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
