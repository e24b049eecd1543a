/*
 * Gives typed access to the terms onboarding layout: the heading, the agree checkbox, the
 * terms-of-use and privacy link texts and the next button. inflate inflates the layout unattached,
 * adds it to the parent when asked, and passes the root to bind, which looks up all five views by
 * ID in order. Only when every one is found does it construct the binding; the first one missing
 * aborts the lookup with a NullPointerException naming it.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.activity_onboarding_terms (written by hand in the form of a generated one).
 */
public final class ActivityOnboardingTermsBinding implements ViewBinding {
  /**
   * Held only for getRoot; bind casts the inflated root to LinearLayout, so the layout's root must
   * be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textHead;

  @NonNull
  public final CheckBox checkboxAgree;

  @NonNull
  public final TextView textTermsOfUseLink;

  @NonNull
  public final TextView textPrivacyLink;

  @NonNull
  public final Button buttonNext;

  /**
   * Reached only from bind after all five views are found, so none of the fields is null.
   */
  private ActivityOnboardingTermsBinding(@NonNull LinearLayout rootView, @NonNull TextView textHead, @NonNull CheckBox checkboxAgree, @NonNull TextView textTermsOfUseLink, @NonNull TextView textPrivacyLink, @NonNull Button buttonNext) {
    this.rootView = rootView;
    this.textHead = textHead;
    this.checkboxAgree = checkboxAgree;
    this.textTermsOfUseLink = textTermsOfUseLink;
    this.textPrivacyLink = textPrivacyLink;
    this.buttonNext = buttonNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_onboarding_terms, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingTermsBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the message after a break names the missing view rather
    // than the last one found.
    int id;
    missingId: {
      id = R.id.textHead;
      TextView textHead = ViewBindings.findChildViewById(rootView, id);
      if (textHead == null) {
        break missingId;
      }

      id = R.id.checkboxAgree;
      CheckBox checkboxAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgree == null) {
        break missingId;
      }

      id = R.id.textTermsOfUseLink;
      TextView textTermsOfUseLink = ViewBindings.findChildViewById(rootView, id);
      if (textTermsOfUseLink == null) {
        break missingId;
      }

      id = R.id.textPrivacyLink;
      TextView textPrivacyLink = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyLink == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      return new ActivityOnboardingTermsBinding((LinearLayout) rootView, textHead, checkboxAgree, textTermsOfUseLink, textPrivacyLink, buttonNext);
    }
    // Resolves the ID to its resource name, so the exception shows a name such as
    // package:id/buttonNext instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
