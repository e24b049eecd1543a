package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.appupdate_mandatory_dilaog. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class AppupdateMandatoryDilaogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button yesButton;

  private AppupdateMandatoryDilaogBinding(@NonNull LinearLayout rootView, @NonNull Button yesButton) {
    this.rootView = rootView;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppupdateMandatoryDilaogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppupdateMandatoryDilaogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.appupdate_mandatory_dilaog, parent, false);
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
  public static AppupdateMandatoryDilaogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.yesButton;
      Button yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      return new AppupdateMandatoryDilaogBinding((LinearLayout) rootView, yesButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
