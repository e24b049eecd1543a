package com.caltafen.beta.betabaselibrary.ui;

/**
 * Base of the phone edition pages: on a phone, the edition view is a tablet one (see
 * EditionViewMobile), so its pages take their article, section and edition view id as the tablet's do.
 */
public class BetaPageFragmentMobile extends BetaPageFragmentTablet {

    public BetaPageFragmentMobile() {
    }
}
