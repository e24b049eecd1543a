/*
 * Turns stored edition, section and article rows into the Edition, Section and Article objects the
 * screens use. It reads each downloaded article's manifest.json with Gson from that article's
 * folder under the app's files directory. loadEdition walks the sections and, when full is set,
 * calls loadArticle for each article row. loadArticle falls back to the row's listing data when no
 * manifest is read; otherwise it builds the sub-articles and the display parts through the inner
 * Content class. The service is a process-wide singleton: init must run before getInstance, which
 * throws otherwise.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.config.AppConfig;
import com.caltafen.beta.betabaselibrary.model.Section;
import com.caltafen.beta.betabaselibrary.model.article.Article;
import com.caltafen.beta.betabaselibrary.model.article.ArticleBody;
import com.caltafen.beta.betabaselibrary.model.article.ArticleCoverRichContentBlock;
import com.caltafen.beta.betabaselibrary.model.article.ArticleFormattedString;
import com.caltafen.beta.betabaselibrary.model.article.ArticleImageDisplayType;
import com.caltafen.beta.betabaselibrary.model.article.SubArticle;
import com.caltafen.beta.betabaselibrary.model.edition.Edition;
import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.model.edition.EditionType;
import com.caltafen.beta.betabaselibrary.model.edition.EditionVerticalAlignment;
import com.caltafen.beta.betabaselibrary.model.templateproperties.BasicArticleTemplateProperties;
import com.caltafen.beta.betabaselibrary.model.templateproperties.FullscreenAdTemplateProperties;
import com.caltafen.beta.betabaselibrary.model.templateproperties.ModularArticleTemplateProperties;
import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateCoverHeadlineBox;
import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateInlineHeadlineBox;
import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateProperties;
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle;
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition;
import com.caltafen.beta.betabaselibrary.modellocal.LocalSection;
import com.caltafen.beta.betabaselibrary.modelmanifest.ManifestArticle;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the in-memory editions and articles the readers show from the stored editions and the
 * extracted article folders (files/Editions/<edition>/<section>/<article>/manifest.json).
 */
public class EditionLoadService {
    private static final String TAG = "EditionLoadService";
    private static final String ARTICLE_MANIFEST = "manifest.json";
    /**
     * Set by init and read by getInstance; null until init has run.
     */
    private static EditionLoadService instance;

    /**
     * Application context, used for the files directory and passed to the obituaries look-up.
     */
    private final Context context;
    /**
     * One Gson instance is reused for every manifest read.
     */
    private final Gson gson = new Gson();

    /**
     * Replaces any earlier instance. Storing getApplicationContext keeps the singleton from
     * holding on to the caller's own Context.
     */
    public static void init(Context context) {
        instance = new EditionLoadService(context.getApplicationContext());
    }

    public static EditionLoadService getInstance() {
        if (instance == null) {
            throw new RuntimeException("Service singleton not initialized");
        }
        return instance;
    }

    private EditionLoadService(Context context) {
        this.context = context;
    }

    /**
     * The edition with its sections. With full, each section holds its articles (loaded from
     * their folders where downloaded) and the obituaries are read; without, sections come empty.
     */
    public Edition loadEdition(LocalEdition localEdition, boolean full) {
        Edition edition = new Edition();
        edition.setId(localEdition.getId());
        edition.setTitle(localEdition.getTitle());
        edition.setEditionDate(localEdition.getEditionDate());
        // EditionType.parse runs only for a stored type; a null stored type stays null on the
        // edition.
        edition.setEditionType(localEdition.getEditionType() != null ? EditionType.parse(localEdition.getEditionType()) : null);
        edition.setPublishData(localEdition.getPublishData());
        edition.setLeadStoryLogoBlackOnWhite(localEdition.getLeadStoryLogoBlackOnWhite());
        edition.setExpandLeadStory(localEdition.getExpandLeadStory());
        edition.setHasObituaries(localEdition.getHasObituaries());
        edition.setObituaryUrl(localEdition.getObituaryUrl());
        edition.setObitsDownloaded(localEdition.getIsObitsDownloaded());
        edition.setObitsDownloading(localEdition.getIsObitsDownloading());
        // Marks whether this edition was built with articles (full) or with empty sections.
        edition.setIncludesManifest(full);

        List<Section> sections = new ArrayList<>();
        // Sections keep the order of localEdition.getSections(). Without full, each section gets
        // an empty list rather than null.
        for (LocalSection localSection : localEdition.getSections()) {
            List<Article> articles = new ArrayList<>();
            if (full) {
                for (LocalArticle localArticle : localSection.getArticles()) {
                    // Passing true makes each downloaded article read its manifest from disk, so a
                    // full load costs one file read per downloaded article.
                    articles.add(loadArticle(localArticle, localSection, localEdition, true));
                }
            }
            // Section colours are parsed here; missing or malformed colour text gives black.
            sections.add(new Section(localSection.getId(), localSection.getTitle(),
                    getTextColorCode(localSection.getSectionPrimaryColor()),
                    getTextColorCode(localSection.getSectionSecondaryColor()), articles));
        }
        edition.setSections(sections);

        // Obituaries are read only for a full load of an edition that has them, and only when the
        // obituaries service instance exists. Every other case gets an empty list, never null.
        if (full && localEdition.getHasObituaries() && ObituariesService.getInstance() != null) {
            edition.setObits(ObituariesService.getInstance().getLatestLocalObits(context));
        } else {
            edition.setObits(new ArrayList<>());
        }
        return edition;
    }

