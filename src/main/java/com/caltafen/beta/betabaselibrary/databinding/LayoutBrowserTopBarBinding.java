/*
 * Exposes the browser top bar layout's root LinearLayout and eight child views as final fields:
 * four LinearLayouts, one ImageView and the two TextViews tvPlay and tvPause. inflate creates the
 * tree and delegates to bind. bind looks up all eight ids one after another and stops at the first
 * absent one with a NullPointerException, so a binding exists only with every field filled. The
 * play and pause containers are both bound, and this class sets no visibility on either.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.layout_browser_top_bar, written by hand in the form of a generated one.
 */
public final class LayoutBrowserTopBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBrowserExit;

  @NonNull
  public final LinearLayout llBrowserShare;

  @NonNull
  public final LinearLayout llBrowserRefresh;

  @NonNull
  public final LinearLayout llBrowserSpeakerPlay;

  @NonNull
  public final ImageView imvNarrator;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final LinearLayout llBrowserSpeakerPause;

  @NonNull
  public final TextView tvPause;

  private LayoutBrowserTopBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBrowserExit, @NonNull LinearLayout llBrowserShare, @NonNull LinearLayout llBrowserRefresh, @NonNull LinearLayout llBrowserSpeakerPlay, @NonNull ImageView imvNarrator, @NonNull TextView tvPlay, @NonNull LinearLayout llBrowserSpeakerPause, @NonNull TextView tvPause) {
    this.rootView = rootView;
    this.llBrowserExit = llBrowserExit;
    this.llBrowserShare = llBrowserShare;
    this.llBrowserRefresh = llBrowserRefresh;
    this.llBrowserSpeakerPlay = llBrowserSpeakerPlay;
    this.imvNarrator = imvNarrator;
    this.tvPlay = tvPlay;
    this.llBrowserSpeakerPause = llBrowserSpeakerPause;
    this.tvPause = tvPause;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBrowserTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for callers with no container at hand: nothing is attached, and the
    // root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBrowserTopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from its XML
    // without attaching it. The returned view is therefore the layout root rather than parent.
    View root = inflater.inflate(R.layout.layout_browser_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static LayoutBrowserTopBarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a break lands after this block the
    // variable names the failing view. A layout missing only tvPause passes seven lookups and
    // reports R.id.tvPause.
    missingId: {
      id = R.id.llBrowserExit;
      LinearLayout llBrowserExit = ViewBindings.findChildViewById(rootView, id);
      if (llBrowserExit == null) {
        break missingId;
      }

      id = R.id.llBrowserShare;
      LinearLayout llBrowserShare = ViewBindings.findChildViewById(rootView, id);
      if (llBrowserShare == null) {
        break missingId;
      }

      id = R.id.llBrowserRefresh;
      LinearLayout llBrowserRefresh = ViewBindings.findChildViewById(rootView, id);
      if (llBrowserRefresh == null) {
        break missingId;
      }

      id = R.id.llBrowserSpeakerPlay;
      LinearLayout llBrowserSpeakerPlay = ViewBindings.findChildViewById(rootView, id);
      if (llBrowserSpeakerPlay == null) {
        break missingId;
      }

      id = R.id.imvNarrator;
      ImageView imvNarrator = ViewBindings.findChildViewById(rootView, id);
      if (imvNarrator == null) {
        break missingId;
      }

      id = R.id.tvPlay;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.llBrowserSpeakerPause;
      LinearLayout llBrowserSpeakerPause = ViewBindings.findChildViewById(rootView, id);
      if (llBrowserSpeakerPause == null) {
        break missingId;
      }

      id = R.id.tvPause;
      TextView tvPause = ViewBindings.findChildViewById(rootView, id);
      if (tvPause == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException, after all
      // eight lookups have already succeeded.
      return new LayoutBrowserTopBarBinding((LinearLayout) rootView, llBrowserExit, llBrowserShare, llBrowserRefresh, llBrowserSpeakerPlay, imvNarrator, tvPlay, llBrowserSpeakerPause, tvPause);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
