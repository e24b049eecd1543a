/*
 * Holds the inflated tutorial layout together with its one required child, a ViewPager2, so
 * callers reach the pager as a typed field instead of looking it up. inflate builds the view tree
 * and hands it to bind, which finds the pager under the root and builds the binding, or throws
 * when the pager is absent.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.activity_tutorial_screen (written by hand in the form of a generated one).
 */
public final class ActivityTutorialScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set once in the constructor, from a lookup that bind has already checked against null.
   */
  @NonNull
  public final ViewPager2 onboardingViewPager;

  private ActivityTutorialScreenBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager2 onboardingViewPager) {
    this.rootView = rootView;
    this.onboardingViewPager = onboardingViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and false, so the returned root is unattached and gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static ActivityTutorialScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_tutorial_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that, on a miss, the code after the block reports this ID.
      id = R.id.onboardingViewPager;
      ViewPager2 onboardingViewPager = ViewBindings.findChildViewById(rootView, id);
      if (onboardingViewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityTutorialScreenBinding((RelativeLayout) rootView, onboardingViewPager);
    }
    // Reached only through break; getResourceName turns the numeric ID into a name of the form
    // package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
