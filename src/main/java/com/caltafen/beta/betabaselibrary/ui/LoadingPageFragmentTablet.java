/*
 * Shows a placeholder page on tablets for an article whose content has not been downloaded yet. On
 * creation it inflates the loading layout and fills a headline and background thumbnail from the
 * stored article. It then sets the spinner, logo, button and error group from two shared sources:
 * the download-manager queue and the pending download record in user preferences. Pressing the
 * button marks the stored article as downloading, passes it to the article download service and
 * recomputes the visibility. A long press on the error glyph opens a share sheet with a plain-text
 * summary of the pending record.
 */
package com.caltafen.beta.betabaselibrary.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.service.ArticleDownloadService;
import com.caltafen.beta.betabaselibrary.service.DownloadService;
import com.caltafen.beta.betabaselibrary.service.EditionLocalService;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

import java.util.Date;

public class LoadingPageFragmentTablet extends BetaPageFragmentTablet {

    private TextView glyphError;
    private Group errorGroup;
    private LottieAnimationView lottieSpinner;
    private ImageView backgroundImage;
    private ImageView newsslideLogo;
    Button downloadButton;
    TextView previewHeadline;
    LinearLayout loadingRow;

    float imageRatio = 0.7f;

    private static final int CHECK_RATE = 1000;
    Handler loadingHandler = new Handler();
    boolean hasRequestedFinishedLoading = false;

    @Override
    public View onCreateView(LayoutInflater mInflater, final ViewGroup mContainer, Bundle savedInstanceState) {
        // The view the base class returns is discarded; the loading layout inflated below becomes
        // this fragment's view.
        super.onCreateView(mInflater, mContainer, savedInstanceState);

        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // framework.
        final View rootView = (ViewGroup) mInflater.inflate(
                R.layout.fragment_loading_page, mContainer, false);

        glyphError = rootView.findViewById(R.id.glyph_error);
        downloadButton = rootView.findViewById(R.id.button_retry);
        previewHeadline = rootView.findViewById(R.id.preview_headline);
        newsslideLogo = rootView.findViewById(R.id.newsslide_logo);
        lottieSpinner = rootView.findViewById(R.id.lottie_spinner);
        errorGroup = rootView.findViewById(R.id.error_group);
        backgroundImage = rootView.findViewById(R.id.backgroundImage);

        // Applying the glyph typeface makes the error view render its text as an icon.
        Typeface iconTypeface = BetaBaseApplication.getAppConfig().fontAppGlyphs;
        glyphError.setTypeface(iconTypeface);

        // Long press on the error glyph shares the pending download details
        glyphError.setOnLongClickListener(v -> {
            // Looked up at press time, so the shared summary reflects whatever pending record
            // exists at that moment.
            DownloadService.PendingDownloadManagerQueueItem info = LocalUserPreferences.getSharedInstance().getPendingArticleItem(articleData.getId());

            // Date(long) treats downloadTime as milliseconds since the epoch; toString formats it
            // in the default time zone.
            String content = String.format("Article ID: %s\nDownload Time: %s\nStatus Code: %s\nReason Code: %s",
                    info.articleId,
                    new Date(info.downloadTime).toString(),
                    info.status,
                    info.reason
            );

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android NewsSlide Info");
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            // Wrapping in createChooser shows the picker each time rather than a remembered
            // default app.
            startActivity(Intent.createChooser(sendIntent, "Share info using"));

            // False reports the long press as unhandled to the view system.
            return false;
        });

        // The stored article is looked up once and closed over by the click listener; it is null
        // if the store has no entry for this id.
        LocalArticle localArticle = EditionLocalService.getInstance().fetchArticle(articleData.getId());

        downloadButton.setOnClickListener(v -> {

            // Checking the queue on each tap prevents a second enqueue while a download is already
            // queued.
            boolean isDownloading = LocalUserPreferences.getSharedInstance().getDownloadManagerArticleQueue().containsKey(articleData.getId());

            // An article missing from the store has nothing to download.
            if (!isDownloading && null != localArticle) {
                // The downloading flag is persisted before the download service receives the
                // article.
                localArticle.setIsDownloading(true);
                localArticle.update();
                ArticleDownloadService.getInstance().addArticleToDownloadManager(getContext(), localArticle);
            }
            // Always called after a tap, whether or not anything was queued, to bring the widgets
            // in line with the queue.
            updateLoadingVisibility();
        });

        if (null != localArticle) {
            this.previewHeadline.setText(localArticle.getThumbHeadline());
            if (null != this.backgroundImage && null != localArticle.getThumbLgUrl2x()) {
                // The thumbnail is scaled to the view's size with fit() and cropped to fill it
                // with centerCrop().
                BetaImageUtils.load(getContext(), localArticle.getThumbMdUrl2x()).fit().centerCrop().into(backgroundImage);
            }
        }
        // Sets the starting visibility before the view is handed back.
        updateLoadingVisibility();

        return rootView;
    }

    /**
     * Fetches the article, queue membership and pending record fresh on each call. The error group
     * depends only on the pending record. The spinner, logo and button are set only when the
     * article is found, otherwise they stay as the layout defines them. So a queued article shows
     * the spinner and logo with the button hidden. A pending record with no queue entry shows a
     * RETRY button and the error group.
     */
    private void updateLoadingVisibility() {
        LocalArticle localArticle = EditionLocalService.getInstance().fetchArticle(this.articleData.getId());
        boolean isDownloading = LocalUserPreferences.getSharedInstance().getDownloadManagerArticleQueue().containsKey(articleData.getId());
        DownloadService.PendingDownloadManagerQueueItem pendingItem = LocalUserPreferences.getSharedInstance().getPendingArticleItem(articleData.getId());

        errorGroup.setVisibility(null != pendingItem ? View.VISIBLE : View.GONE);

        if (null != localArticle) {
            localArticle.refresh();
            // Using INVISIBLE instead of GONE keeps each view's space reserved, so the layout does
            // not jump when states change.
            lottieSpinner.setVisibility(isDownloading ? View.VISIBLE : View.INVISIBLE);
            newsslideLogo.setVisibility(isDownloading ? View.VISIBLE : View.INVISIBLE);
            downloadButton.setVisibility(isDownloading ? View.INVISIBLE : View.VISIBLE);

            // RETRY is shown whenever a pending record exists for the article, DOWNLOAD otherwise.
            downloadButton.setText(pendingItem != null ? "RETRY" : "DOWNLOAD");
        }
    }
}
