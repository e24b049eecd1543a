package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * View binding for R.layout.paper_page_fragment. Instances come only from bind(), through the private
 * constructor. Every field refers to a view of that layout.
 */
public final class PaperPageFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView paperPageWebView;

  private PaperPageFragmentBinding(@NonNull FrameLayout rootView, @NonNull WebView paperPageWebView) {
    this.rootView = rootView;
    this.paperPageWebView = paperPageWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaperPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaperPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.paper_page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order and stops at the first required one that is missing,
   * so only that ID is reported.
   */
  @NonNull
  public static PaperPageFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.paperPageWebView;
      WebView paperPageWebView = ViewBindings.findChildViewById(rootView, id);
      if (paperPageWebView == null) {
        break missingId;
      }

      return new PaperPageFragmentBinding((FrameLayout) rootView, paperPageWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
