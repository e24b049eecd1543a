/*
 * The constructor stores every argument in a field and only then calls init, which builds the row
 * from those fields: a weighted text column beside the outlined button, and the paint that onDraw
 * uses for the underline. A tap goes through the listener set in init, which checks connectivity
 * first and only then asks handleClick, so an override of handleClick is never reached offline. An
 * override of init runs during construction, before the subclass's own field initialisers.
 */
package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.service.ReachabilityService;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.ui.views.BetaTextView;
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog;

import in.uncod.android.bypass.Bypass;

/**
 * A link row of a modular story: title and description with a button named by componentName
 * ("\ue914 VIEW LINK" and the like, its first character a glyph). The button's tap is accepted by
 * handleClick when the link has a valid URL, and the URL then opens in the in-app browser.
 * Subclasses build on init (called from the constructor) and handleClick.
 */
public class ModularLinkView extends LinearLayout {

    /**
     * Kept as passed, so the offline branch can test it for FragmentActivity.
     */
    protected Context context;
    protected String url;
    protected String title;
    protected String description;
    protected String componentName;
    protected int primaryColor;
    protected int secondaryColor;
    protected int sectionPrimaryColor;
    /**
     * Assigned in init; it is protected so subclasses can reach it once init has run.
     */
    protected Button viewLinkButton;
    private final Paint underlinePaint = new Paint();

    /**
     * @param primaryColor        text colour
     * @param secondaryColor      colour of the line under the row
     * @param sectionPrimaryColor button colour
     */
    public ModularLinkView(Context context, String url, String title, String description, String componentName,
                           int primaryColor, int secondaryColor, int sectionPrimaryColor) {
        super(context);
        this.context = context;
        this.url = url;
        this.title = title;
        this.description = description;
        this.componentName = componentName;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.sectionPrimaryColor = sectionPrimaryColor;
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One scaled size serves three places: half of it as top padding, half as bottom padding,
        // and the whole as the button's left margin.
        int padding = GuideCalculator.scaledSizeInt(27);
        setPadding(GuideCalculator.MARGIN, padding / 2, GuideCalculator.MARGIN, padding / 2);

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the texts all the width the button leaves, and the button
        // keeps its natural width on the right.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        BetaTextView titleView = new BetaTextView(getContext());
        titleView.setText(title);
        titleView.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        titleView.setTextSize(GuideCalculator.scaledFontSize(18));
        titleView.setTextColor(primaryColor);
        texts.addView(titleView);

        if (description != null && !description.isEmpty()) {
            BetaTextView descriptionView = new BetaTextView(getContext());
            descriptionView.setText(description);
            descriptionView.setTypeface(BetaBaseApplication.getAppConfig().fontAppRegular);
            descriptionView.setTextSize(GuideCalculator.scaledFontSize(14));
            // Alpha 204 of 255 is 80% opacity; for example, primary 0xFF336699 gives 0xCC336699.
            descriptionView.setTextColor(Color.argb(204, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)));
            texts.addView(descriptionView);
        }

        viewLinkButton = new Button(getContext());
        SpannableStringBuilder label = new SpannableStringBuilder(componentName != null ? componentName : "");
        if (label.length() > 0 && label.charAt(0) >= '\ue000' && label.charAt(0) <= '\uf8ff') {
            label.setSpan(new Bypass.CustomFontSpan(BetaBaseApplication.getAppConfig().fontAppGlyphs), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        viewLinkButton.setText(label);
        viewLinkButton.setAllCaps(false);
        viewLinkButton.setTypeface(BetaBaseApplication.getAppConfig().fontAppBold);
        viewLinkButton.setTextSize(GuideCalculator.scaledFontSize(12));
        viewLinkButton.setTextColor(sectionPrimaryColor);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.TRANSPARENT);
        // The width is at least one pixel, so a small scale never rounds the outline away.
        bg.setStroke(Math.max(1, GuideCalculator.scaledSizeInt(1)), sectionPrimaryColor);
        viewLinkButton.setBackground(bg);
        int buttonPadding = GuideCalculator.scaledSizeInt(12);
        viewLinkButton.setPadding(buttonPadding, buttonPadding / 2, buttonPadding, buttonPadding / 2);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = padding;
        addView(viewLinkButton, buttonParams);

        underlinePaint.setColor(secondaryColor);
        underlinePaint.setStrokeWidth(Math.max(1, GuideCalculator.scaledSizeInt(1)));
        // A LinearLayout skips onDraw by default, and the underline needs it called.
        setWillNotDraw(false);

        viewLinkButton.setOnClickListener(v -> {
            // Offline, the offline dialog shows only when the context is a FragmentActivity;
            // otherwise the tap does nothing. Online, a false handleClick also does nothing.
            if (ReachabilityService.getInstance().isOnline()) {
                if (handleClick(v)) {
                    BetaBaseApplication.openWebUrl(getContext(), url);
                }
            } else if (context instanceof FragmentActivity) {
                new OfflineDialog().show(((FragmentActivity) context).getSupportFragmentManager(), "Offline");
            }
        });
    }

    /** The thin line under the row, inside the margins. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Placing the line half the stroke width up from the bottom keeps the whole line inside
        // the view: a height of 100 and a stroke of 2 give y 99, covering 98 to 100.
        float y = getHeight() - underlinePaint.getStrokeWidth() / 2f;
        canvas.drawLine(GuideCalculator.MARGIN, y, getWidth() - GuideCalculator.MARGIN, y, underlinePaint);
    }

    /** Whether the tap is taken: the link has a valid URL. */
    protected boolean handleClick(View v) {
        return url != null && URLUtil.isValidUrl(url);
    }
}
