/*
 * ViewPager asks getCount for the page total and instantiateItem for each page it shows; each page
 * is built fresh, added to the container and returned as its own key, so isViewFromObject compares
 * by identity and destroyItem removes that same view. Nothing is reused or cached between calls,
 * and the adapter keeps no state beyond the list and headline it was given.
 */
package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.article.ArticleImage;
import com.caltafen.beta.betabaselibrary.ui.util.BetaArticleUtils;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;

import java.util.List;

/**
 * Pages of a modular story's image gallery: each image whole, with its caption and credit under
 * it. The story headline describes images that have neither title nor caption.
 */
public class ModularImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<ArticleImage> images;
    private final String headline;

    public ModularImagePagerAdapter(Context context, List<ArticleImage> images, String headline) {
        this.context = context;
        this.images = images;
        this.headline = headline;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager has no page to ask instantiateItem for.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ArticleImage image = images.get(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Title wins over caption, and caption over headline; only null counts as missing here.
        // Example: no title and caption "Dusk" gives "Dusk".
        String description = image.getTitle() != null ? image.getTitle() : (image.getCaption() != null ? image.getCaption() : headline);
        imageView.setContentDescription(description);
        // Height 0 with weight 1 lets the image take all the height the caption row leaves.
        page.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The zoom rendition is preferred; the plain path is the fallback.
        String path = image.getPathZoom() != null ? image.getPathZoom() : image.getPath();
        BetaImageUtils.load(context, BetaArticleUtils.imageUri(path)).fit().centerInside().into(imageView);

        // Caption and credit join with two spaces, and either one alone appears without them:
        // caption "Dusk" and credit "Wire" give "Dusk  Wire", while a credit alone gives "Wire".
        StringBuilder caption = new StringBuilder();
        if (image.getCaption() != null && !image.getCaption().isEmpty()) {
            caption.append(image.getCaption());
        }
        if (image.getCredit() != null && !image.getCredit().isEmpty()) {
            if (caption.length() > 0) {
                caption.append("  ");
            }
            caption.append(image.getCredit());
        }
        // With neither text, no caption view is added and the image fills the page.
        if (caption.length() > 0) {
            BetaTextView captionView = new BetaTextView(context);
            captionView.setText(caption);
            captionView.setTypeface(BetaBaseApplication.getAppConfig().fontAppRegular);
            captionView.setTextSize(GuideCalculator.scaledFontSize(12));
            captionView.setTextColor(Color.DKGRAY);
            int padding = GuideCalculator.GUTTER_WIDTH / 2;
            captionView.setPadding(padding, padding, padding, 0);
            page.addView(captionView);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
