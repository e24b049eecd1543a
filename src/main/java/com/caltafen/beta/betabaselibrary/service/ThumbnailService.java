/*
 * Renders story and edition thumbnails off the main thread and stores them as JPEG files.
 * addThumbnailToQueue checks which requested sizes are missing or stale. It downloads the image at
 * most once per request, and render crops the image and, for cover sizes, draws the texts through
 * layout and drawFromBottom. save writes each result, and each written file is broadcast. The
 * worker thread alone owns the source and thumbnail bitmaps and recycles them after use.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Renders the thumbnails of stories and editions: the story image cropped to each requested size,
 * with, for cover sizes, the kicker, headline and subhead drawn over it. Thumbnails are files
 * under files/thumbnails/<size>/<id>.jpg; each one made is announced with the local broadcast
 * THUMBNAIL_CREATED (extras editionId and articleId). Work runs on one background thread, in
 * queue order.
 */
public class ThumbnailService {
    private static final String TAG = "ThumbnailService";
    public static final String THUMBNAIL_CREATED = "BetaBase.Intent.ThumbnailService.ThumbnailCreated";

    private static ThumbnailService instance;

    private final Context context;
    /**
     * Work for one request runs on this single thread, so the shared source bitmap is never used
     * by two renders at once.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    /**
     * One client is reused for every download, so requests share its connection pool.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    public static void init(Context context) {
        instance = new ThumbnailService(context.getApplicationContext());
    }

    /**
     * Throws until init has been called.
     */
    public static ThumbnailService getInstance() {
        if (instance == null) {
            throw new RuntimeException("Service singleton not initialized");
        }
        return instance;
    }

    private ThumbnailService(Context context) {
        this.context = context;
    }

    /**
     * The file a thumbnail of the id in the size is (or would be) stored in.
     */
    public File getThumbnailFile(ThumbnailSize size, String id) {
        // For example, size CoverSmall and id "42" map to <filesDir>/thumbnails/CoverSmall/42.jpg;
        // the enum constant's name is the folder name.
        return new File(new File(new File(context.getFilesDir(), "thumbnails"), size.name()), id + ".jpg");
    }

    public boolean doesThumbnailExist(ThumbnailSize size, String id) {
        // A null id counts as no thumbnail, without touching the file system.
        return id != null && getThumbnailFile(size, id).exists();
    }

