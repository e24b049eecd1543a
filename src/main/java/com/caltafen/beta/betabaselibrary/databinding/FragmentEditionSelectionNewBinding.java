package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.fragment_edition_selection_new. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class FragmentEditionSelectionNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView editionList;

  private FragmentEditionSelectionNewBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView editionList) {
    this.rootView = rootView;
    this.editionList = editionList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditionSelectionNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditionSelectionNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.fragment_edition_selection_new, parent, false);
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
  public static FragmentEditionSelectionNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editionList;
      RecyclerView editionList = ViewBindings.findChildViewById(rootView, id);
      if (editionList == null) {
        break missingId;
      }

      return new FragmentEditionSelectionNewBinding((FrameLayout) rootView, editionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
