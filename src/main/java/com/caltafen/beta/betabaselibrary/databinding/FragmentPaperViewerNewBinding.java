/*
 * Ties the views of fragment_paper_viewer_new to typed fields, so callers can reach them without
 * doing their own lookups. Both inflate overloads end in bind. bind searches below the given root
 * for six ids in a set order and wraps the bottom-nav include in its own binding. It then passes
 * everything, with the root, to the private constructor. If the root is not a ConstraintLayout,
 * bind fails at its cast even when every id is found.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

/**
 * View binding for R.layout.fragment_paper_viewer_new. Instances come only from bind(), through the private
 * constructor. Every field refers to a view of that layout.
 */
public final class FragmentPaperViewerNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llBottomBar;

  /**
   * This holds a binding for the included bottom-nav layout, not a plain view, so that layout's
   * children are reached through its own fields.
   */
  @NonNull
  public final LayoutPaperBottomNavBinding paperBottomNav;

  @NonNull
  public final FrameLayout paperSectionSelectionFragmentContainer;

  @NonNull
  public final ImageView paperSectionsButton;

  @NonNull
  public final ViewPager paperViewPager;

  @NonNull
  public final ImageView paperViewerRefreshButtonMobile;

  private FragmentPaperViewerNewBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llBottomBar, @NonNull LayoutPaperBottomNavBinding paperBottomNav, @NonNull FrameLayout paperSectionSelectionFragmentContainer, @NonNull ImageView paperSectionsButton, @NonNull ViewPager paperViewPager, @NonNull ImageView paperViewerRefreshButtonMobile) {
    this.rootView = rootView;
    this.llBottomBar = llBottomBar;
    this.paperBottomNav = paperBottomNav;
    this.paperSectionSelectionFragmentContainer = paperSectionSelectionFragmentContainer;
    this.paperSectionsButton = paperSectionsButton;
    this.paperViewPager = paperViewPager;
    this.paperViewerRefreshButtonMobile = paperViewerRefreshButtonMobile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaperViewerNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root gets no layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaperViewerNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params for
    // parent from the root's layout attributes without adding it. The add happens below, only when
    // asked.
    View root = inflater.inflate(R.layout.fragment_paper_viewer_new, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order and stops at the first required one that is missing,
   * so only that ID is reported.
   */
  @NonNull
  public static FragmentPaperViewerNewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break out of the labelled block it still holds the id
    // that failed, and the code after the block can name it.
    int id;
    missingId: {
      id = R.id.llBottomBar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.paperBottomNav;
      View paperBottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (paperBottomNavView == null) {
        break missingId;
      }
      // Only the include's root is checked here; LayoutPaperBottomNavBinding.bind looks up its
      // inner views.
      LayoutPaperBottomNavBinding paperBottomNav = LayoutPaperBottomNavBinding.bind(paperBottomNavView);

      id = R.id.paperSectionSelectionFragmentContainer;
      FrameLayout paperSectionSelectionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (paperSectionSelectionFragmentContainer == null) {
        break missingId;
      }

      id = R.id.paperSectionsButton;
      ImageView paperSectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (paperSectionsButton == null) {
        break missingId;
      }

      id = R.id.paperViewPager;
      ViewPager paperViewPager = ViewBindings.findChildViewById(rootView, id);
      if (paperViewPager == null) {
        break missingId;
      }

      id = R.id.paperViewerRefreshButtonMobile;
      ImageView paperViewerRefreshButtonMobile = ViewBindings.findChildViewById(rootView, id);
      if (paperViewerRefreshButtonMobile == null) {
        break missingId;
      }

      // Reached only when all six lookups have succeeded.
      return new FragmentPaperViewerNewBinding((ConstraintLayout) rootView, llBottomBar, paperBottomNav, paperSectionSelectionFragmentContainer, paperSectionsButton, paperViewPager, paperViewerRefreshButtonMobile);
    }
    // getResourceName turns the int id into a "package:type/name" string. For example, a missing
    // view pager gives a message ending in ":id/paperViewPager".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown rather than a binding returned, so a caller never receives a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
