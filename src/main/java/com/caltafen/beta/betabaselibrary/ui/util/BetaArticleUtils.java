package com.caltafen.beta.betabaselibrary.ui.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.caltafen.beta.betabaselibrary.model.article.ArticleInlineImage;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.ui.views.InlineImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for laying out article content.
 */
public class BetaArticleUtils {

    /** A body line that is only a markdown image: ![caption](path). */
    private static final Pattern IMAGE_LINE = Pattern.compile("^\\s*!\\[([^\\]]*)\\]\\(\\s*([^)\\s]+)(?:\\s+\"[^\"]*\")?\\s*\\)\\s*$");

    private BetaArticleUtils() {
    }

    /**
     * The article body as views in reading order: BetaTextViews holding the markdown of each run
     * of text (rendered by the view that shows them), and an InlineImageView for each image line
     * of the body. An inline image the body names by its path takes that image's caption; inline
     * images the body does not name follow the text.
     */
    public static List<View> getArticleBodyViews(Context context, ArticleProtocol article) {
        List<View> views = new ArrayList<>();
        if (article == null || article.getBody() == null) {
            return views;
        }
        int textColor = article.getBody().getTextColor();
        List<ArticleInlineImage> inlineImages = article.getInlineImages() != null ? article.getInlineImages() : new ArrayList<>();
        List<ArticleInlineImage> unused = new ArrayList<>(inlineImages);

        String content = article.getBody().getContent() != null ? article.getBody().getContent() : "";
        StringBuilder chunk = new StringBuilder();
        for (String line : content.replace("\r\n", "\n").split("\n", -1)) {
            Matcher m = IMAGE_LINE.matcher(line);
            if (!m.matches()) {
                chunk.append(line).append('\n');
                continue;
            }
            addTextView(context, views, chunk);
            String path = m.group(2);
            String caption = m.group(1);
            for (ArticleInlineImage image : inlineImages) {
                if (path.equals(image.getPath())) {
                    if (image.getCaption() != null && !image.getCaption().isEmpty()) {
                        caption = image.getCaption();
                    }
                    unused.remove(image);
                    break;
                }
            }
            views.add(new InlineImageView(context, path, caption, textColor));
        }
        addTextView(context, views, chunk);
        for (ArticleInlineImage image : unused) {
            views.add(new InlineImageView(context, image.getPath(), image.getCaption(), textColor));
        }
        return views;
    }

    private static void addTextView(Context context, List<View> views, StringBuilder chunk) {
        String text = chunk.toString().trim();
        chunk.setLength(0);
        if (text.isEmpty()) {
            return;
        }
        BetaTextView textView = new BetaTextView(context);
        textView.setText(text);
        views.add(textView);
    }

    /**
     * An image path as the image loaders take it: URLs and file:// paths as they are, a plain
     * absolute file path as a file:// URI, null for none.
     */
    public static String imageUri(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path)).toString();
        }
        return path;
    }
}
