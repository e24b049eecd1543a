/*
 * Binds the status fragment layout, whose one required child is the statusCopy text view.
 * inflate() creates the views and can add the root to a parent, then bind() looks statusCopy up
 * below the root and either returns the binding or throws with that view's resource name.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.status_fragment (written by hand in the form of a generated one).
 */
public final class StatusFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot(); bind() casts the root to LinearLayout, so the layout's root must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView statusCopy;

  private StatusFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView statusCopy) {
    this.rootView = rootView;
    this.statusCopy = statusCopy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.status_fragment, parent, false);
    // With attachToParent true, addView is called on parent, so parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block to the throw below and skips the return.
    missingId: {
      id = R.id.statusCopy;
      TextView statusCopy = ViewBindings.findChildViewById(rootView, id);
      if (statusCopy == null) {
        break missingId;
      }

      return new StatusFragmentBinding((LinearLayout) rootView, statusCopy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
