/*
 * Gives typed access to the views of the account settings layout. Either inflate overload inflates
 * the layout and passes its root to bind, which looks up the eight child views by ID and only then
 * builds the binding through the private constructor, so every field is set and non-null. Callers
 * reach the views through the public final fields and the root through getRoot. A layout that
 * drops any of these IDs makes bind throw instead of returning a partial binding.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.account_settings_layout, written by hand in the form of a generated one.
 */
public final class AccountSettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout accountContainer;

  @NonNull
  public final TextView accountEmailAddress;

  @NonNull
  public final TextView accountDigitalAccess;

  @NonNull
  public final Button purchaseAccessButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Button deleteAccountButton;

  @NonNull
  public final ProgressBar accountProgressBar;

  @NonNull
  public final FrameLayout accountPaywallContainer;

  /**
   * Private: bind is the only caller, so a binding exists only once all its views were found.
   */
  private AccountSettingsLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout accountContainer, @NonNull TextView accountEmailAddress, @NonNull TextView accountDigitalAccess, @NonNull Button purchaseAccessButton, @NonNull Button logoutButton, @NonNull Button deleteAccountButton, @NonNull ProgressBar accountProgressBar, @NonNull FrameLayout accountPaywallContainer) {
    this.rootView = rootView;
    this.accountContainer = accountContainer;
    this.accountEmailAddress = accountEmailAddress;
    this.accountDigitalAccess = accountDigitalAccess;
    this.purchaseAccessButton = purchaseAccessButton;
    this.logoutButton = logoutButton;
    this.deleteAccountButton = deleteAccountButton;
    this.accountProgressBar = accountProgressBar;
    this.accountPaywallContainer = accountPaywallContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates without attaching, so the call returns the layout's own root rather than the
    // parent; the parent only supplies layout parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.account_settings_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static AccountSettingsLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that was not found.
    int id;
    // Any missing view breaks out of this block to the throw below; the return inside runs only
    // when all eight are found.
    missingId: {
      id = R.id.accountContainer;
      LinearLayout accountContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountContainer == null) {
        break missingId;
      }

      id = R.id.accountEmailAddress;
      TextView accountEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (accountEmailAddress == null) {
        break missingId;
      }

      id = R.id.accountDigitalAccess;
      TextView accountDigitalAccess = ViewBindings.findChildViewById(rootView, id);
      if (accountDigitalAccess == null) {
        break missingId;
      }

      id = R.id.purchaseAccessButton;
      Button purchaseAccessButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAccessButton == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.deleteAccountButton;
      Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.accountProgressBar;
      ProgressBar accountProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (accountProgressBar == null) {
        break missingId;
      }

      id = R.id.accountPaywallContainer;
      FrameLayout accountPaywallContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountPaywallContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new AccountSettingsLayoutBinding((FrameLayout) rootView, accountContainer, accountEmailAddress, accountDigitalAccess, purchaseAccessButton, logoutButton, deleteAccountButton, accountProgressBar, accountPaywallContainer);
    }
    // Turns the ID into its full resource name, so a missing logout button gives a name of the
    // form package:id/logoutButton in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
