// Stand-in for in.uncod.android.bypass.Bypass (the patched Bypass markdown library the app was built with; not served
// by the registries): a small markdown-to-Spanned renderer for what the app's article bodies use. Blocks: headers (#),
// pull quotes (>), bulleted and numbered lists, horizontal rules, paragraphs. Inline: links, images, bold, italic, code,
// backslash escapes. Glyphs of the private-use area are drawn with the icon font.
package in.uncod.android.bypass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bypass {

    /** Taps on http(s) links go here; other schemes open through the system. */
    public interface HttpClickHandler {
        void onClick(String url);
    }

    /** Supplies the drawables of inline images; without one an image shows its alt text. */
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

    private static final Pattern HEADER = Pattern.compile("^(#{1,6})\\s+(.*?)\\s*#*\\s*$");
    private static final Pattern QUOTE = Pattern.compile("^\\s*>\\s?(.*)$");
    private static final Pattern BULLET = Pattern.compile("^\\s*[-*+]\\s+(.*)$");
    private static final Pattern NUMBERED = Pattern.compile("^\\s*(\\d+)[.)]\\s+(.*)$");
    private static final Pattern RULE = Pattern.compile("^\\s*([-*_])(\\s*\\1){2,}\\s*$");

    // Inline patterns, tried at each position; the earliest match wins.
    private static final Pattern ESCAPE = Pattern.compile("\\\\([\\\\`*_{}\\[\\]()#+\\-.!>])");
    private static final Pattern IMAGE = Pattern.compile("!\\[([^\\]]*)\\]\\(\\s*([^)\\s]+)(?:\\s+\"[^\"]*\")?\\s*\\)");
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)\\]\\(\\s*([^)\\s]+)(?:\\s+\"[^\"]*\")?\\s*\\)");
    private static final Pattern AUTOLINK = Pattern.compile("<((?:https?|mailto|tel):[^>\\s]+)>");
    private static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*|__(.+?)__");
    private static final Pattern ITALIC = Pattern.compile("\\*([^*]+?)\\*|\\b_([^_]+?)_\\b");
    private static final Pattern CODE = Pattern.compile("`([^`]+)`");

    private enum BlockType { PARAGRAPH, HEADER, QUOTE, BULLET, NUMBERED, RULE }

    private static class Block {
        final BlockType type;
        final int level;
        final StringBuilder text = new StringBuilder();

        Block(BlockType type, int level) {
            this.type = type;
            this.level = level;
        }
    }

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
        List<Block> blocks = parseBlocks(markdown);
        for (int i = 0; i < blocks.size(); i++) {
            Block block = blocks.get(i);
            int start = out.length();
            renderBlock(out, block, imageGetter);
            int end = out.length();
            if (i < blocks.size() - 1) {
                boolean listContinues = isListItem(block) && isListItem(blocks.get(i + 1))
                        && block.type == blocks.get(i + 1).type;
                out.append('\n');
                if (!listContinues) {
                    // An empty line after the block, as tall as the paragraph spacing asks (in half lines).
                    int gapStart = out.length();
                    out.append('\n');
                    out.setSpan(new RelativeSizeSpan(Math.max(0.1f, options.paragraphBottomSpacing / 2f)),
                            gapStart, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            applyBlockStyle(out, block, start, end);
        }
        SpannableStringBuilder result = applyBodyStyle(out);
        applyIconFont(result);
        return result;
    }

    private static boolean isListItem(Block block) {
        return block.type == BlockType.BULLET || block.type == BlockType.NUMBERED;
    }

    private List<Block> parseBlocks(String markdown) {
        List<Block> blocks = new ArrayList<>();
        Block current = null;
        for (String line : markdown.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
            if (line.trim().isEmpty()) {
                current = null;
                continue;
            }
            Matcher m;
            if ((m = HEADER.matcher(line)).matches()) {
                Block b = new Block(BlockType.HEADER, m.group(1).length());
                b.text.append(m.group(2));
                blocks.add(b);
                current = null;
            } else if (RULE.matcher(line).matches()) {
                blocks.add(new Block(BlockType.RULE, 0));
                current = null;
            } else if ((m = QUOTE.matcher(line)).matches()) {
                if (current == null || current.type != BlockType.QUOTE) {
                    current = new Block(BlockType.QUOTE, 0);
                    blocks.add(current);
                }
                appendLine(current, m.group(1));
            } else if ((m = BULLET.matcher(line)).matches()) {
                current = new Block(BlockType.BULLET, 0);
                current.text.append(m.group(1));
                blocks.add(current);
            } else if ((m = NUMBERED.matcher(line)).matches()) {
                current = new Block(BlockType.NUMBERED, Integer.parseInt(m.group(1)));
                current.text.append(m.group(2));
                blocks.add(current);
            } else if (current != null && current.type != BlockType.HEADER && current.type != BlockType.RULE) {
                // A continuation line belongs to the open paragraph, quote or list item.
                appendLine(current, line.trim());
            } else {
                current = new Block(BlockType.PARAGRAPH, 0);
                current.text.append(line.trim());
                blocks.add(current);
            }
        }
        return blocks;
    }

    private static void appendLine(Block block, String line) {
        if (block.text.length() > 0) {
            // Two trailing spaces make a hard line break; otherwise lines run together.
            if (block.text.toString().endsWith("  ")) {
                block.text.setLength(block.text.length() - 2);
                block.text.append('\n');
            } else {
                block.text.append(' ');
            }
        }
        block.text.append(line);
    }

    private void renderBlock(SpannableStringBuilder out, Block block, ImageGetter imageGetter) {
        switch (block.type) {
            case RULE:
                int s = out.length();
                out.append(' ');
                out.setSpan(new RuleSpan(options.viewWidth), s, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case NUMBERED:
                out.append(String.valueOf(block.level)).append(". ");
                appendInline(out, block.text.toString(), imageGetter);
                break;
            default:
                appendInline(out, block.text.toString(), imageGetter);
                break;
        }
    }

    private void applyBlockStyle(SpannableStringBuilder out, Block block, int start, int end) {
        if (end <= start) {
            return;
        }
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        switch (block.type) {
            case HEADER:
                float scale = HEADER_SCALES[Math.min(block.level, HEADER_SCALES.length) - 1];
                out.setSpan(new RelativeSizeSpan(scale), start, end, flags);
                if (options.headerTypeface != null) {
                    out.setSpan(new CustomFontSpan(options.headerTypeface), start, end, flags);
                } else {
                    out.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
                }
                out.setSpan(new LineHeightMultipleSpan(options.headerLineHeight), start, end, flags);
                break;
            case QUOTE:
                if (options.pullQuoteColor != null) {
                    out.setSpan(new ForegroundColorSpan(options.pullQuoteColor), start, end, flags);
                    out.setSpan(new QuoteSpan(options.pullQuoteColor), start, end, flags);
                }
                if (options.pullQuoteTypeface != null) {
                    out.setSpan(new CustomFontSpan(options.pullQuoteTypeface), start, end, flags);
                } else {
                    out.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
                }
                Object size = sizeSpan(options.pullQuoteSize, false);
                if (size != null) {
                    out.setSpan(size, start, end, flags);
                }
                out.setSpan(new LineHeightMultipleSpan(options.pullQuoteLineHeight), start, end, flags);
                break;
            case BULLET:
                out.setSpan(new BulletSpan(Math.max(8, options.viewWidth / 60)), start, end, flags);
                break;
            case NUMBERED:
                out.setSpan(new LeadingMarginSpan.Standard(Math.max(8, options.viewWidth / 60)), start, end, flags);
                break;
            case PARAGRAPH:
            case RULE:
                break;
        }
        if (block.type != BlockType.HEADER && block.type != BlockType.QUOTE) {
            Object size = sizeSpan(options.bodyTextSize, true);
            if (size != null) {
                out.setSpan(size, start, end, flags);
            }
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
                out.setSpan(new CustomFontSpan(options.iconFont), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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

    private void appendInline(SpannableStringBuilder out, String text, ImageGetter imageGetter) {
        int pos = 0;
        Pattern[] patterns = {ESCAPE, IMAGE, LINK, AUTOLINK, CODE, BOLD, ITALIC};
        while (pos < text.length()) {
            Matcher best = null;
            Pattern bestPattern = null;
            for (Pattern p : patterns) {
                Matcher m = p.matcher(text);
                if (m.find(pos) && (best == null || m.start() < best.start())) {
                    best = m;
                    bestPattern = p;
                }
            }
            if (best == null) {
                out.append(text.substring(pos));
                return;
            }
            out.append(text, pos, best.start());
            int start = out.length();
            if (bestPattern == ESCAPE) {
                out.append(best.group(1));
            } else if (bestPattern == IMAGE) {
                appendImage(out, best.group(1), best.group(2), imageGetter);
            } else if (bestPattern == LINK) {
                appendInline(out, best.group(1), imageGetter);
                out.setSpan(new LinkSpan(best.group(2)), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (bestPattern == AUTOLINK) {
                out.append(best.group(1));
                out.setSpan(new LinkSpan(best.group(1)), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (bestPattern == CODE) {
                out.append(best.group(1));
                out.setSpan(new TypefaceSpan("monospace"), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String inner = best.group(1) != null ? best.group(1) : best.group(2);
                appendInline(out, inner, imageGetter);
                int style = bestPattern == BOLD ? Typeface.BOLD : Typeface.ITALIC;
                out.setSpan(new StyleSpan(style), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            pos = best.end();
        }
    }

    private void appendImage(SpannableStringBuilder out, String alt, String source, ImageGetter imageGetter) {
        Drawable drawable = imageGetter != null ? imageGetter.getDrawable(source) : null;
        if (drawable == null) {
            out.append(alt);
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w > 0 && h > 0 && options.viewWidth > 0 && w > options.viewWidth) {
            // Wide images are scaled down to the text width.
            h = Math.round(h * (options.viewWidth / (float) w));
            w = options.viewWidth;
        }
        drawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        int start = out.length();
        out.append('\uFFFC');
        out.setSpan(new ImageSpan(drawable, source), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
