/*
 * Binds a navigation tray bar whose layout merges its views straight into a caller-supplied
 * parent, so that parent becomes the binding's root. bind resolves fourteen views in a fixed
 * order: a background View, twelve TextViews and one LottieAnimationView. It throws at the first
 * absent id, so no binding is ever made with a missing view. There is only a two-argument inflate,
 * because inflating a merge layout needs a parent to inflate into.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_navigation_tray_bar, written by hand in the form of a generated one.
 */
public final class LayoutNavigationTrayBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View navigationBarBackground;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final TextView appNavBugImage;

  @NonNull
  public final TextView newsCapsule;

  @NonNull
  public final TextView buttonIssueSelection;

  @NonNull
  public final TextView buttonNewsAlerts;

  @NonNull
  public final TextView buttonReadLater;

  @NonNull
  public final TextView buttonShop;

  @NonNull
  public final TextView buttonCart;

  @NonNull
  public final TextView buttonAdmin;

  @NonNull
  public final LottieAnimationView buttonRefresh;

  @NonNull
  public final TextView buttonModeSelect;

  @NonNull
  public final TextView buttonSettings;

  @NonNull
  public final TextView buttonHelp;

  /**
   * Private; bind is the only caller, after all fourteen lookups succeed.
   */
  private LayoutNavigationTrayBarBinding(@NonNull View rootView, @NonNull View navigationBarBackground, @NonNull TextView closeButton, @NonNull TextView appNavBugImage, @NonNull TextView newsCapsule, @NonNull TextView buttonIssueSelection, @NonNull TextView buttonNewsAlerts, @NonNull TextView buttonReadLater, @NonNull TextView buttonShop, @NonNull TextView buttonCart, @NonNull TextView buttonAdmin, @NonNull LottieAnimationView buttonRefresh, @NonNull TextView buttonModeSelect, @NonNull TextView buttonSettings, @NonNull TextView buttonHelp) {
    this.rootView = rootView;
    this.navigationBarBackground = navigationBarBackground;
    this.closeButton = closeButton;
    this.appNavBugImage = appNavBugImage;
    this.newsCapsule = newsCapsule;
    this.buttonIssueSelection = buttonIssueSelection;
    this.buttonNewsAlerts = buttonNewsAlerts;
    this.buttonReadLater = buttonReadLater;
    this.buttonShop = buttonShop;
    this.buttonCart = buttonCart;
    this.buttonAdmin = buttonAdmin;
    this.buttonRefresh = buttonRefresh;
    this.buttonModeSelect = buttonModeSelect;
    this.buttonSettings = buttonSettings;
    this.buttonHelp = buttonHelp;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the parent, which may also hold children that did not come from this layout.
    return rootView;
  }

  /**
   * The layout is a merge: its views are added straight into the parent, which is also the root here.
   */
  @NonNull
  public static LayoutNavigationTrayBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to the non-null parent, which a merge layout requires. The
    // View it returns is the parent itself, so it is ignored and parent goes to bind.
    inflater.inflate(R.layout.layout_navigation_tray_bar, parent);
    // bind searches all of parent's children, not only those just merged in. If an earlier child
    // already carries one of these ids, that child is the one bound.
    return bind(parent);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static LayoutNavigationTrayBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is also reporting order. For example, if buttonAdmin is missing, the nine
      // views found before it are discarded and the exception names buttonAdmin.
      id = R.id.navigationBarBackground;
      View navigationBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarBackground == null) {
        break missingId;
      }

      id = R.id.closeButton;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.appNavBugImage;
      TextView appNavBugImage = ViewBindings.findChildViewById(rootView, id);
      if (appNavBugImage == null) {
        break missingId;
      }

      id = R.id.newsCapsule;
      TextView newsCapsule = ViewBindings.findChildViewById(rootView, id);
      if (newsCapsule == null) {
        break missingId;
      }

      id = R.id.buttonIssueSelection;
      TextView buttonIssueSelection = ViewBindings.findChildViewById(rootView, id);
      if (buttonIssueSelection == null) {
        break missingId;
      }

      id = R.id.buttonNewsAlerts;
      TextView buttonNewsAlerts = ViewBindings.findChildViewById(rootView, id);
      if (buttonNewsAlerts == null) {
        break missingId;
      }

      id = R.id.buttonReadLater;
      TextView buttonReadLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonReadLater == null) {
        break missingId;
      }

      id = R.id.buttonShop;
      TextView buttonShop = ViewBindings.findChildViewById(rootView, id);
      if (buttonShop == null) {
        break missingId;
      }

      id = R.id.buttonCart;
      TextView buttonCart = ViewBindings.findChildViewById(rootView, id);
      if (buttonCart == null) {
        break missingId;
      }

      id = R.id.buttonAdmin;
      TextView buttonAdmin = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdmin == null) {
        break missingId;
      }

      id = R.id.buttonRefresh;
      // The view under this id must be a LottieAnimationView, since the generic lookup's result is
      // assigned to that type; any other class throws ClassCastException here.
      LottieAnimationView buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = R.id.buttonModeSelect;
      TextView buttonModeSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonModeSelect == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      TextView buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.buttonHelp;
      TextView buttonHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonHelp == null) {
        break missingId;
      }

      // rootView is passed as-is, with no cast, so any View type can serve as the root.
      return new LayoutNavigationTrayBarBinding(rootView, navigationBarBackground, closeButton, appNavBugImage, newsCapsule, buttonIssueSelection, buttonNewsAlerts, buttonReadLater, buttonShop, buttonCart, buttonAdmin, buttonRefresh, buttonModeSelect, buttonSettings, buttonHelp);
    }
    // Resolves the failing id to its resource name before throwing NullPointerException with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
