/*
 * Builds the settings screen from a preferences layout and binds each control to the shared
 * LocalUserPreferences instance. onCreateView inflates the layout and hands its root to
 * initPreferences, which styles the section headings, wires four switch rows through
 * initSwitchLayout, and sets up the browsing-mode and legal rows. Each switch writes its new state
 * to LocalUserPreferences as soon as it is toggled, so the screen has no save step. The
 * cellular-data switch is enabled only while automatic downloads are on. The browsing-mode row is
 * shown only when PaperCoordinator reports that traditional mode is available.
 */
package com.caltafen.beta.betabaselibrary.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator;
import com.caltafen.beta.betabaselibrary.ui.dialogs.BasicHTMLDialog;
import com.caltafen.beta.betabaselibrary.ui.dialogs.TermsHTMLDialog;
import com.caltafen.beta.betabaselibrary.util.BetaStringUtils;

public class PreferencesFragment extends Fragment {

    /**
     * Assigned only when traditional mode is available. In the other branch it stays null, and
     * updateCurrentBrowsingModeLabel is not called.
     */
    TextView currentBrowsingModeLabel = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.preferences_layout, container, false);
        ViewGroup vv = (ViewGroup) view;

        initPreferences(vv);

        return view;
    }

    private void initPreferences(ViewGroup vv) {

        // Headlines
        TextView tv = vv.findViewById(R.id.automatic_download_section_label);
        tv.setTypeface(BetaBaseApplication.getAppConfig().fontAppExtraBold);

        tv = vv.findViewById(R.id.notification_section_label);
        tv.setTypeface(BetaBaseApplication.getAppConfig().fontAppExtraBold);

        tv = vv.findViewById(R.id.legal_section_label);
        tv.setTypeface(BetaBaseApplication.getAppConfig().fontAppExtraBold);

        // Items
        ViewGroup vg = vv.findViewById(R.id.cellular_data);
        initSwitchLayout(vg, "Use cellular data", new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalUserPreferences.getSharedInstance().setCellularData(isChecked);
            }
        }, LocalUserPreferences.getSharedInstance().getCellularData());

        // Looked up inside the cellular-data row before vg is reassigned, so the
        // automatic-downloads listener below captures this specific switch. Disabling the switch
        // leaves its checked value and the stored preference unchanged.
        Switch sw = vg.findViewById(R.id.switchToggle);
        if (!LocalUserPreferences.getSharedInstance().getAutomaticDownloads()) {
            sw.setEnabled(false);
        }

        vg = vv.findViewById(R.id.automatic_downloads);
        initSwitchLayout(vg, "Enable automatic downloads", new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalUserPreferences.getSharedInstance().setAutomaticDownloads(isChecked);
                // Keeps the cellular-data switch's enabled state in step with automatic downloads
                // while the screen is open. The check above sets its state when the screen opens.
                sw.setEnabled(isChecked);
            }
        }, LocalUserPreferences.getSharedInstance().getAutomaticDownloads());

        // Notifications
        vg = vv.findViewById(R.id.notification_breaking_news);
        initSwitchLayout(vg, "Notify me about News Alerts", new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalUserPreferences.getSharedInstance().setBreakingNewsNotify(isChecked);
            }
        }, LocalUserPreferences.getSharedInstance().getBreakingNewsNotify());

        vg = vv.findViewById(R.id.notification_edition);
        initSwitchLayout(vg, "Notify me about new editions", new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalUserPreferences.getSharedInstance().setEditionNotify(isChecked);
            }
        }, LocalUserPreferences.getSharedInstance().getEditionNotify());

        // Browsing mode
        // Hide if traditional not available
        if (!PaperCoordinator.Companion.isTraditionalModeAvailable(getContext())) {
            vv.findViewById(R.id.tvBrowsingMode).setVisibility(View.GONE);
            vv.findViewById(R.id.editionsPreferencesSectionLabel).setVisibility(View.GONE);
        } else {
            // The label is filled once from the stored mode here. The click listener below opens
            // the selection dialog but does not itself refresh the label.
            currentBrowsingModeLabel = vv.findViewById(R.id.currentBrowsingModeLabel);
            updateCurrentBrowsingModeLabel();
            vv.findViewById(R.id.tvBrowsingMode).setOnClickListener(v -> {
                BetaBaseApplication.showModeSelectDialog(getContext());
            });
        }

        // Legal
        TextView glyphView = vv.findViewById(R.id.privacy_chev);
        // The chevron views take the app's glyph font instead of the extra-bold heading font used
        // above.
        glyphView.setTypeface(BetaBaseApplication.getAppConfig().fontAppGlyphs);
        glyphView = vv.findViewById(R.id.terms_chev);
        glyphView.setTypeface(BetaBaseApplication.getAppConfig().fontAppGlyphs);

        ConstraintLayout vgr = vv.findViewById(R.id.privacy_row);
        ConstraintLayout tgr = vv.findViewById(R.id.terms_row);
        vgr.setOnClickListener(v -> {
            // Privacy text is read from a raw resource and passed to the dialog as its HTML
            // content. The terms dialog builds its own content from the context.
            BasicHTMLDialog privacyHTMLDialog = BasicHTMLDialog.newInstance(BetaStringUtils.getStringFromRawResource(getContext(), R.raw.privacy));
            privacyHTMLDialog.show(getFragmentManager(), "BasicHTMLDialog");
        });
        tgr.setOnClickListener(v -> {
            TermsHTMLDialog termsHTMLDialog = TermsHTMLDialog.newInstance(getContext());
            termsHTMLDialog.show(getFragmentManager(), "TermsHTMLDialog");
        });
    }

    private void updateCurrentBrowsingModeLabel() {
        // Shows the traditional mode name when isTraditionalMode is true, otherwise the slide mode
        // name.
        currentBrowsingModeLabel.setText(getString(LocalUserPreferences.getSharedInstance().isTraditionalMode() ? R.string.traditionalModeName : R.string.slideModeName));
    }

    /**
     * Fills one reusable switch row. Each row layout must contain views with the ids tvLabel and
     * switchToggle, because findViewById is scoped to vg. The checked state is set before the
     * listener is attached, so applying the stored value does not fire the listener and write the
     * value back.
     */
    private void initSwitchLayout(ViewGroup vg, String title, CompoundButton.OnCheckedChangeListener ccl, boolean value) {
        TextView tv = vg.findViewById(R.id.tvLabel);
        tv.setText(title);
        tv.setTypeface(BetaBaseApplication.getAppConfig().fontAppRegular);

        Switch sw = vg.findViewById(R.id.switchToggle);
        sw.setChecked(value);
        sw.setOnCheckedChangeListener(ccl);
    }
}