    /**
     * Builds each edition in input order with the same full flag, so a full load reads every
     * downloaded article's manifest of every edition.
     */
    public List<Edition> loadEditions(List<LocalEdition> localEditions, boolean full) {
        List<Edition> editions = new ArrayList<>();
        for (LocalEdition localEdition : localEditions) {
            editions.add(loadEdition(localEdition, full));
        }
        return editions;
    }

    /**
     * The colour of a "#RRGGBB" (or "RRGGBB") text; black when the text is missing or not a
     * colour.
     */
    public int getTextColorCode(String colorText) {
        // Null, empty or blank text gives black before any parsing; for example "  " returns
        // Color.BLACK.
        if (colorText == null || colorText.trim().isEmpty()) {
            return Color.BLACK;
        }
        String text = colorText.trim();
        // A bare hex such as "FF0000" becomes "#FF0000", which parses to opaque red 0xFFFF0000. A
        // colour name like "red" becomes "#red", fails to parse and gives black.
        if (!text.startsWith("#")) {
            text = "#" + text;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse; the catch
            // turns that into black and logs a warning.
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Not a colour: " + colorText);
            return Color.BLACK;
        }
    }

    /**
     * The article of the stored row. A downloaded article carries its content from its folder
     * (when full is set); otherwise it has only its listing data and is not loaded. Null for a
     * null row.
     */
    public Article loadArticle(LocalArticle localArticle, LocalSection localSection, LocalEdition localEdition, Boolean full) {
        if (localArticle == null) {
            return null;
        }
        String editionId = localEdition != null ? localEdition.getId() : null;
        // Without a section row, the article's own stored section id is used in the folder path.
        String sectionId = localSection != null ? localSection.getId() : localArticle.getSectionId();
        // The folder is files/Editions/<editionId>/<sectionId>/<articleId>. For example, edition
        // e1, section s2 and article a3 give Editions/e1/s2/a3 under getFilesDir().
        File folder = new File(context.getFilesDir(), String.format(Locale.US, "Editions/%s/%s/%s", editionId, sectionId, localArticle.getId()));
        ManifestArticle manifest = null;
        // Boolean.TRUE.equals treats a null full as false. The manifest is read only when the row
        // also says the article is downloaded.
        if (Boolean.TRUE.equals(full) && localArticle.getIsDownloaded()) {
            manifest = readManifest(new File(folder, ARTICLE_MANIFEST));
        }
        // Covers both a listing-only load and a downloaded article whose manifest is missing or
        // unreadable. The row's thumb texts serve as headline and subhead, list fields are empty
        // lists, the size is 0, and false is passed where the manifest path passes true.
        if (manifest == null) {
            return new Article(localArticle.getId(), localArticle.getThumbHeadline(), localArticle.getThumbSubhead(), null,
                    null, null, null, null, null, null, null, null,
                    new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                    null, null,
                    localArticle.getThumbHeadline(), localArticle.getThumbSubhead(), localArticle.getThumbKicker(),
                    localArticle.getThumbMdUrl2x(), localArticle.getShowInSection(), 0L, false, new ArrayList<>(),
                    localArticle.getPublishData(), localArticle.getShareSiteUrl(), null, new ArrayList<>(), null);
        }

        // Sub-article ids come from the parent id and the list index; for example, article a3 with
        // two sub-articles gives a3-0 and a3-1. Sub-articles resolve their paths against the
        // parent's folder.
        List<SubArticle> subArticles = new ArrayList<>();
        if (manifest.subArticles != null) {
            for (int i = 0; i < manifest.subArticles.size(); i++) {
                subArticles.add(toSubArticle(localArticle.getId() + "-" + i, manifest.subArticles.get(i), folder));
            }
        }
        // The same Content helper builds sub-articles, so articles and sub-articles get identical
        // text styling and template handling.
        Content content = new Content(manifest, folder);
        // The share URL prefers the manifest's url and falls back to the row's shareSiteUrl. The
        // size is the recursive byte total of the folder. Every list field passes through orEmpty,
        // so none is null.
        Article article = new Article(localArticle.getId(), manifest.headline, manifest.subhead, content.templateProperties,
                content.kicker, content.headline, content.subhead, content.byline, content.dateline, manifest.dateLocal,
                content.coverRichContentBlock, content.body,
                orEmpty(manifest.images), orEmpty(manifest.videos), orEmpty(manifest.richContents), orEmpty(manifest.audio),
                orEmpty(manifest.documents), orEmpty(manifest.weblinks), orEmpty(manifest.authors), manifest.category, manifest.ad,
                localArticle.getThumbHeadline(), localArticle.getThumbSubhead(), localArticle.getThumbKicker(),
                localArticle.getThumbMdUrl2x(), localArticle.getShowInSection(), folderSize(folder), true, subArticles,
                localArticle.getPublishData(), manifest.url != null ? manifest.url : localArticle.getShareSiteUrl(), manifest.slug,
                orEmpty(manifest.inlineImages), manifest.coverVideoWidget);
        // Billboard, cover image path, additional reading and related article id are set after
        // construction, through the setters that applyExtras calls.
        content.applyExtras(article);
        return article;
    }

