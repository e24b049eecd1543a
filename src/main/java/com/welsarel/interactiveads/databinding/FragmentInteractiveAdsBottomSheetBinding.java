package com.welsarel.interactiveads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welsarel.interactiveads.R;

/**
 * View binding for R.layout.fragment_interactive_ads_bottom_sheet. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class FragmentInteractiveAdsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView txtEmptyAds;

  @NonNull
  public final RecyclerView rcvAdsList;

  private FragmentInteractiveAdsBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull TextView txtEmptyAds, @NonNull RecyclerView rcvAdsList) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.txtEmptyAds = txtEmptyAds;
    this.rcvAdsList = rcvAdsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInteractiveAdsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInteractiveAdsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.fragment_interactive_ads_bottom_sheet, parent, false);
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
  public static FragmentInteractiveAdsBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.txtEmptyAds;
      TextView txtEmptyAds = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyAds == null) {
        break missingId;
      }

      id = R.id.rcvAdsList;
      RecyclerView rcvAdsList = ViewBindings.findChildViewById(rootView, id);
      if (rcvAdsList == null) {
        break missingId;
      }

      return new FragmentInteractiveAdsBottomSheetBinding((LinearLayout) rootView, ivClose, txtEmptyAds, rcvAdsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
