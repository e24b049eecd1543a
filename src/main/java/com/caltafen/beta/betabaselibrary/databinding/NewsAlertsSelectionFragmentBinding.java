package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.news_alerts_selection_fragment. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class NewsAlertsSelectionFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout newsAlertsSwipeRefreshContainer;

  @NonNull
  public final RecyclerView newsAlertsList;

  private NewsAlertsSelectionFragmentBinding(@NonNull SwipeRefreshLayout rootView, @NonNull SwipeRefreshLayout newsAlertsSwipeRefreshContainer, @NonNull RecyclerView newsAlertsList) {
    this.rootView = rootView;
    this.newsAlertsSwipeRefreshContainer = newsAlertsSwipeRefreshContainer;
    this.newsAlertsList = newsAlertsList;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsAlertsSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsAlertsSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.news_alerts_selection_fragment, parent, false);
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
  public static NewsAlertsSelectionFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.newsAlertsSwipeRefreshContainer;
      SwipeRefreshLayout newsAlertsSwipeRefreshContainer = (SwipeRefreshLayout) rootView;

      id = R.id.newsAlertsList;
      RecyclerView newsAlertsList = ViewBindings.findChildViewById(rootView, id);
      if (newsAlertsList == null) {
        break missingId;
      }

      return new NewsAlertsSelectionFragmentBinding((SwipeRefreshLayout) rootView, newsAlertsSwipeRefreshContainer, newsAlertsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