    /**
     * Builds a sub-article from its own nested manifest, using the parent's folder. With no row
     * behind it, the url comes only from the manifest, and neither thumb data nor a folder size is
     * passed.
     */
    private SubArticle toSubArticle(String id, ManifestArticle manifest, File folder) {
        Content content = new Content(manifest, folder);
        SubArticle subArticle = new SubArticle(id, manifest.headline, manifest.subhead, content.templateProperties,
                content.kicker, content.headline, content.subhead, content.byline, content.dateline, manifest.dateLocal,
                content.coverRichContentBlock, content.body,
                orEmpty(manifest.images), orEmpty(manifest.videos), orEmpty(manifest.richContents), orEmpty(manifest.audio),
                orEmpty(manifest.documents), orEmpty(manifest.weblinks), orEmpty(manifest.authors), manifest.category, manifest.ad,
                manifest.url, manifest.slug, orEmpty(manifest.inlineImages), manifest.coverVideoWidget);
        content.applyExtras(subArticle);
        return subArticle;
    }

    /**
     * The display parts of a manifest: formatted texts in the app's fonts, the body and the
     * template settings.
     */
    private class Content {
        final TemplateProperties templateProperties;
        final ArticleFormattedString kicker;
        final ArticleFormattedString headline;
        final ArticleFormattedString subhead;
        final ArticleFormattedString billboard;
        final ArticleFormattedString byline;
        final ArticleFormattedString dateline;
        final ArticleBody body;
        final ArticleCoverRichContentBlock coverRichContentBlock;
        /**
         * Absolute path of the cover image inside the article folder, or null when the manifest
         * names none.
         */
        final String coverImagePath;
        final String additionalReading;
        final String relatedArticleId;

        /**
         * Fonts come from BetaBaseApplication.getAppConfig(), so the application config must be
         * ready before any manifest is turned into content.
         */
        Content(ManifestArticle manifest, File folder) {
            AppConfig config = BetaBaseApplication.getAppConfig();
            // Text defaults to black and background to white when the manifest gives no colour. A
            // colour that is given but malformed becomes black for either one, so a bad background
            // turns black, not white.
            int textColor = manifest.textColor != null ? getTextColorCode(manifest.textColor) : Color.BLACK;
            int backgroundColor = manifest.backgroundColor != null ? getTextColorCode(manifest.backgroundColor) : Color.WHITE;
            Typeface bold = config.fontAppBold;
            Typeface regular = config.fontAppRegular;
            Typeface black = config.fontAppBlack;

            templateProperties = templateProperties(manifest);
            // Each text gets a fixed font and size: kicker, billboard and byline bold at 14, 18
            // and 14; headline black at 32; subhead and dateline regular at 20 and 12. A null text
            // stays null.
            kicker = formatted(manifest.kicker, bold, 14, textColor, backgroundColor);
            headline = formatted(manifest.headline, black, 32, textColor, backgroundColor);
            subhead = formatted(manifest.subhead, regular, 20, textColor, backgroundColor);
            billboard = formatted(manifest.billboard, bold, 18, textColor, backgroundColor);
            byline = formatted(manifest.byline, bold, 14, textColor, backgroundColor);
            dateline = formatted(manifest.dateline, regular, 12, textColor, backgroundColor);
            // The body never gets a null text: a missing body becomes the empty string.
            body = new ArticleBody(manifest.body != null ? manifest.body : "", textColor, backgroundColor, regular, 18f, 1.4f,
                    bold, 1.2f, black, 24, 1.2f);
            if (manifest.coverRichContent != null) {
                ManifestArticle.ManifestCoverRichContent cover = manifest.coverRichContent;
                // Vertical alignment goes through verticalAlignment, which falls back to TOP;
                // horizontal alignment is passed straight to EditionHorizontalAlignment.parse.
                coverRichContentBlock = new ArticleCoverRichContentBlock(cover.path, verticalAlignment(cover.alignmentVertical),
                        EditionHorizontalAlignment.parse(cover.alignmentHorizontal), cover.columnWidth, cover.heightRatio);
            } else {
                coverRichContentBlock = null;
            }
            coverImagePath = manifest.coverImagePath != null ? new File(folder, manifest.coverImagePath).getAbsolutePath() : null;
            additionalReading = manifest.additionalReading;
            relatedArticleId = manifest.relatedArticleId;
        }

