package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.view.View;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.caltafen.beta.betabaselibrary.service.ReachabilityService;

/**
 * The "Additional Reading" link: its stories open in the additional-reading modal rather than the
 * browser.
 */
public class InlineAdditionalReadingLinkView extends InlineLinkView {

    public InlineAdditionalReadingLinkView(Context context, String url, String title, String description, int textColor, int linkColor, int separatorColor) {
        super(context, url, title, description, textColor, linkColor, separatorColor);
    }

    @Override
    protected boolean handleClick(View v) {
        if (!URLUtil.isValidUrl(url) || !(getContext() instanceof FragmentActivity)) {
            return super.handleClick(v);
        }
        // Checked the way the base class does it, but without opening the browser.
        if (!ReachabilityService.getInstance().isOnline()) {
            new OfflineDialog().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "Offline");
            return false;
        }
        AdditionalReadingModalDialog.create(url).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "Additional Reading");
        return true;
    }

    @Override
    public String getLinkIconCharacter() {
        return "\ue922";
    }
}
