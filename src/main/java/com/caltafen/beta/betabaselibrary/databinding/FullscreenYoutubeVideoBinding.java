/*
 * Wraps the views of the fullscreen YouTube video layout so callers reach each one through a typed
 * final field instead of repeated lookups. Both inflate methods produce a root view and pass it to
 * bind. bind finds every required child by ID, stops at the first one that is absent, and
 * otherwise builds the binding through the private constructor. The result holds the outer
 * RelativeLayout plus fourteen child views: the top-bar controls, the previous and next labels
 * with their dividers, the description container, the custom linear layout and the player view.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.ui.BetaYoutubeLinearLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class FullscreenYoutubeVideoBinding implements ViewBinding {
  /**
   * Outer view of the inflated layout; it is private and exposed only through getRoot, which
   * narrows the ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView browserBack;

  @NonNull
  public final TextView browserExit;

  @NonNull
  public final TextView browserForward;

  @NonNull
  public final ImageView browserPrint;

  @NonNull
  public final TextView browserShare;

  @NonNull
  public final TextView browserTitle;

  @NonNull
  public final ConstraintLayout browserTopBar;

  @NonNull
  public final View leftDivider;

  @NonNull
  public final TextView nextLabel;

  @NonNull
  public final TextView previousLabel;

  @NonNull
  public final View rightDivider;

  @NonNull
  public final RelativeLayout youtubeDescriptionContainer;

  @NonNull
  public final BetaYoutubeLinearLayout youtubeLinearLayout;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  /**
   * Private so that instances come only from bind, after every child has been found. Each argument
   * is stored as given, which lets all fields be final and non-null.
   */
  private FullscreenYoutubeVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView browserBack, @NonNull TextView browserExit, @NonNull TextView browserForward,
      @NonNull ImageView browserPrint, @NonNull TextView browserShare,
      @NonNull TextView browserTitle, @NonNull ConstraintLayout browserTopBar,
      @NonNull View leftDivider, @NonNull TextView nextLabel, @NonNull TextView previousLabel,
      @NonNull View rightDivider, @NonNull RelativeLayout youtubeDescriptionContainer,
      @NonNull BetaYoutubeLinearLayout youtubeLinearLayout,
      @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.browserBack = browserBack;
    this.browserExit = browserExit;
    this.browserForward = browserForward;
    this.browserPrint = browserPrint;
    this.browserShare = browserShare;
    this.browserTitle = browserTitle;
    this.browserTopBar = browserTopBar;
    this.leftDivider = leftDivider;
    this.nextLabel = nextLabel;
    this.previousLabel = previousLabel;
    this.rightDivider = rightDivider;
    this.youtubeDescriptionContainer = youtubeDescriptionContainer;
    this.youtubeLinearLayout = youtubeLinearLayout;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout parameters are not resolved against any
   * container and the view stays detached for the caller to place.
   */
  @NonNull
  public static FullscreenYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because the view is added to it directly;
   * null together with true makes the addView call throw NullPointerException.
   */
  @NonNull
  public static FullscreenYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here so that inflate returns the layout's own root rather than the
    // parent, which is what bind needs. Attaching is then done by hand just below.
    View root = inflater.inflate(R.layout.fullscreen_youtube_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the fourteen children in a fixed order and throws for the first one missing under
   * rootView. A layout lacking several views therefore reports only the earliest in this order.
   * rootView must itself be the layout's RelativeLayout root.
   */
  @NonNull
  public static FullscreenYoutubeVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Labeled block: any break skips the return and jumps to the error path below, with id still
    // holding the ID that failed.
    missingId: {
      id = R.id.browser_back;
      TextView browserBack = ViewBindings.findChildViewById(rootView, id);
      if (browserBack == null) {
        break missingId;
      }

      id = R.id.browser_exit;
      TextView browserExit = ViewBindings.findChildViewById(rootView, id);
      if (browserExit == null) {
        break missingId;
      }

      id = R.id.browser_forward;
      TextView browserForward = ViewBindings.findChildViewById(rootView, id);
      if (browserForward == null) {
        break missingId;
      }

      id = R.id.browser_print;
      ImageView browserPrint = ViewBindings.findChildViewById(rootView, id);
      if (browserPrint == null) {
        break missingId;
      }

      id = R.id.browser_share;
      TextView browserShare = ViewBindings.findChildViewById(rootView, id);
      if (browserShare == null) {
        break missingId;
      }

      id = R.id.browser_title;
      TextView browserTitle = ViewBindings.findChildViewById(rootView, id);
      if (browserTitle == null) {
        break missingId;
      }

      id = R.id.browser_top_bar;
      ConstraintLayout browserTopBar = ViewBindings.findChildViewById(rootView, id);
      if (browserTopBar == null) {
        break missingId;
      }

      id = R.id.leftDivider;
      View leftDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.nextLabel;
      TextView nextLabel = ViewBindings.findChildViewById(rootView, id);
      if (nextLabel == null) {
        break missingId;
      }

      id = R.id.previousLabel;
      TextView previousLabel = ViewBindings.findChildViewById(rootView, id);
      if (previousLabel == null) {
        break missingId;
      }

      id = R.id.rightDivider;
      View rightDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightDivider == null) {
        break missingId;
      }

      id = R.id.youtube_description_container;
      RelativeLayout youtubeDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (youtubeDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.youtube_linear_layout;
      BetaYoutubeLinearLayout youtubeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (youtubeLinearLayout == null) {
        break missingId;
      }

      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if rootView
      // is not a RelativeLayout.
      return new FullscreenYoutubeVideoBinding((RelativeLayout) rootView, browserBack, browserExit,
          browserForward, browserPrint, browserShare, browserTitle, browserTopBar, leftDivider,
          nextLabel, previousLabel, rightDivider, youtubeDescriptionContainer, youtubeLinearLayout,
          youtubePlayerView);
    }
    // getResourceName turns the numeric ID back into its full package:type/entry name for the
    // message; for example, an absent next label gives a name ending in id/nextLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
