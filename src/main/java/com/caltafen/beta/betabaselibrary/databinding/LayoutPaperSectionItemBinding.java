/*
 * Binds a layout with a LinearLayout root holding an image and a title, and exposes them as typed
 * final fields. Both inflate overloads end in bind(), which finds each child by id. bind() either
 * returns a binding whose views are all non-null or throws a NullPointerException naming the first
 * absent id.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding for R.layout.layout_paper_section_item. Instances come only from bind(), through the private
 * constructor. Every field refers to a view of that layout.
 */
public final class LayoutPaperSectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView sectionListItemImage;

  @NonNull
  public final TextView sectionListItemTitle;

  private LayoutPaperSectionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView sectionListItemImage, @NonNull TextView sectionListItemTitle) {
    this.rootView = rootView;
    this.sectionListItemImage = sectionListItemImage;
    this.sectionListItemTitle = sectionListItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaperSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaperSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from it
    // without adding the view; attaching is left to the next step.
    View root = inflater.inflate(R.layout.layout_paper_section_item, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order and stops at the first required one that is missing,
   * so only that ID is reported.
   */
  @NonNull
  public static LayoutPaperSectionItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    // A labeled block: break jumps past the return to the error path, and the code after the block
    // runs only after a failed lookup.
    missingId: {
      id = R.id.sectionListItemImage;
      ImageView sectionListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (sectionListItemImage == null) {
        break missingId;
      }

      id = R.id.sectionListItemTitle;
      TextView sectionListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionListItemTitle == null) {
        break missingId;
      }

      // The root is cast, not searched; a root that is not a LinearLayout throws
      // ClassCastException here, after both children were found.
      return new LayoutPaperSectionItemBinding((LinearLayout) rootView, sectionListItemImage, sectionListItemTitle);
    }
    // getResourceName gives the qualified name, e.g. one ending in id/sectionListItemTitle when
    // only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
