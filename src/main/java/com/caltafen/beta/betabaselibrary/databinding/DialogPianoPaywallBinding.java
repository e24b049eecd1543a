/*
 * Binds the paywall dialog layout to seven typed references under a FrameLayout root: three
 * TextViews and four Buttons. inflate creates the tree and hands it to bind, which looks up each
 * id in turn and either builds the binding or throws, naming the first id missing. There are no
 * nested bindings here; every field is a widget found directly under the root.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.dialog_piano_paywall (the paywall shown over content by PaywallFragment).
 */
public final class DialogPianoPaywallBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView newsalertsDescription;

  @NonNull
  public final TextView newsalertsTitle;

  /**
   * The four Button fields are only found here; nothing in this class sets their listeners, so
   * that is up to whoever holds the binding.
   */
  @NonNull
  public final Button paywallBackButton;

  @NonNull
  public final TextView paywallDescription;

  @NonNull
  public final Button paywallLoginAnotherAccountButton;

  @NonNull
  public final Button paywallLoginButton;

  @NonNull
  public final Button readNewsAlertsButton;

  /**
   * Several parameters share a type, so the parameter order, the field assignments and the single
   * call in bind must stay in step. Reordering only one of them would silently swap two TextViews
   * or two Buttons.
   */
  private DialogPianoPaywallBinding(@NonNull FrameLayout rootView,
      @NonNull TextView newsalertsDescription,
      @NonNull TextView newsalertsTitle,
      @NonNull Button paywallBackButton,
      @NonNull TextView paywallDescription,
      @NonNull Button paywallLoginAnotherAccountButton,
      @NonNull Button paywallLoginButton,
      @NonNull Button readNewsAlertsButton) {
    this.rootView = rootView;
    this.newsalertsDescription = newsalertsDescription;
    this.newsalertsTitle = newsalertsTitle;
    this.paywallBackButton = paywallBackButton;
    this.paywallDescription = paywallDescription;
    this.paywallLoginAnotherAccountButton = paywallLoginAnotherAccountButton;
    this.paywallLoginButton = paywallLoginButton;
    this.readNewsAlertsButton = readNewsAlertsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPianoPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPianoPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params of the parent's kind; attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_piano_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPianoPaywallBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in field order starting with newsalertsDescription, and each break follows an
    // assignment to id, so the message names the first view not found.
    missingId: {
      id = R.id.newsalertsDescription;
      TextView newsalertsDescription = ViewBindings.findChildViewById(rootView, id);
      if (newsalertsDescription == null) {
        break missingId;
      }

      id = R.id.newsalertsTitle;
      TextView newsalertsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsalertsTitle == null) {
        break missingId;
      }

      id = R.id.paywallBackButton;
      Button paywallBackButton = ViewBindings.findChildViewById(rootView, id);
      if (paywallBackButton == null) {
        break missingId;
      }

      id = R.id.paywallDescription;
      TextView paywallDescription = ViewBindings.findChildViewById(rootView, id);
      if (paywallDescription == null) {
        break missingId;
      }

      id = R.id.paywallLoginAnotherAccountButton;
      Button paywallLoginAnotherAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (paywallLoginAnotherAccountButton == null) {
        break missingId;
      }

      id = R.id.paywallLoginButton;
      Button paywallLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (paywallLoginButton == null) {
        break missingId;
      }

      id = R.id.readNewsAlertsButton;
      Button readNewsAlertsButton = ViewBindings.findChildViewById(rootView, id);
      if (readNewsAlertsButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null.
      return new DialogPianoPaywallBinding((FrameLayout) rootView, newsalertsDescription, newsalertsTitle, paywallBackButton, paywallDescription, paywallLoginAnotherAccountButton, paywallLoginButton, readNewsAlertsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
