/*
 * Binds the news alerts selection layout, a swipe-refresh container and a list, to final fields.
 * inflate() builds the tree and passes its root to bind(). bind() finds both children by ID or
 * throws a NullPointerException naming the first one missing. The private constructor is reachable
 * only from bind(), so a returned binding always holds both views.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.fragment_news_alerts_selection, written by hand in the form of a generated one.
 */
public final class FragmentNewsAlertsSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout newsAlertsSwipeRefreshContainer;

  @NonNull
  public final RecyclerView newsAlertsList;

  private FragmentNewsAlertsSelectionBinding(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout newsAlertsSwipeRefreshContainer, @NonNull RecyclerView newsAlertsList) {
    this.rootView = rootView;
    this.newsAlertsSwipeRefreshContainer = newsAlertsSwipeRefreshContainer;
    this.newsAlertsList = newsAlertsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsAlertsSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsAlertsSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached, so root is always the layout's own root. When
    // attachToParent is true, it is added to parent by hand, which then must be non-null.
    View root = inflater.inflate(R.layout.fragment_news_alerts_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static FragmentNewsAlertsSelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. If the swipe-refresh container is found but newsAlertsList
    // is not, the break leaves id on R.id.newsAlertsList and that name is reported.
    missingId: {
      id = R.id.newsAlertsSwipeRefreshContainer;
      SwipeRefreshLayout newsAlertsSwipeRefreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsAlertsSwipeRefreshContainer == null) {
        break missingId;
      }

      id = R.id.newsAlertsList;
      RecyclerView newsAlertsList = ViewBindings.findChildViewById(rootView, id);
      if (newsAlertsList == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another class throws ClassCastException even with
      // both children present.
      return new FragmentNewsAlertsSelectionBinding((LinearLayout) rootView, newsAlertsSwipeRefreshContainer, newsAlertsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
