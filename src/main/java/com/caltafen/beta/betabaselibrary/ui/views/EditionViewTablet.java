package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caltafen.beta.betabaselibrary.model.Section;
import com.caltafen.beta.betabaselibrary.model.article.Article;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.model.edition.Edition;
import com.caltafen.beta.betabaselibrary.model.templateproperties.FullscreenAdTemplateProperties;
import com.caltafen.beta.betabaselibrary.model.templateproperties.ModularArticleTemplateProperties;
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle;
import com.caltafen.beta.betabaselibrary.service.EditionLoadService;
import com.caltafen.beta.betabaselibrary.service.EditionLocalService;
import com.caltafen.beta.betabaselibrary.service.EditionManager;
import com.caltafen.beta.betabaselibrary.service.ManifestExtractService;
import com.caltafen.beta.betabaselibrary.ui.BasicArticlePageFragmentTablet;
import com.caltafen.beta.betabaselibrary.ui.BetaPageFragmentTablet;
import com.caltafen.beta.betabaselibrary.ui.EditionViewPagerTablet;
import com.caltafen.beta.betabaselibrary.ui.LoadingPageFragmentMobile;
import com.caltafen.beta.betabaselibrary.ui.LoadingPageFragmentTablet;
import com.caltafen.beta.betabaselibrary.ui.ModularArticlePageFragmentTablet;
import com.caltafen.beta.betabaselibrary.ui.SectionHeaderLayoutTablet;

import java.util.ArrayList;
import java.util.List;

/**
 * The tablet edition view: the story-slide pager over the articles of the loaded edition, one
 * slide per entry of getArticles() in the same order, and the header of the shown slide's section
 * at its left. Story slides find it by its id to page to another story (related articles, up next);
 * the phone's EditionViewMobile is one too, without the header.
 */
public class EditionViewTablet extends FrameLayout {

    private final EditionViewPagerTablet viewPager;
    private final List<Article> articles = new ArrayList<>();
    private Edition edition;
    private SectionHeaderLayoutTablet sectionHeader;

    public EditionViewTablet(Context context) {
        this(context, null);
    }

    public EditionViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        viewPager = new EditionViewPagerTablet(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSectionHeader(position);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager.getAdapter() instanceof SlidesAdapter) {
            ((SlidesAdapter) viewPager.getAdapter()).listen(getContext(), true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager.getAdapter() instanceof SlidesAdapter) {
            ((SlidesAdapter) viewPager.getAdapter()).listen(getContext(), false);
        }
        super.onDetachedFromWindow();
    }

