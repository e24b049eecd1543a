/*
 * Gives typed access to the mode selection onboarding layout: inflate inflates it and hands the
 * root to bind, which requires the recycler view and the option description and takes the pay
 * notice only if the layout has one. A missing required view throws a NullPointerException naming
 * its ID; a missing pay notice leaves that field null, so callers must check it before use.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.activity_onboarding_modeselect (written by hand in the form of a generated one).
 */
public final class ActivityOnboardingModeselectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView modeRecyclerView;

  @NonNull
  public final TextView optionDescription;

  /**
   * Null when the layout has no view with this ID.
   */
  @Nullable
  public final TextView payNotice;

  private ActivityOnboardingModeselectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView modeRecyclerView, @NonNull TextView optionDescription, @Nullable TextView payNotice) {
    this.rootView = rootView;
    this.modeRecyclerView = modeRecyclerView;
    this.optionDescription = optionDescription;
    this.payNotice = payNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingModeselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingModeselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the layout's root, which bind needs; attaching is done
    // afterwards.
    View root = inflater.inflate(R.layout.activity_onboarding_modeselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingModeselectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.modeRecyclerView;
      RecyclerView modeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (modeRecyclerView == null) {
        break missingId;
      }

      id = R.id.optionDescription;
      TextView optionDescription = ViewBindings.findChildViewById(rootView, id);
      if (optionDescription == null) {
        break missingId;
      }

      // Looked up without assigning id and without a null check, so its absence never throws and
      // id keeps the last required ID.
      TextView payNotice = ViewBindings.findChildViewById(rootView, R.id.payNotice);

      // Reached only after both required views were found; the root must be a LinearLayout for
      // this cast.
      return new ActivityOnboardingModeselectBinding((LinearLayout) rootView, modeRecyclerView, optionDescription, payNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
