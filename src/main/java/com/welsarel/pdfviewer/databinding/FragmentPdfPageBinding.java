package com.welsarel.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welsarel.pdfviewer.R;

/**
 * View binding for R.layout.fragment_pdf_page. Instances come only from bind(), so every field refers to a view
 * found in that layout and is non-null.
 */
public final class FragmentPdfPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgPdfPage;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentPdfPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgPdfPage, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.imgPdfPage = imgPdfPage;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the root stays the inflated layout.
    View root = inflater.inflate(R.layout.fragment_pdf_page, parent, false);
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
  public static FragmentPdfPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgPdfPage;
      ImageView imgPdfPage = ViewBindings.findChildViewById(rootView, id);
      if (imgPdfPage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentPdfPageBinding((FrameLayout) rootView, imgPdfPage, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