    /** The articles the pager shows, indexed like its slides. */
    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<? extends Article> newArticles) {
        articles.clear();
        if (newArticles != null) {
            articles.addAll(newArticles);
        }
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public EditionViewPagerTablet getViewPager() {
        return viewPager;
    }

    /** The header of the section on screen, or null before an edition is bound. */
    public SectionHeaderLayoutTablet getSectionHeader() {
        return sectionHeader;
    }

    /** Shows the edition's slides (see slideArticles), at the article with that id when given. */
    public void bindEdition(Edition edition, FragmentManager fragmentManager, String initialArticleId) {
        this.edition = edition;
        setArticles(slideArticles(edition));
        SlidesAdapter adapter = new SlidesAdapter(fragmentManager, edition, articles, getId(), isTablet());
        viewPager.setAdapter(adapter);
        adapter.listen(getContext(), isAttachedToWindow());
        int position = indexOf(articles, initialArticleId);
        viewPager.setCurrentItem(position, false);
        updateSectionHeader(position);
    }

    /** False on the phone: its loading slides and no section header. */
    protected boolean isTablet() {
        return true;
    }

    /** The section header shows the slide's section, its place in it ("n / m") and its story. */
    private void updateSectionHeader(int position) {
        if (edition == null || position >= articles.size() || !isTablet()) {
            return;
        }
        Article article = (Article) articles.get(position);
        Section section = edition.getSection(article);
        int sectionIndex = edition.getSections().indexOf(section);
        List<Article> sectionSlides = new ArrayList<>();
        for (ArticleProtocol slide : articles) {
            if (edition.getSection((Article) slide) == section) {
                sectionSlides.add((Article) slide);
            }
        }
        if (sectionHeader == null || sectionHeader.getSectionIndex() != sectionIndex) {
            if (sectionHeader != null) {
                removeView(sectionHeader);
            }
            sectionHeader = new SectionHeaderLayoutTablet(getContext(), articles.indexOf(sectionSlides.get(0)),
                    section.getTitle(), sectionIndex, sectionIndex, sectionSlides.size());
            sectionHeader.getRefreshArticleButton().setOnClickListener(v -> refreshCurrentArticle());
            addView(sectionHeader);
        }
        sectionHeader.setPageCurrent(sectionSlides.indexOf(article) + 1);
        sectionHeader.setCurrentArticle(article.getId());
    }

    /**
     * The header's refresh (editors): the story on screen is fetched again and its slide becomes
     * the loading slide until then.
     */
    private void refreshCurrentArticle() {
        Article article = (Article) articles.get(viewPager.getCurrentItem());
        EditionManager.getInstance().refreshArticle(getContext(), article.getId());
        article.setLoaded(false);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /** The edition's articles in section order, without full-screen ads (no slide shows them). */
    public static List<Article> slideArticles(Edition edition) {
        List<Article> slides = new ArrayList<>();
        for (Article article : edition.allArticles()) {
            if (!(article.getTemplateProperties() instanceof FullscreenAdTemplateProperties)) {
                slides.add(article);
            }
        }
        return slides;
    }

    /** The position of the article with that id, 0 when it is not among them. */
    public static int indexOf(List<? extends ArticleProtocol> articles, String articleId) {
        for (int i = 0; articleId != null && i < articles.size(); i++) {
            if (articleId.equals(articles.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The slide of one article: the loading slide (phone or tablet) until the story is
     * downloaded, then the modular slide for a Modular template and the basic slide for the others.
     * The phone shows the same story slides.
     */
    public static Fragment slideFor(Article article, Section section, int editionViewId, boolean tablet) {
        if (!article.isLoaded()) {
            return tablet ? new LoadingPageFragmentTablet().setPageData(article, section, editionViewId)
                    : new LoadingPageFragmentMobile().setPageData(article, section, editionViewId);
        }
        if (article.getTemplateProperties() instanceof ModularArticleTemplateProperties) {
            return new ModularArticlePageFragmentTablet().setPageData(article, section, editionViewId);
        }
        return new BasicArticlePageFragmentTablet().setPageData(article, section, editionViewId);
    }

    /**
     * The slides of an edition view. A slide whose article was marked not loaded since it was
     * built (a story refresh) is built again on the next notifyDataSetChanged, and so is the
     * loading slide of a story that has been downloaded since (MANIFEST_EXTRACT_FINISHED, while
     * listening): the story takes its place, or leaves the slides when it is a full-screen ad.
     */
    public static class SlidesAdapter extends FragmentStatePagerAdapter {
        private final Edition edition;
        private final List<ArticleProtocol> articles;
        private final int editionViewId;
        private final boolean tablet;
        private final BroadcastReceiver storyDownloadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                storyDownloaded(intent.getStringExtra("articleId"));
            }
        };

        @SuppressWarnings("unchecked")
        public SlidesAdapter(FragmentManager fragmentManager, Edition edition, List<? extends ArticleProtocol> articles, int editionViewId, boolean tablet) {
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.edition = edition;
            this.articles = (List<ArticleProtocol>) articles;
            this.editionViewId = editionViewId;
            this.tablet = tablet;
        }

        /** Listens for downloaded stories while the edition view is on screen. */
        public void listen(Context context, boolean on) {
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
            broadcasts.unregisterReceiver(storyDownloadedReceiver);
            if (on) {
                broadcasts.registerReceiver(storyDownloadedReceiver, new IntentFilter(ManifestExtractService.MANIFEST_EXTRACT_FINISHED));
            }
        }

        private void storyDownloaded(String articleId) {
            int position = indexOf(articles, articleId);
            if (articleId == null || articles.isEmpty() || !articleId.equals(articles.get(position).getId())
                    || ((Article) articles.get(position)).isLoaded()) {
                return;
            }
            LocalArticle localArticle = EditionLocalService.getInstance().fetchArticle(articleId);
            Article story = localArticle == null ? null : EditionLoadService.getInstance().loadArticle(localArticle,
                    localArticle.getSection(), localArticle.getSection().getEdition(), true);
            if (story != null && story.getTemplateProperties() instanceof FullscreenAdTemplateProperties) {
                articles.remove(position);
                notifyDataSetChanged();
            } else if (story != null && story.isLoaded()) {
                articles.set(position, story);
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Article article = (Article) articles.get(position);
            return slideFor(article, edition.getSection(article), editionViewId, tablet);
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            boolean loading = object instanceof LoadingPageFragmentTablet || object instanceof LoadingPageFragmentMobile;
            Object shown = object instanceof BetaPageFragmentTablet ? ((BetaPageFragmentTablet) object).getArticleData() : null;
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i) == shown) {
                    return loading || ((Article) shown).isLoaded() ? i : PagerAdapter.POSITION_NONE;
                }
            }
            return PagerAdapter.POSITION_NONE;
        }
    }
}