    /**
     * Missing files are ignored; a file that cannot be deleted is only logged.
     */
    public void delete(String id, EnumSet<ThumbnailSize> sizes) {
        for (ThumbnailSize size : sizes) {
            File file = getThumbnailFile(size, id);
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "Could not delete " + file);
            }
        }
    }

    /**
     * Queues the rendering of the given sizes. A size whose thumbnail is already at least as new
     * as modified is skipped. Without a usable image the texts are drawn on a plain card, so every
     * queued size ends with a thumbnail. In preview the image is fetched with the preview
     * credentials.
     */
    public void addThumbnailToQueue(EnumSet<ThumbnailSize> sizes, String id, Date modified, String editionId, String imageUrl,
                                    String kicker, int color, String headline, String subhead, boolean logoBlackOnWhite,
                                    String editionTitle, boolean preview) {
        // A null id, null sizes or an empty set queue nothing at all.
        if (id == null || sizes == null || sizes.isEmpty()) {
            return;
        }
        // The set is copied, so changes the caller makes after this call do not affect the queued
        // work.
        final EnumSet<ThumbnailSize> requested = EnumSet.copyOf(sizes);
        queue.execute(() -> {
            Bitmap source = null;
            // The flag is kept apart from source because a failed download yields null; without
            // it, each further size would retry the download.
            boolean sourceLoaded = false;
            for (ThumbnailSize size : requested) {
                File file = getThumbnailFile(size, id);
                // Freshness test: with modified at 1000 ms, a file last modified at 1500 is
                // skipped and one at 900 is rendered again. A null modified makes any existing
                // file count as fresh.
                if (file.exists() && (modified == null || file.lastModified() >= modified.getTime())) {
                    continue;
                }
                if (!sourceLoaded) {
                    // The download happens only when the first stale size is found, so a request
                    // whose sizes are all fresh causes no network traffic.
                    source = downloadImage(imageUrl, preview);
                    sourceLoaded = true;
                }
                Bitmap thumbnail = render(size, source, kicker, color, headline, subhead, logoBlackOnWhite, editionTitle);
                // The broadcast is sent only when the file was actually written.
                if (save(thumbnail, file)) {
                    Intent intent = new Intent(THUMBNAIL_CREATED);
                    intent.putExtra("editionId", editionId);
                    intent.putExtra("articleId", id);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                // Each thumbnail bitmap is freed right after saving, whatever the outcome; the
                // source is freed once, after all sizes.
                thumbnail.recycle();
            }
            if (source != null) {
                source.recycle();
            }
        });
    }

    private Bitmap downloadImage(String imageUrl, boolean preview) {
        // An empty or null URL, like any later failure here, yields null and so a plain card.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        try {
            // OkHttp rejects a malformed URL with IllegalArgumentException at this point, before
            // any request is made.
            builder.url(imageUrl);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Not an image url: " + imageUrl);
            return null;
        }
        if (preview) {
            builder.addHeader("Authorization", AuthApiClient.getSharedInstance().getCurrentTokenHeaderValue());
            builder.addHeader("CanPreviewApp", "true");
        }
        // try-with-resources closes the response and its body on every path.
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.w(TAG, "Image " + imageUrl + " answered " + response.code());
                return null;
            }
            byte[] bytes = body.bytes();
            // Returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            Log.w(TAG, "Image " + imageUrl + " not loaded: " + e.getMessage());
            return null;
        }
    }

    private Bitmap render(ThumbnailSize size, Bitmap source, String kicker, int color, String headline, String subhead,
                          boolean logoBlackOnWhite, String editionTitle) {
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark gray fill is all that shows when there is no usable source.
        canvas.drawColor(Color.DKGRAY);

        if (source != null && source.getWidth() > 0 && source.getHeight() > 0) {
            // centre crop to the thumbnail's aspect ratio
            float scale = Math.max((float) size.width / source.getWidth(), (float) size.height / source.getHeight());
            int cropWidth = Math.round(size.width / scale);
            int cropHeight = Math.round(size.height / scale);
            int left = (source.getWidth() - cropWidth) / 2;
            int top = (source.getHeight() - cropHeight) / 2;
            // Bitmap filtering smooths the image while it is scaled into the destination
            // rectangle.
            canvas.drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                    new Rect(0, 0, size.width, size.height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        if (size.withText) {
            drawTexts(canvas, size, kicker, color, headline, subhead, logoBlackOnWhite, editionTitle);
        }
        return bitmap;
    }

    private void drawTexts(Canvas canvas, ThumbnailSize size, String kicker, int color, String headline, String subhead,
                           boolean logoBlackOnWhite, String editionTitle) {
        // For CoverSmall (600 wide), the margin is 30 and the text width is 540.
        int margin = size.width / 20;
        int textWidth = size.width - 2 * margin;

        // darken the lower half so white text reads on any image
        Paint shade = new Paint();
        // The shade goes from transparent at mid-height to 0xCC black at the bottom edge.
        shade.setShader(new LinearGradient(0, size.height / 2f, 0, size.height, Color.TRANSPARENT, 0xCC000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, size.height / 2f, size.width, size.height, shade);

        // Text sizes follow the width; for 600 px the kicker is about 21.4, the headline 37.5 and
        // the subhead 20.
        StaticLayout kickerLayout = layout(kicker, color, Typeface.BOLD, size.width / 28f, textWidth);
        StaticLayout headlineLayout = layout(headline, Color.WHITE, Typeface.BOLD, size.width / 16f, textWidth);
        StaticLayout subheadLayout = layout(subhead, Color.LTGRAY, Typeface.NORMAL, size.width / 30f, textWidth);

        // The texts are stacked upward from the bottom margin: subhead, then headline, then
        // kicker. Each call returns the bottom for the next text.
        int y = size.height - margin;
        y = drawFromBottom(canvas, subheadLayout, margin, y);
        y = drawFromBottom(canvas, headlineLayout, margin, y);
        drawFromBottom(canvas, kickerLayout, margin, y);

        if (!TextUtils.isEmpty(editionTitle)) {
            // the edition flag in the top corner: black on white or white on black
            TextPaint flagPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            flagPaint.setTextSize(size.width / 30f);
            flagPaint.setTypeface(Typeface.DEFAULT_BOLD);
            flagPaint.setColor(logoBlackOnWhite ? Color.BLACK : Color.WHITE);
            float flagWidth = flagPaint.measureText(editionTitle);
            Paint flagBackground = new Paint();
            flagBackground.setColor(logoBlackOnWhite ? Color.WHITE : Color.BLACK);
            // The box is padded by half the text size on every side.
            float padding = flagPaint.getTextSize() / 2;
            canvas.drawRect(margin, margin, margin + flagWidth + 2 * padding, margin + flagPaint.getTextSize() + 2 * padding, flagBackground);
            // Putting the baseline 0.85 text sizes below the padded top keeps the glyphs inside
            // the box.
            canvas.drawText(editionTitle, margin + padding, margin + padding + flagPaint.getTextSize() * 0.85f, flagPaint);
        }
    }

    private StaticLayout layout(String text, int color, int style, float textSize, int width) {
        // Empty text gives no layout, and drawFromBottom skips it without using any space.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
        // At most three lines; longer text is cut with an ellipsis at the end of the last line.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(3)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
    }

    private int drawFromBottom(Canvas canvas, StaticLayout layout, int x, int bottom) {
        if (layout == null) {
            return bottom;
        }
        int top = bottom - layout.getHeight();
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, top);
        layout.draw(canvas);
        canvas.restore();
        // The gap above each block is a third of its average line height: a 90 px block of 2 lines
        // leaves 15 px. Math.max guards against zero lines.
        return top - layout.getHeight() / Math.max(1, layout.getLineCount()) / 3;
    }

    private boolean save(Bitmap bitmap, File file) {
        File folder = file.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "Could not create " + folder);
            return false;
        }
        // The JPEG is written to a .part file and then renamed, so the final name never holds a
        // half-written image.
        File partial = new File(file.getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(partial)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
            partial.delete();
            return false;
        }
        // If the rename fails, the partial file is removed and false is returned, so no broadcast
        // is sent.
        if (!partial.renameTo(file)) {
            partial.delete();
            return false;
        }
        return true;
    }
}