        /**
         * Sets the four values that the Article and SubArticle constructors do not take, through
         * their shared ArticleProtocol type.
         */
        void applyExtras(com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol article) {
            article.setBillboard(billboard);
            article.setCoverImagePath(coverImagePath);
            article.setAdditionalReading(additionalReading);
            article.setRelatedArticleId(relatedArticleId);
        }
    }

    /**
     * A missing properties block is replaced by an empty one, so the field reads below need no
     * null checks. The display name prefers templateName over template, while the kind of
     * properties is chosen by template alone.
     */
    private TemplateProperties templateProperties(ManifestArticle manifest) {
        ManifestArticle.ManifestTemplateProperties properties = manifest.templateProperties != null
                ? manifest.templateProperties : new ManifestArticle.ManifestTemplateProperties();
        String name = manifest.templateName != null ? manifest.templateName : manifest.template;
        // For example, template "Modular" with templateName null gives
        // ModularArticleTemplateProperties named "Modular". Any other template, including null or
        // an unknown value, falls through to the basic properties.
        if ("FullscreenAd".equals(manifest.template)) {
            return new FullscreenAdTemplateProperties(name);
        } else if ("Modular".equals(manifest.template)) {
            // In the modular case, a null headline-box background reaches getTextColorCode and
            // becomes black. A missing page background defaults to black, and a missing image
            // display defaults to HORIZONTAL_PAGING.
            return new ModularArticleTemplateProperties(name,
                    new TemplateCoverHeadlineBox(getTextColorCode(properties.headlineBoxBackgroundColor), properties.headlineBoxColumnWidth,
                            EditionHorizontalAlignment.parse(properties.headlineBoxAlignmentHorizontal),
                            verticalAlignment(properties.headlineBoxAlignmentVertical)),
                    EditionHorizontalAlignment.parse(properties.bodyContentAlignment),
                    properties.useAnchorNav, properties.expandBody,
                    properties.imageDisplay != null ? ArticleImageDisplayType.parse(properties.imageDisplay) : ArticleImageDisplayType.HORIZONTAL_PAGING,
                    properties.backgroundColor != null ? getTextColorCode(properties.backgroundColor) : Color.BLACK);
        }
        // In the basic case, a missing headline-box background defaults to white instead of black.
        return new BasicArticleTemplateProperties(name, properties.bodyContentWidth,
                EditionHorizontalAlignment.parse(properties.bodyContentAlignment), properties.bodyContentTopOffset,
                new TemplateInlineHeadlineBox(EditionHorizontalAlignment.parse(properties.headlineBoxAlignmentHorizontal),
                        properties.headlineBoxBackgroundColor != null ? getTextColorCode(properties.headlineBoxBackgroundColor) : Color.WHITE));
    }

    /**
     * An IllegalArgumentException from parse gives TOP instead of failing the whole article.
     */
    private static EditionVerticalAlignment verticalAlignment(String text) {
        try {
            return EditionVerticalAlignment.parse(text);
        } catch (IllegalArgumentException e) {
            return EditionVerticalAlignment.TOP;
        }
    }

    private static ArticleFormattedString formatted(String text, Typeface font, int size, int textColor, int backgroundColor) {
        // A null text gives null, so an absent part stays distinct from an empty one. The last
        // constructor argument is always null here.
        return text == null ? null : new ArticleFormattedString(text, font, size, textColor, backgroundColor, null);
    }

    /**
     * A missing file is logged as a warning and an I/O or JSON error as an error. Both return
     * null, which loadArticle turns into the listing-only article.
     */
    private ManifestArticle readManifest(File file) {
        if (!file.exists()) {
            Log.w(TAG, "No article manifest at " + file);
            return null;
        }
        // The manifest is read as UTF-8 explicitly, and try-with-resources closes the stream both
        // on success and when parsing fails.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, ManifestArticle.class);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Unreadable article manifest " + file, e);
            return null;
        }
    }

    /**
     * A file returns its own length and a folder the total of its children. For example, a folder
     * holding 1,000- and 2,500-byte files plus a subfolder with a 500-byte file gives 4,000.
     */
    private static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a missing folder or a read error, which counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Returns the given list itself when it is non-null; a null gives a fresh empty ArrayList.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : new ArrayList<>();
    }
}
