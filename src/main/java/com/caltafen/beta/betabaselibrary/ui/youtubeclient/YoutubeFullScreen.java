/*
 * Plays one YouTube video full screen in an embedded IFrame player and, when the launching intent
 * marks it as an ad, reports viewer actions to analytics. onCreate inflates the layout, wires the
 * title and share button, then initializes the player by hand. The player listener loads the id
 * from the "vids" extra once ready and logs ad events on pause, play and end. The back press logs
 * a close event. Every ad event carries the same bundle: page id, tablet flag, video type, channel
 * and platform. The exit button and onDestroy both release the player.
 */
package com.caltafen.beta.betabaselibrary.ui.youtubeclient;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;
import com.caltafen.beta.betabaselibrary.util.OrientationUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

import timber.log.Timber;

public class YoutubeFullScreen extends AppCompatActivity {

    final String TAG = "FullScreenVideo";
    /**
     * Kept as a field so the exit button, onConfigurationChanged and onDestroy reach the player
     * that onCreate assigns.
     */
    private YouTubePlayerView youtubePlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullscreen_youtube_video);
        // Captured by the anonymous listener below, so it must stay effectively final.
        final String vvid = getIntent().getStringExtra("vids");

        // Both helpers look up views by id, so they must run after setContentView.
        updateTitle();
        sharePath();

        youtubePlayerView = findViewById(R.id.youtube_player_view);
        // IFrame parameters: controls 0 hides the player's own controls, and ccLoadPolicy 1 shows
        // captions by default.
        IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                .controls(0)
                .rel(0)
                .ivLoadPolicy(1)
                .ccLoadPolicy(1)
                .build();
        // Registering the view as a lifecycle observer lets the player library react to this
        // activity's lifecycle events.
        getLifecycle().addObserver(youtubePlayerView);
        // Automatic initialization is turned off so that the explicit initialize call below, with
        // these options, sets up the player.
        youtubePlayerView.setEnableAutomaticInitialization(false);
        youtubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NotNull YouTubePlayer youTubePlayer) {
        // Only a non-null, non-empty id is loaded and, for ads, counted as a play; otherwise an
        // empty id is passed. Playback starts at second 0.
        if(vvid!=null && !vvid.isEmpty()){
            Log.i("vvid",vvid);
            youTubePlayer.loadVideo(vvid, 0);
            // The event name logged here is also logged on every later PLAYING state, so an ad's
            // first start can be reported twice.
            if(getIntent().getExtras().getBoolean("isAd")){
                Log.i("isAd",""+getIntent().getExtras().getBoolean("isAd"));
                Bundle bundle=new Bundle();
                bundle.putString("PageId",getIntent().getStringExtra("pageId"));
                bundle.putBoolean("IS_TABLET_DEVICE", OrientationUtils.Companion.getIsTabletDeviceType());
                bundle.putString("videoType", "Youtube");
                bundle.putString("CHANNEL", getApplicationContext().getString(R.string.paperChannel));
                bundle.putString("platform", getApplicationContext().getString(R.string.str_android));
                FirebaseAnalyticsService.logEvent("ad_Video_Play_Click_Details", bundle);
            }
        }else{
            youTubePlayer.loadVideo("", 0);
        }
    }

    @Override
    public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {
        super.onVideoDuration(youTubePlayer, duration);
    }

            // Only PAUSED, PLAYING and ENDED are mapped to ad events; buffering, cued and other
            // states log nothing. Each transition logs once, so pausing and resuming an ad logs
            // one pause and one play event.
            @Override
            public void onStateChange(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
                if (state == PlayerConstants.PlayerState.PAUSED) {
                    Log.i("click PAUSED","PAUSE clicked");
                    if(getIntent().getExtras().getBoolean("isAd")){
                        Log.i("isAd",""+getIntent().getExtras().getBoolean("isAd"));
                        Log.i("click PAUSE","PAUSE ");
                            Bundle bundle = new Bundle();
                            bundle.putString("PageId", getIntent().getStringExtra("pageId"));
                            bundle.putBoolean("IS_TABLET_DEVICE", OrientationUtils.Companion.getIsTabletDeviceType());
                            bundle.putString("videoType", "Youtube");
                            bundle.putString("CHANNEL", getApplicationContext().getString(R.string.paperChannel));
                            bundle.putString("platform", getApplicationContext().getString(R.string.str_android));
                            FirebaseAnalyticsService.logEvent("ad_Video_Pause_Click_Details", bundle);
                    }
                } else if (state == PlayerConstants.PlayerState.PLAYING) {
                    Log.i("click PLAYING","PLAY clicked");
                    if(getIntent().getExtras().getBoolean("isAd")){
                        Log.i("isAd",""+getIntent().getExtras().getBoolean("isAd"));
                        Log.i("click PLAY","PLAY ");
                        Bundle bundle = new Bundle();
                        bundle.putString("PageId", getIntent().getStringExtra("pageId"));
                        bundle.putBoolean("IS_TABLET_DEVICE", OrientationUtils.Companion.getIsTabletDeviceType());
                        bundle.putString("videoType", "Youtube");
                        bundle.putString("CHANNEL", getApplicationContext().getString(R.string.paperChannel));
                        bundle.putString("platform", getApplicationContext().getString(R.string.str_android));
                        FirebaseAnalyticsService.logEvent("ad_Video_Play_Click_Details", bundle);

                    }
                } else if (state == PlayerConstants.PlayerState.ENDED) {
                    Log.i("click ENDED","ENDED ");
                    if(getIntent().getExtras().getBoolean("isAd")) {
                        Log.i("isAd", "" + getIntent().getExtras().getBoolean("isAd"));
                        Log.i("click ENDED", "ENDED ");
                        Bundle bundle = new Bundle();
                        bundle.putString("PageId", getIntent().getStringExtra("pageId"));
                        bundle.putBoolean("IS_TABLET_DEVICE", OrientationUtils.Companion.getIsTabletDeviceType());
                        bundle.putString("videoType", "Youtube");
                        bundle.putString("CHANNEL", getApplicationContext().getString(R.string.paperChannel));
                        bundle.putString("platform", getApplicationContext().getString(R.string.str_android));
                        FirebaseAnalyticsService.logEvent("ad_Video_End_Click_Details", bundle);
                    }
                }
            }
        }, true,options);

        // Releases the player and then goes back, so the close event in onBackPressed is logged
        // for ads exited this way too.
        TextView exitBrowser = findViewById(R.id.browser_exit);
        exitBrowser.setOnClickListener(view -> {
            System.gc();
            youtubePlayerView.release();
            onBackPressed();
        });

    }

    /**
     * Shares the "share_path" extra as plain text with every double quote stripped, so a value
     * stored as "\"abc\"" is shared as abc. If the extra is missing, requireNonNull throws, the
     * exception is logged, and no chooser opens.
     */
    private void sharePath() {
        TextView shareArt = findViewById(R.id.browser_share);
        shareArt.setOnClickListener(view -> {
            try {
                Intent shareIntent = new
                        Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, Objects.requireNonNull(getIntent().getStringExtra("share_path")).replace("\"", ""));
                startActivity(Intent.createChooser(shareIntent, "Share URL"));

            } catch (NullPointerException nullPointerException) {
                Timber.e("no path");
            }
        });
    }

    /**
     * The title bar always shows the app name, whatever video is playing.
     */
    private void updateTitle(){
        TextView titleBar = findViewById(R.id.browser_title);
        titleBar.setText(this.getApplicationContext().getText(R.string.app_name));
    }





    /**
     * Any configuration change delivered to this activity puts the player back into full-screen
     * mode.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        youtubePlayerView.enterFullScreen();
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NotNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity and its simple class name with the application instance on every
        // resume.
        BetaBaseApplication.mInstance.setVideoPlayerScreen(this,this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // The player is released before super.onDestroy, while the view is still attached to the
        // activity.
        System.gc();
        youtubePlayerView.release();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(getIntent().getExtras().getBoolean("isAd")) {
            Log.i("isAd", "" + getIntent().getExtras().getBoolean("isAd"));
            Bundle bundle = new Bundle();
            bundle.putString("PageId", getIntent().getStringExtra("pageId"));
            bundle.putBoolean("IS_TABLET_DEVICE", OrientationUtils.Companion.getIsTabletDeviceType());
            bundle.putString("videoType", "Youtube");
            bundle.putString("CHANNEL", getApplicationContext().getString(R.string.paperChannel));
            bundle.putString("platform", getApplicationContext().getString(R.string.str_android));
            FirebaseAnalyticsService.logEvent("ad_Video_Close_Click_Details", bundle); }

    }
}
