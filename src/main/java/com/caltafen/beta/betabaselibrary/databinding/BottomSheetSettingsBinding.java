/*
 * Turns the settings bottom-sheet layout into a set of typed view references. inflate builds the
 * tree from R.layout.bottom_sheet_settings, may add it to a parent, and always passes the root to
 * bind. bind finds each required view under the root in a fixed order, and wraps the app bar and
 * the four switch rows in their own binding classes. It either returns a binding with every field
 * set or throws a NullPointerException naming the first id it did not find. The fields hold the
 * same view objects that sit in the inflated tree, so changes made through them show on screen.
 */
package com.caltafen.beta.betabaselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.bottom_sheet_settings. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class BottomSheetSettingsBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. bind casts whatever root it is given to
   * LinearLayout, so a layout whose top element is of another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built by LayoutBottomSheetAppbarBinding.bind from the view found under R.id.bsAppbar, so its
   * own fields point into that subtree only.
   */
  @NonNull
  public final LayoutBottomSheetAppbarBinding bsAppbar;

  /**
   * The four LayoutSettingsSwitchBinding fields share one row type but each wraps a different view
   * found by its own id, so the same inner field name refers to a different widget in each row.
   */
  @NonNull
  public final LayoutSettingsSwitchBinding cellularData;

  @NonNull
  public final LayoutSettingsSwitchBinding automaticDownloads;

  @NonNull
  public final LayoutSettingsSwitchBinding notificationBreakingNews;

  @NonNull
  public final LayoutSettingsSwitchBinding notificationNewEdition;

  @NonNull
  public final TextView settingsTV;

  /**
   * The five RadioButton fields below are found by their own ids under the root, not by walking
   * this group's children.
   */
  @NonNull
  public final RadioGroup rgTheme;

  @NonNull
  public final RadioButton rbBlueTheme;

  @NonNull
  public final RadioButton rbDarkBlueTheme;

  @NonNull
  public final RadioButton rbGreenTheme;

  @NonNull
  public final RadioButton rbLightBlueTheme;

  @NonNull
  public final RadioButton rbVioletTheme;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTermsOfUse;

  @NonNull
  public final TextView tvVersionInfo;

  /**
   * Called only from bind, after every lookup has returned non-null, so no argument is null; it
   * stores the references as given and does not touch the views.
   */
  private BottomSheetSettingsBinding(@NonNull LinearLayout rootView, @NonNull LayoutBottomSheetAppbarBinding bsAppbar, @NonNull LayoutSettingsSwitchBinding cellularData, @NonNull LayoutSettingsSwitchBinding automaticDownloads, @NonNull LayoutSettingsSwitchBinding notificationBreakingNews, @NonNull LayoutSettingsSwitchBinding notificationNewEdition, @NonNull TextView settingsTV, @NonNull RadioGroup rgTheme, @NonNull RadioButton rbBlueTheme, @NonNull RadioButton rbDarkBlueTheme, @NonNull RadioButton rbGreenTheme, @NonNull RadioButton rbLightBlueTheme, @NonNull RadioButton rbVioletTheme, @NonNull TextView tvPrivacy, @NonNull TextView tvTermsOfUse, @NonNull TextView tvVersionInfo) {
    this.rootView = rootView;
    this.bsAppbar = bsAppbar;
    this.cellularData = cellularData;
    this.automaticDownloads = automaticDownloads;
    this.notificationBreakingNews = notificationBreakingNews;
    this.notificationNewEdition = notificationNewEdition;
    this.settingsTV = settingsTV;
    this.rgTheme = rgTheme;
    this.rbBlueTheme = rbBlueTheme;
    this.rbDarkBlueTheme = rbDarkBlueTheme;
    this.rbGreenTheme = rbGreenTheme;
    this.rbLightBlueTheme = rbLightBlueTheme;
    this.rbVioletTheme = rbVioletTheme;
    this.tvPrivacy = tvPrivacy;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvVersionInfo = tvVersionInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching, so the inflated root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null because addView is called on it. Passing
   * parent even when not attaching lets the inflater build layout params of the parent's kind for
   * the root.
   */
  @NonNull
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.bottom_sheet_settings, parent, false);
    // The root is added before bind runs, so if bind throws, the root is already inside parent.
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
  public static BottomSheetSettingsBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after any break it holds the id of the view that was not
    // found; Java also needs it definitely assigned for the code after the block.
    int id;
    // Labelled block used as an early exit: each break jumps past the return to the throw below,
    // and the only normal way out of the block is that return.
    missingId: {
      id = R.id.bsAppbar;
      View bsAppbarView = ViewBindings.findChildViewById(rootView, id);
      if (bsAppbarView == null) {
        break missingId;
      }
      // A nested binding is built as soon as its container is found, so a view missing inside the
      // app bar fails in that class's bind before any later id here is checked.
      LayoutBottomSheetAppbarBinding bsAppbar = LayoutBottomSheetAppbarBinding.bind(bsAppbarView);

      id = R.id.cellularData;
      View cellularDataView = ViewBindings.findChildViewById(rootView, id);
      if (cellularDataView == null) {
        break missingId;
      }
      LayoutSettingsSwitchBinding cellularData = LayoutSettingsSwitchBinding.bind(cellularDataView);

      id = R.id.automaticDownloads;
      View automaticDownloadsView = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadsView == null) {
        break missingId;
      }
      LayoutSettingsSwitchBinding automaticDownloads = LayoutSettingsSwitchBinding.bind(automaticDownloadsView);

      id = R.id.notificationBreakingNews;
      View notificationBreakingNewsView = ViewBindings.findChildViewById(rootView, id);
      if (notificationBreakingNewsView == null) {
        break missingId;
      }
      LayoutSettingsSwitchBinding notificationBreakingNews = LayoutSettingsSwitchBinding.bind(notificationBreakingNewsView);

      id = R.id.notificationNewEdition;
      View notificationNewEditionView = ViewBindings.findChildViewById(rootView, id);
      if (notificationNewEditionView == null) {
        break missingId;
      }
      LayoutSettingsSwitchBinding notificationNewEdition = LayoutSettingsSwitchBinding.bind(notificationNewEditionView);

      id = R.id.settingsTV;
      // findChildViewById is generic, so the result is cast to TextView here. A view with this id
      // of another class throws ClassCastException instead of taking the missing-id path.
      TextView settingsTV = ViewBindings.findChildViewById(rootView, id);
      if (settingsTV == null) {
        break missingId;
      }

      id = R.id.rgTheme;
      RadioGroup rgTheme = ViewBindings.findChildViewById(rootView, id);
      if (rgTheme == null) {
        break missingId;
      }

      id = R.id.rbBlueTheme;
      RadioButton rbBlueTheme = ViewBindings.findChildViewById(rootView, id);
      if (rbBlueTheme == null) {
        break missingId;
      }

      id = R.id.rbDarkBlueTheme;
      RadioButton rbDarkBlueTheme = ViewBindings.findChildViewById(rootView, id);
      if (rbDarkBlueTheme == null) {
        break missingId;
      }

      id = R.id.rbGreenTheme;
      RadioButton rbGreenTheme = ViewBindings.findChildViewById(rootView, id);
      if (rbGreenTheme == null) {
        break missingId;
      }

      id = R.id.rbLightBlueTheme;
      RadioButton rbLightBlueTheme = ViewBindings.findChildViewById(rootView, id);
      if (rbLightBlueTheme == null) {
        break missingId;
      }

      id = R.id.rbVioletTheme;
      RadioButton rbVioletTheme = ViewBindings.findChildViewById(rootView, id);
      if (rbVioletTheme == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvTermsOfUse;
      TextView tvTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tvVersionInfo;
      TextView tvVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the arguments follow the constructor's
      // parameter order.
      return new BottomSheetSettingsBinding((LinearLayout) rootView, bsAppbar, cellularData, automaticDownloads, notificationBreakingNews, notificationNewEdition, settingsTV, rgTheme, rbBlueTheme, rbDarkBlueTheme, rbGreenTheme, rbLightBlueTheme, rbVioletTheme, tvPrivacy, tvTermsOfUse, tvVersionInfo);
    }
    // getResourceName gives the full name of the id, of the form package:id/tvPrivacy for a
    // missing tvPrivacy, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view leads to this NullPointerException, so a caller that wants to catch a
    // failed lookup must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
