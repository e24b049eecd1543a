package com.caltafen.beta.betabaselibrary;

import androidx.fragment.app.FragmentActivity;

/**
 * A startup screen: while one is in front the app is still starting, so background work that
 * would interrupt the user (the new-edition check) waits. It leaves without a visible transition.
 */
public abstract class BetaBaseSplashActivity extends FragmentActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_idle_put, R.anim.stay_idle_put);
    }
}
