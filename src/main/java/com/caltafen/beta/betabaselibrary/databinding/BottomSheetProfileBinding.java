/*
 * Binds the profile sheet: the root LinearLayout, which is also exposed as llRoot, a nested app
 * bar binding, and seven more views, five TextViews and two LinearLayout containers. inflate
 * creates the tree and hands it to bind. bind takes the root itself as llRoot, then finds the app
 * bar and the seven views by ID in order, and throws on the first one that is missing. The
 * constructor only stores the references it receives.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.bottom_sheet_profile. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class BottomSheetProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind takes it from the root instead of
   * searching for it.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LayoutBottomSheetAppbarBinding bottomsheetAppbar;

  @NonNull
  public final LinearLayout llProfileView;

  @NonNull
  public final TextView tvProfilename;

  @NonNull
  public final TextView tvProfileEmail;

  @NonNull
  public final TextView tvDigitalAccess;

  @NonNull
  public final LinearLayout llMyprofileplus;

  @NonNull
  public final TextView tvLogoutProfile;

  @NonNull
  public final TextView tvDeleteAccount;

  /**
   * Several parameters share a type, such as the five TextViews, so swapping two arguments still
   * compiles but stores the wrong views; the order must match the call in bind.
   */
  private BottomSheetProfileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoot, @NonNull LayoutBottomSheetAppbarBinding bottomsheetAppbar, @NonNull LinearLayout llProfileView, @NonNull TextView tvProfilename, @NonNull TextView tvProfileEmail, @NonNull TextView tvDigitalAccess, @NonNull LinearLayout llMyprofileplus, @NonNull TextView tvLogoutProfile, @NonNull TextView tvDeleteAccount) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.bottomsheetAppbar = bottomsheetAppbar;
    this.llProfileView = llProfileView;
    this.tvProfilename = tvProfilename;
    this.tvProfileEmail = tvProfileEmail;
    this.tvDigitalAccess = tvDigitalAccess;
    this.llMyprofileplus = llMyprofileplus;
    this.tvLogoutProfile = tvLogoutProfile;
    this.tvDeleteAccount = tvDeleteAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.bottom_sheet_profile, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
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
  public static BottomSheetProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llRoot;
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child could be reported. No null check is needed,
      // because the root itself is used.
      LinearLayout llRoot = (LinearLayout) rootView;

      // id is overwritten here, so a failure can never report R.id.llRoot; only the lookups below
      // can break.
      id = R.id.bottomsheetAppbar;
      View bottomsheetAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetAppbarView == null) {
        break missingId;
      }
      // Reached only when the app bar view was found, so the nested bind never receives null.
      LayoutBottomSheetAppbarBinding bottomsheetAppbar = LayoutBottomSheetAppbarBinding.bind(bottomsheetAppbarView);

      id = R.id.llProfileView;
      LinearLayout llProfileView = ViewBindings.findChildViewById(rootView, id);
      if (llProfileView == null) {
        break missingId;
      }

      id = R.id.tvProfilename;
      TextView tvProfilename = ViewBindings.findChildViewById(rootView, id);
      if (tvProfilename == null) {
        break missingId;
      }

      id = R.id.tvProfileEmail;
      TextView tvProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileEmail == null) {
        break missingId;
      }

      id = R.id.tvDigitalAccess;
      TextView tvDigitalAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvDigitalAccess == null) {
        break missingId;
      }

      // For example, if llMyprofileplus is missing, the five lookups before it succeed, the break
      // leaves id equal to R.id.llMyprofileplus, and tvLogoutProfile and tvDeleteAccount are never
      // searched.
      id = R.id.llMyprofileplus;
      LinearLayout llMyprofileplus = ViewBindings.findChildViewById(rootView, id);
      if (llMyprofileplus == null) {
        break missingId;
      }

      id = R.id.tvLogoutProfile;
      TextView tvLogoutProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutProfile == null) {
        break missingId;
      }

      id = R.id.tvDeleteAccount;
      TextView tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as llRoot, so getRoot() and llRoot return the
      // same LinearLayout.
      return new BottomSheetProfileBinding((LinearLayout) rootView, llRoot, bottomsheetAppbar, llProfileView, tvProfilename, tvProfileEmail, tvDigitalAccess, llMyprofileplus, tvLogoutProfile, tvDeleteAccount);
    }
    // Reached only through break; the name of the failed ID becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
