/*
 * Binds the mobile web-browser dialog layout to a nested top-bar binding, three TextView controls,
 * an ImageView and a ViewPager under a LinearLayout root. inflate creates the tree and passes it
 * to bind, which checks each id in order. bind returns a binding with every field set or throws a
 * NullPointerException with the name of the first id missing.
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
import androidx.viewpager.widget.ViewPager;
import com.caltafen.beta.betabaselibrary.R;

/**
 * View binding for R.layout.dialog_web_browser_mobile_new, written by hand in the form of a generated one.
 */
public final class DialogWebBrowserMobileNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built by LayoutBrowserTopBarBinding.bind on the view under R.id.browserTopBar, so a view
   * missing inside the top bar fails in that class before btnClose is checked here.
   */
  @NonNull
  public final LayoutBrowserTopBarBinding browserTopBar;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnLeftArrow;

  @NonNull
  public final TextView btnRightArrow;

  /**
   * Unlike the three TextView controls, this one is an ImageView, and bind casts to that type; a
   * different view class under this id throws ClassCastException.
   */
  @NonNull
  public final ImageView btnPrint;

  /**
   * The androidx ViewPager, not a framework class; bind's cast requires the view under
   * R.id.browserPager to be this type or a subclass.
   */
  @NonNull
  public final ViewPager browserPager;

  /**
   * Called only by bind after all six lookups succeed, with arguments in this exact order.
   */
  private DialogWebBrowserMobileNewBinding(@NonNull LinearLayout rootView, @NonNull LayoutBrowserTopBarBinding browserTopBar, @NonNull TextView btnClose, @NonNull TextView btnLeftArrow, @NonNull TextView btnRightArrow, @NonNull ImageView btnPrint, @NonNull ViewPager browserPager) {
    this.rootView = rootView;
    this.browserTopBar = browserTopBar;
    this.btnClose = btnClose;
    this.btnLeftArrow = btnLeftArrow;
    this.btnRightArrow = btnRightArrow;
    this.btnPrint = btnPrint;
    this.browserPager = browserPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebBrowserMobileNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebBrowserMobileNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own root, which bind then
    // casts to LinearLayout.
    View root = inflater.inflate(R.layout.dialog_web_browser_mobile_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and reports the first missing ID by name.
   */
  @NonNull
  public static DialogWebBrowserMobileNewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the throw below reports the one that came back null.
    int id;
    missingId: {
      id = R.id.browserTopBar;
      View browserTopBarRoot = ViewBindings.findChildViewById(rootView, id);
      if (browserTopBarRoot == null) {
        break missingId;
      }
      LayoutBrowserTopBarBinding browserTopBar = LayoutBrowserTopBarBinding.bind(browserTopBarRoot);

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnLeftArrow;
      TextView btnLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftArrow == null) {
        break missingId;
      }

      id = R.id.btnRightArrow;
      TextView btnRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnRightArrow == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      ImageView btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.browserPager;
      ViewPager browserPager = ViewBindings.findChildViewById(rootView, id);
      if (browserPager == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if the layout's top element is of
      // another type.
      return new DialogWebBrowserMobileNewBinding((LinearLayout) rootView, browserTopBar, btnClose, btnLeftArrow, btnRightArrow, btnPrint, browserPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
