/*
 * The constructor takes the story's scroller and starts watching it at once. addElement and
 * addAuthor then append buttons in call order, each stored as an Element that ties the button to a
 * scroller and a target view. One scroll listener is added to each distinct scroller's
 * ViewTreeObserver. A scroll change or a new button reruns updateHighlight, which repaints every
 * button. The listeners are removed on detach.
 */
package com.caltafen.beta.betabaselibrary.ui.views.anchornav;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.article.ArticleAuthor;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A column of round jump buttons along the right edge of a tablet story, one per part of the
 * story (top, video, article, links, ...). A tap scrolls the story's scroller to that part; the
 * button of the part on screen is filled with the section colour.
 */
public class AnchorNavViewTablet extends LinearLayout {

    /**
     * Each constant carries the text drawn on its button; newButton draws private-use characters
     * with the glyph font.
     */
    public enum Type {
        homeButton("\u2191"),
        videoButton("\ue90b"),
        articleButton("\u00b6"),
        audioButton("\u266b"),
        documentButton("\ue904"),
        webLinkButton("\ue914"),
        additionalReadingButton("\ue922"),
        imagesButton("\u25a3"),
        richButton("\u2726");

        final String glyph;

        Type(String glyph) {
            this.glyph = glyph;
        }
    }

    /**
     * The scroller may be null, for example when addAuthor finds no scroller. Such an element does
     * nothing on tap and is never highlighted.
     */
    private static class Element {
        final TextView button;
        final AnchorNavScrollViewTablet scroller;
        final View target;

        Element(TextView button, AnchorNavScrollViewTablet scroller, View target) {
            this.button = button;
            this.scroller = scroller;
            this.target = target;
        }
    }

    private final int color;
    private final ArticleProtocol article;
    private final int buttonSize = GuideCalculator.scaledSizeInt(36);
    private final int buttonSpacing = GuideCalculator.scaledSizeInt(8);
    private final List<Element> elements = new ArrayList<>();
    /**
     * Holds each scroller that has the listener attached, with no duplicates; the constructor's
     * scroller comes first when it is non-null.
     */
    private final List<AnchorNavScrollViewTablet> watched = new ArrayList<>();
    /**
     * A single listener instance is shared so that the same reference can be removed from each
     * observer on detach.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::updateHighlight;

    public AnchorNavViewTablet(Context context, AnchorNavScrollViewTablet scroller, int color, ArticleProtocol article) {
        super(context);
        this.color = color;
        this.article = article;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Centres the buttons within the margin. For example, a MARGIN of 60 and a button size of
        // 36 give 12; a margin narrower than a button gives 0.
        lp.rightMargin = Math.max(0, (GuideCalculator.MARGIN - buttonSize) / 2);
        setLayoutParams(lp);
        // Watching here, before any button exists, lets addAuthor fall back to this scroller when
        // no element has been added yet.
        watch(scroller);
    }

    /** Adds the jump button of a part of the story: a tap scrolls the scroller to the target. */
    public void addElement(Type type, AnchorNavScrollViewTablet scroller, View target) {
        TextView button = newButton(type.glyph);
        addButton(button, scroller, target);
    }

    /**
     * Adds the authors' button, showing the first author's initials, which scrolls to the bios.
     * The scroller is the one of the first element added.
     */
    public void addAuthor(View authorView) {
        String initials = "";
        if (article != null && article.getAuthors() != null && !article.getAuthors().isEmpty()) {
            ArticleAuthor author = article.getAuthors().get(0);
            initials = initialsOf(author.getName());
        }
        TextView button = newButton(initials.isEmpty() ? "\u263a" : initials);
        // The scroller comes from the first element if there is one, otherwise from the first
        // watched scroller, otherwise it is null.
        AnchorNavScrollViewTablet scroller = elements.isEmpty() ? (watched.isEmpty() ? null : watched.get(0)) : elements.get(0).scroller;
        addButton(button, scroller, authorView);
    }

    /**
     * Takes the first character of at most two whitespace-separated words and upper-cases them.
     * For example, "mary ann smith" gives "MA". A blank name gives "", which addAuthor replaces
     * with its fallback glyph.
     */
    private static String initialsOf(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && sb.length() < 2) {
                sb.append(part.charAt(0));
            }
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    private TextView newButton(String glyph) {
        TextView button = new TextView(getContext());
        button.setText(glyph);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(GuideCalculator.scaledFontSize(14));
        // Only a single character in U+E000 to U+F8FF counts as a glyph. Initials or longer text
        // use the bold font.
        boolean privateUse = glyph.length() == 1 && glyph.charAt(0) >= '\ue000' && glyph.charAt(0) <= '\uf8ff';
        button.setTypeface(privateUse ? BetaBaseApplication.getAppConfig().fontAppGlyphs : BetaBaseApplication.getAppConfig().fontAppBold);
        LayoutParams lp = new LayoutParams(buttonSize, buttonSize);
        // Half the spacing above and below each button puts a full spacing between neighbouring
        // buttons.
        lp.topMargin = buttonSpacing / 2;
        lp.bottomMargin = buttonSpacing / 2;
        button.setLayoutParams(lp);
        return button;
    }

    private void addButton(TextView button, final AnchorNavScrollViewTablet scroller, final View target) {
        final Element element = new Element(button, scroller, target);
        // The element's scroller is read at tap time; a null scroller makes the tap a no-op.
        button.setOnClickListener(v -> {
            if (element.scroller != null) {
                element.scroller.scrollToView(element.target);
            }
        });
        elements.add(element);
        addView(button);
        watch(scroller);
        // Repainting right away gives the new button its background before any scrolling happens.
        updateHighlight();
    }

    private void watch(AnchorNavScrollViewTablet scroller) {
        // The contains check keeps the listener from being added twice when several elements share
        // one scroller.
        if (scroller != null && !watched.contains(scroller)) {
            watched.add(scroller);
            scroller.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    /** Fills the button of the last part whose top has scrolled up to the upper third of the screen. */
    private void updateHighlight() {
        // Picks the element with the largest target offset that is at or above the scroll position
        // plus a third of the screen; the later element wins a tie. For example, with HEIGHT 900
        // and scrollY 1000 the limit is 1300, so targets at 0, 800 and 1500 select 800. Targets
        // outside their scroller (-1) are skipped.
        Element current = null;
        for (Element element : elements) {
            if (element.scroller == null) {
                continue;
            }
            int offset = element.scroller.getOffsetOf(element.target);
            if (offset >= 0 && offset <= element.scroller.getScrollY() + GuideCalculator.HEIGHT / 3) {
                if (current == null || offset >= current.scroller.getOffsetOf(current.target)) {
                    current = element;
                }
            }
        }
        // Every button gets a fresh oval background. When no element qualifies, all buttons show
        // the dark unselected style.
        for (Element element : elements) {
            boolean active = element == current;
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(active ? color : Color.argb(160, 0, 0, 0));
            bg.setStroke(Math.max(1, GuideCalculator.scaledSizeInt(1)), active ? color : Color.argb(200, 255, 255, 255));
            element.button.setBackground(bg);
            element.button.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the shared listener from each watched scroller and empties the list, so the
        // scrollers no longer call back into this view.
        for (AnchorNavScrollViewTablet scroller : watched) {
            scroller.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        watched.clear();
        super.onDetachedFromWindow();
    }
}
