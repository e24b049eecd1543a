/*
 * Binds fragment_saved_stories: an empty-state include and a RecyclerView under a LinearLayout
 * root. bind finds the include first and wraps it in LayoutSavedStoriesEmptyBinding. It then finds
 * the list, gives it a vertical LinearLayoutManager if it has none, and only then builds the
 * binding. Both inflate overloads route through bind, so the list has a layout manager on every
 * path that returns a binding.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.fragment_saved_stories, written by hand in the form of a generated one.
 */
public final class FragmentSavedStoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutSavedStoriesEmptyBinding savedStoriesEmptyLayout;

  @NonNull
  public final RecyclerView savedStoriesRecyclerView;

  private FragmentSavedStoriesBinding(@NonNull LinearLayout rootView, @NonNull LayoutSavedStoriesEmptyBinding savedStoriesEmptyLayout, @NonNull RecyclerView savedStoriesRecyclerView) {
    this.rootView = rootView;
    this.savedStoriesEmptyLayout = savedStoriesEmptyLayout;
    this.savedStoriesRecyclerView = savedStoriesRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSavedStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSavedStoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the addView below is the only attach, done only when asked. parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_saved_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static FragmentSavedStoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.savedStoriesEmptyLayout;
      View savedStoriesEmptyLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (savedStoriesEmptyLayoutRoot == null) {
        break missingId;
      }
      // The include is wrapped before the list is looked up. If the include is present but the
      // list is missing, the nested bind still runs before this bind fails.
      LayoutSavedStoriesEmptyBinding savedStoriesEmptyLayout = LayoutSavedStoriesEmptyBinding.bind(savedStoriesEmptyLayoutRoot);

      id = R.id.savedStoriesRecyclerView;
      RecyclerView savedStoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (savedStoriesRecyclerView == null) {
        break missingId;
      }

      // The layout's app:layoutManager is not read: RecyclerView reads its attributes through the
      // first commit's androidx/recyclerview/R.java, whose numbers are not this build's.
      if (savedStoriesRecyclerView.getLayoutManager() == null) {
        // LinearLayoutManager(Context) lays items out vertically. A manager that is already set is
        // left in place.
        savedStoriesRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
      }

      // The cast requires the root to be a LinearLayout, or it throws ClassCastException.
      return new FragmentSavedStoriesBinding((LinearLayout) rootView, savedStoriesEmptyLayout, savedStoriesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
