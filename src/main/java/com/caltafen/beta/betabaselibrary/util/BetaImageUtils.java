package com.caltafen.beta.betabaselibrary.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * Image loading in one place: Picasso requests for article and edition images, Glide requests
 * for the marketplace.
 */
public class BetaImageUtils {

    /** Corner radius of rounded thumbnails, in dp. */
    private static final int ROUNDED_CORNER_RADIUS_DP = 8;

    private BetaImageUtils() {
    }

    public static RequestCreator load(Context context, String url) {
        if (url == null || url.isEmpty()) {
            // Picasso refuses an empty path; a null one loads nothing and shows the placeholder.
            return Picasso.get().load((String) null);
        }
        return Picasso.get().load(url);
    }

    /**
     * A local image file, with the given corners rounded when [rounded] is set.
     */
    public static RequestCreator load(Context context, File file, boolean rounded, RoundedCornersTransformation.CornerType cornerType) {
        RequestCreator request = Picasso.get().load(file);
        if (rounded) {
            int radius = Math.round(ROUNDED_CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density);
            request = request.transform(new RoundedCornersTransformation(radius, 0, cornerType));
        }
        return request;
    }

    public static RequestBuilder<Drawable> loadGlide(Context context, String url) {
        return loadGlide(context, url, true);
    }

    /**
     * A Glide request for the URL, cross-fading in when [crossFade] is set.
     */
    public static RequestBuilder<Drawable> loadGlide(Context context, String url, boolean crossFade) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        return request;
    }
}
