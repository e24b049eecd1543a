/*
 * Binds the seven child views of the web view item layout (five TextViews, a ProgressBar and a
 * WebView) to typed fields under a LinearLayout root. Callers either inflate the layout,
 * optionally attaching it to a parent, or hand an existing root to bind. bind resolves each view
 * by ID and throws if one is absent. An instance holds only these references and keeps no other
 * state.
 */
package com.welsarel.interactiveads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welsarel.interactiveads.R;

/**
 * View binding for R.layout.layout_webview_item. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class LayoutWebviewItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView browserBack;

  @NonNull
  public final TextView browserForward;

  @NonNull
  public final TextView browserTitle;

  @NonNull
  public final TextView browserShare;

  @NonNull
  public final TextView browserExit;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private LayoutWebviewItemBinding(@NonNull LinearLayout rootView, @NonNull TextView browserBack, @NonNull TextView browserForward, @NonNull TextView browserTitle, @NonNull TextView browserShare, @NonNull TextView browserExit, @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.browserBack = browserBack;
    this.browserForward = browserForward;
    this.browserTitle = browserTitle;
    this.browserShare = browserShare;
    this.browserExit = browserExit;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.layout_webview_item, parent, false);
    // A non-null parent is required when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and stops at the first one missing, which is reported by
   * its ID.
   */
  @NonNull
  public static LayoutWebviewItemBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out to the error path after this block, and only a full set of
    // views reaches the return inside it.
    missingId: {
      id = R.id.browserBack;
      TextView browserBack = ViewBindings.findChildViewById(rootView, id);
      if (browserBack == null) {
        break missingId;
      }

      id = R.id.browserForward;
      TextView browserForward = ViewBindings.findChildViewById(rootView, id);
      if (browserForward == null) {
        break missingId;
      }

      id = R.id.browserTitle;
      TextView browserTitle = ViewBindings.findChildViewById(rootView, id);
      if (browserTitle == null) {
        break missingId;
      }

      id = R.id.browserShare;
      TextView browserShare = ViewBindings.findChildViewById(rootView, id);
      if (browserShare == null) {
        break missingId;
      }

      id = R.id.browserExit;
      TextView browserExit = ViewBindings.findChildViewById(rootView, id);
      if (browserExit == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Looked up last, so a layout lacking both this view and an earlier one reports the earlier
      // one.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type raises
      // ClassCastException here.
      return new LayoutWebviewItemBinding((LinearLayout) rootView, browserBack, browserForward, browserTitle, browserShare, browserExit, progressBar, webView);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message; for
    // example, an absent browserShare yields a name ending in id/browserShare.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
