// Stand-in for in.uncod.android.bypass.Bypass (the patched Bypass markdown library the app was built with; not served
// by the registries): markdown to Spanned, the parsing handed on to commonmark (org.commonmark). The spans are those the
// options ask for: headers, pull quotes (block quotes), lists, rules, paragraphs' spacing, body colour, font and size,
// links (http(s) to the options' handler), emphasis, code; glyphs of the private-use area drawn with the icon font.
package in.uncod.android.bypass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Link;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;

import java.util.Set;

public class Bypass {

    /** Taps on http(s) links go here; other schemes open through the system. */
    public interface HttpClickHandler {
        void onClick(String url);
    }

    /** Supplies the drawables of inline images; the app passes none, so an image shows its alt text. */
    public interface ImageGetter {
        Drawable getDrawable(String source);
    }

    /**
     * Sizes: a value above {@link #RELATIVE_LIMIT} is absolute (body text in sp, pull quotes in px); a smaller positive
     * value is a multiple of the text view's own size. Line heights are multiples of the font's natural line height.
     */
    public static class Options {
        private Typeface headerTypeface;
        private float headerLineHeight = 1f;
        private float paragraphBottomSpacing = 1f;
        private int viewWidth;
        private Integer bodyColor;
        private Typeface bodyFont;
        private float bodyTextSize;
        private Integer pullQuoteColor;
        private float pullQuoteLineHeight = 1f;
        private Typeface pullQuoteTypeface;
        private float pullQuoteSize;
        private Typeface iconFont;
        private HttpClickHandler httpClickHandler;

        public Options setHeaderTypeface(Typeface headerTypeface) { this.headerTypeface = headerTypeface; return this; }
        public Options setHeaderLineHeight(float headerLineHeight) { this.headerLineHeight = headerLineHeight; return this; }
        public Options setParagraphBottomSpacing(float spacing) { this.paragraphBottomSpacing = spacing; return this; }
        public Options setViewWidth(int viewWidth) { this.viewWidth = viewWidth; return this; }
        public Options setBodyColor(int bodyColor) { this.bodyColor = bodyColor; return this; }
        public Options setBodyFont(Typeface bodyFont) { this.bodyFont = bodyFont; return this; }
        public Options setBodyTextSize(float bodyTextSize) { this.bodyTextSize = bodyTextSize; return this; }
        public Options setPullQuoteColor(int pullQuoteColor) { this.pullQuoteColor = pullQuoteColor; return this; }
        public Options setPullQuoteLineHeight(float lineHeight) { this.pullQuoteLineHeight = lineHeight; return this; }
        public Options setPullQuoteTypeface(Typeface pullQuoteTypeface) { this.pullQuoteTypeface = pullQuoteTypeface; return this; }
        public Options setPullQuoteSize(float pullQuoteSize) { this.pullQuoteSize = pullQuoteSize; return this; }
        public Options setIconFont(Typeface iconFont) { this.iconFont = iconFont; return this; }
        public Options setHttpClickHandler(HttpClickHandler handler) { this.httpClickHandler = handler; return this; }
    }

