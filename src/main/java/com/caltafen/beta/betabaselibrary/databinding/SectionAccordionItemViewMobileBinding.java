/*
 * Binds the section accordion item layout. inflate() builds the view tree, and bind() finds the
 * bar background, title, article count and inner RecyclerView, throwing with the ID of the first
 * view it cannot find. bind() also gives the inner list a horizontal LinearLayoutManager when it
 * has none, so that list's items run sideways inside each accordion item. The binding holds only
 * view references and keeps no other state.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.section_accordion_item_view_mobile, written by hand in the form of a generated one.
 */
public final class SectionAccordionItemViewMobileBinding implements ViewBinding {
  /**
   * Returned by getRoot(); bind() casts the root to LinearLayout, so a root of another class fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout sectionBarBackground;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final TextView sectionArticleCount;

  @NonNull
  public final RecyclerView sectionRecyclerView;

  private SectionAccordionItemViewMobileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout sectionBarBackground, @NonNull TextView sectionTitle, @NonNull TextView sectionArticleCount, @NonNull RecyclerView sectionRecyclerView) {
    this.rootView = rootView;
    this.sectionBarBackground = sectionBarBackground;
    this.sectionTitle = sectionTitle;
    this.sectionArticleCount = sectionArticleCount;
    this.sectionRecyclerView = sectionRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionAccordionItemViewMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionAccordionItemViewMobileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.section_accordion_item_view_mobile, parent, false);
    // attachToParent true calls addView on parent, so parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static SectionAccordionItemViewMobileBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the code after the block can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.sectionBarBackground;
      LinearLayout sectionBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (sectionBarBackground == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.sectionArticleCount;
      TextView sectionArticleCount = ViewBindings.findChildViewById(rootView, id);
      if (sectionArticleCount == null) {
        break missingId;
      }

      id = R.id.sectionRecyclerView;
      RecyclerView sectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sectionRecyclerView == null) {
        break missingId;
      }

      // The layout's app:layoutManager is not read: RecyclerView reads its attributes through the
      // first commit's androidx/recyclerview/R.java, whose numbers are not this build's.
      if (sectionRecyclerView.getLayoutManager() == null) {
        // Horizontal and not reversed, so the first item sits at the start edge and the list
        // scrolls sideways; a manager that is already present is left alone.
        sectionRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false));
      }

      return new SectionAccordionItemViewMobileBinding((LinearLayout) rootView, sectionBarBackground, sectionTitle, sectionArticleCount, sectionRecyclerView);
    }
    // Reached only through a break above; the ID is turned into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