    /** Draws its text with the given typeface. */
    public static class CustomFontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        public CustomFontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            apply(tp);
        }

        private void apply(Paint paint) {
            if (typeface == null) {
                return;
            }
            Typeface old = paint.getTypeface();
            int oldStyle = old != null ? old.getStyle() : Typeface.NORMAL;
            // Keep bold/italic asked for by surrounding spans when the font itself lacks them.
            int fake = oldStyle & ~typeface.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(typeface);
        }
    }

    private static final float RELATIVE_LIMIT = 4f;
    private static final float[] HEADER_SCALES = {2f, 1.5f, 1.25f, 1.1f, 1f, 0.9f};
    private static final int FLAGS = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    private final Context context;
    private final Options options;

    public Bypass(Context context, Options options) {
        this.context = context;
        this.options = options != null ? options : new Options();
    }

    public CharSequence markdownToSpannable(String markdown, ImageGetter imageGetter) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (markdown == null) {
            return out;
        }
        // Blocks as the article bodies write them: no code or HTML blocks, so indented lines stay paragraphs.
        Parser.builder().enabledBlockTypes(Set.of(Heading.class, BlockQuote.class, ListBlock.class, ThematicBreak.class))
                .build().parse(markdown).accept(new Renderer(out));
        SpannableStringBuilder result = applyBodyStyle(out);
        applyIconFont(result);
        return result;
    }

    /** Appends the text of the parsed nodes with the spans each asks for. */
    private class Renderer extends AbstractVisitor {
        private final SpannableStringBuilder out;
        /** Where the current block's text begins: no break is put before a block that starts there. */
        private int blockStart;
        private int number;

        Renderer(SpannableStringBuilder out) {
            this.out = out;
        }

        /** A line break before the block; between blocks other than items of one list, an empty line as tall as the paragraph spacing asks (in half lines). */
        private int startBlock(boolean listItem) {
            if (out.length() > blockStart) {
                out.append('\n');
                if (!listItem) {
                    int gap = out.length();
                    out.append('\n');
                    out.setSpan(new RelativeSizeSpan(Math.max(0.1f, options.paragraphBottomSpacing / 2f)), gap, out.length(), FLAGS);
                }
                blockStart = out.length();
            }
            return out.length();
        }

        /** Sets the span from start to the end of the text so far; none on no text. */
        private void span(Object what, int start) {
            if (what != null && out.length() > start) {
                out.setSpan(what, start, out.length(), FLAGS);
            }
        }

        @Override
        public void visit(Paragraph paragraph) {
            int start = startBlock(false);
            visitChildren(paragraph);
            if (!(paragraph.getParent() instanceof BlockQuote) && !(paragraph.getParent() instanceof ListItem)) {
                span(sizeSpan(options.bodyTextSize, true), start);
            }
        }

        @Override
        public void visit(Heading heading) {
            int start = startBlock(false);
            visitChildren(heading);
            span(new RelativeSizeSpan(HEADER_SCALES[Math.min(heading.getLevel(), HEADER_SCALES.length) - 1]), start);
            span(options.headerTypeface != null ? new CustomFontSpan(options.headerTypeface) : new StyleSpan(Typeface.BOLD), start);
            span(new LineHeightMultipleSpan(options.headerLineHeight), start);
        }

        /** A pull quote. */
        @Override
        public void visit(BlockQuote quote) {
            int start = startBlock(false);
            visitChildren(quote);
            if (options.pullQuoteColor != null) {
                span(new ForegroundColorSpan(options.pullQuoteColor), start);
                span(new QuoteSpan(options.pullQuoteColor), start);
            }
            span(options.pullQuoteTypeface != null ? new CustomFontSpan(options.pullQuoteTypeface) : new StyleSpan(Typeface.ITALIC), start);
            span(sizeSpan(options.pullQuoteSize, false), start);
            span(new LineHeightMultipleSpan(options.pullQuoteLineHeight), start);
        }

        @Override
        public void visit(BulletList list) {
            startBlock(false);
            visitChildren(list);
        }

        @Override
        public void visit(OrderedList list) {
            startBlock(false);
            int outer = number;
            number = list.getMarkerStartNumber() != null ? list.getMarkerStartNumber() : 1;
            visitChildren(list);
            number = outer;
        }

        @Override
        public void visit(ListItem item) {
            int start = startBlock(true);
            int margin = Math.max(8, options.viewWidth / 60);
            if (item.getParent() instanceof OrderedList) {
                out.append(String.valueOf(number++)).append(". ");
                blockStart = out.length();
                visitChildren(item);
                span(new LeadingMarginSpan.Standard(margin), start);
            } else {
                visitChildren(item);
                span(new BulletSpan(margin), start);
            }
            span(sizeSpan(options.bodyTextSize, true), start);
        }

        @Override
        public void visit(ThematicBreak rule) {
            int start = startBlock(false);
            out.append(' ');
            span(new RuleSpan(options.viewWidth), start);
            span(sizeSpan(options.bodyTextSize, true), start);
        }

        /** Inline HTML is shown as written. */
        @Override
        public void visit(HtmlInline html) {
            out.append(html.getLiteral());
        }

        @Override
        public void visit(Text text) {
            out.append(text.getLiteral());
        }

        @Override
        public void visit(SoftLineBreak lineBreak) {
            out.append(' ');
        }

        @Override
        public void visit(HardLineBreak lineBreak) {
            out.append('\n');
        }

        @Override
        public void visit(Emphasis emphasis) {
            int start = out.length();
            visitChildren(emphasis);
            span(new StyleSpan(Typeface.ITALIC), start);
        }

        @Override
        public void visit(StrongEmphasis strong) {
            int start = out.length();
            visitChildren(strong);
            span(new StyleSpan(Typeface.BOLD), start);
        }

        @Override
        public void visit(Code code) {
            int start = out.length();
            out.append(code.getLiteral());
            span(new TypefaceSpan("monospace"), start);
        }

        @Override
        public void visit(Link link) {
            int start = out.length();
            visitChildren(link);
            span(new LinkSpan(link.getDestination()), start);
        }
    }


    /** The body colour and font under everything else: set first, so block and inline spans draw over them. */
    private SpannableStringBuilder applyBodyStyle(SpannableStringBuilder out) {
        SpannableStringBuilder result = new SpannableStringBuilder(out.toString());
        if (result.length() == 0) {
            return result;
        }
        if (options.bodyColor != null) {
            result.setSpan(new ForegroundColorSpan(options.bodyColor), 0, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (options.bodyFont != null) {
            result.setSpan(new CustomFontSpan(options.bodyFont), 0, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        for (Object span : out.getSpans(0, out.length(), Object.class)) {
            result.setSpan(span, out.getSpanStart(span), out.getSpanEnd(span), out.getSpanFlags(span));
        }
        return result;
    }

    private void applyIconFont(SpannableStringBuilder out) {
        if (options.iconFont == null) {
            return;
        }
        for (int i = 0; i < out.length(); i++) {
            char c = out.charAt(i);
            if (c >= '\uE000' && c <= '\uF8FF') {
                out.setSpan(new CustomFontSpan(options.iconFont), i, i + 1, FLAGS);
            }
        }
    }

    /** A size span for a value: absolute above RELATIVE_LIMIT (sp when dip, else px), relative below; none for 0. */
    private static Object sizeSpan(float value, boolean dip) {
        if (value <= 0f) {
            return null;
        }
        if (value <= RELATIVE_LIMIT) {
            return new RelativeSizeSpan(value);
        }
        return new AbsoluteSizeSpan(Math.round(value), dip);
    }

    /** A link: http(s) goes to the options' handler, anything else to the system. */
    private class LinkSpan extends ClickableSpan {
        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            boolean web = url.startsWith("http://") || url.startsWith("https://");
            if (web && options.httpClickHandler != null) {
                options.httpClickHandler.onClick(url);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                // No application handles the link: the tap does nothing.
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (options.pullQuoteColor != null) {
                ds.setColor(options.pullQuoteColor);
            }
        }
    }

    /** Lines of the span are made taller by the multiple; below 1 leaves them as they are. */
    private static class LineHeightMultipleSpan implements LineHeightSpan {
        private final float multiple;

        LineHeightMultipleSpan(float multiple) {
            this.multiple = multiple;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            int height = fm.descent - fm.ascent;
            int extra = Math.round(height * (multiple - 1f));
            if (extra > 0) {
                fm.descent += extra;
                fm.bottom += extra;
            }
        }
    }

    /** A horizontal rule across the text width. */
    private static class RuleSpan extends ReplacementSpan {
        private final int width;

        RuleSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.max(width, 1);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float mid = (top + bottom) / 2f;
            float old = paint.getStrokeWidth();
            paint.setStrokeWidth(Math.max(1f, (bottom - top) / 12f));
            canvas.drawLine(x, mid, x + Math.max(width, 1), mid, paint);
            paint.setStrokeWidth(old);
        }
    }
}
