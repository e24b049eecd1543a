/*
 * Shows an article's videos in a full-screen black FrameLayout. onCreate reads the extras, reduces
 * them to a list of ArticleVideo with videosOf, and picks the YouTube player or the block player
 * from the first video's kind. The close button is added after the player, so it is drawn on top.
 * The lifecycle methods stop and release whichever player field was set: onPause pauses the block
 * player, and onDestroy releases both kinds and clears the fields. YouTube videos advance through
 * a listener that holds the current index, while the other kinds are queued up front in list
 * order.
 */
package com.caltafen.beta.betabaselibrary.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo;
import com.caltafen.beta.betabaselibrary.modelmanifest.ManifestArticleVideoType;
import com.caltafen.beta.betabaselibrary.service.BrightcoveService;
import com.caltafen.beta.betabaselibrary.service.Field59Service;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.util.BlockMediaPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays an article's videos full screen, one after another, with a close button. Extras:
 * "articleVideoList" (ArticleVideo[]), "sectionColor" (int, the close button's ring) and
 * "placement" (where the player was opened from, for analytics). YouTube videos play in the
 * YouTube player; the others (Brightcove, Field59, raw URLs) in the block media player. The kind of
 * the first video decides the player, and videos of the other kind are left out.
 */
public class FullScreenVideo extends AppCompatActivity {

    public static final String EXTRA_ARTICLE_VIDEO_LIST = "articleVideoList";
    public static final String EXTRA_SECTION_COLOR = "sectionColor";
    public static final String EXTRA_PLACEMENT = "placement";

    private BlockMediaPlayer player;
    private YouTubePlayerView youTubePlayerView;
    private String placement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen on for the whole time the activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // videosOf never returns null; a missing extra or one of the wrong type gives an empty
        // list.
        List<ArticleVideo> videos = videosOf(getIntent().getSerializableExtra(EXTRA_ARTICLE_VIDEO_LIST));
        // The close button's ring falls back to the app's brand colour when no section colour was
        // passed.
        int sectionColor = getIntent().getIntExtra(EXTRA_SECTION_COLOR, BetaBaseApplication.getAppConfig().getBrandColor());
        placement = getIntent().getStringExtra(EXTRA_PLACEMENT);
        // Finishing here happens before any player is created, so both player fields stay null,
        // and the null checks in onPause and onDestroy cover this case.
        if (videos.isEmpty()) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);

        if (videos.get(0).getVideoType() == ManifestArticleVideoType.YOUTUBE) {
            playYouTube(root, youTubeIdsOf(videos));
        } else {
            playWithBlockPlayer(root, videos);
        }
        // FrameLayout draws later children above earlier ones, so the button stays tappable over
        // the player.
        root.addView(closeButton(sectionColor));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a placement extra, the class's simple name, "FullScreenVideo", is reported
        // instead.
        BetaBaseApplication.mInstance.setVideoPlayerScreen(this, placement != null ? placement : getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the block player is paused here; the YouTube view was registered as a lifecycle
        // observer in playYouTube.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
            youTubePlayerView = null;
        }
        super.onDestroy();
    }

    private static List<ArticleVideo> videosOf(Serializable extra) {
        List<ArticleVideo> videos = new ArrayList<>();
        // An ArticleVideo[] passes the Object[] test because Java arrays are covariant; any
        // element that is not an ArticleVideo is skipped.
        if (extra instanceof Object[]) {
            for (Object item : (Object[]) extra) {
                if (item instanceof ArticleVideo) {
                    videos.add((ArticleVideo) item);
                }
            }
        }
        return videos;
    }

    private static List<String> youTubeIdsOf(List<ArticleVideo> videos) {
        List<String> ids = new ArrayList<>();
        for (ArticleVideo video : videos) {
            // Non-YouTube entries and YouTube entries without an id are dropped, so [YouTube a,
            // Brightcove, YouTube with no id, YouTube b] gives [a, b].
            if (video.getVideoType() == ManifestArticleVideoType.YOUTUBE && video.getYoutubeVideoId() != null) {
                ids.add(video.getYoutubeVideoId());
            }
        }
        return ids;
    }

    private void playYouTube(FrameLayout root, final List<String> ids) {
        if (ids.isEmpty()) {
            finish();
            return;
        }
        youTubePlayerView = new YouTubePlayerView(this);
        getLifecycle().addObserver(youTubePlayerView);
        root.addView(youTubePlayerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            // The index of the video playing now, kept by the listener across its callbacks; it
            // starts at the first id.
            private int current = 0;

            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                youTubePlayer.loadVideo(ids.get(current), 0f);
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                // With three ids, the first end loads index 1 and the second loads index 2; after
                // the last video ends, nothing more is loaded and the player stays stopped.
                if (state == PlayerConstants.PlayerState.ENDED && current + 1 < ids.size()) {
                    current++;
                    youTubePlayer.loadVideo(ids.get(current), 0f);
                }
            }
        });
    }

    private void playWithBlockPlayer(FrameLayout root, List<ArticleVideo> videos) {
        PlayerView playerView = new PlayerView(this);
        root.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player = BlockMediaPlayer.create(this);
        playerView.setPlayer(player);
        playerView.setUseController(true);
        // Videos are queued in list order, so playback follows the article's order.
        for (ArticleVideo video : videos) {
            queue(video);
        }
        player.setPlayWhenReady(true);
    }

    /** Queues a video by its kind; one whose address cannot be had is left out. */
    private void queue(ArticleVideo video) {
        ManifestArticleVideoType type = video.getVideoType();
        if (type == ManifestArticleVideoType.YOUTUBE) {
            return;
        }
        if (type == ManifestArticleVideoType.BRIGHTCOVE) {
            // Brightcove videos are asked for at the 4:3 guide width and guide height; a null URL
            // leaves the video out.
            String url = BrightcoveService.getSharedInstance().getVideoUrl(video.getBrightcoveAccountId(), null,
                    video.getBrightcoveVideoId(), GuideCalculator.WIDTH_4X3, GuideCalculator.HEIGHT);
            if (url != null) {
                player.addToQueue(Uri.parse(url), video.getTitle(), video.getCaption(), video.getPosterPath(), video.getBrightcoveVideoId());
            }
        } else if (type == ManifestArticleVideoType.FIELD59) {
            String url = Field59Service.getSharedInstance().getVideoUrl(video.getField59VideoId());
            if (url != null) {
                player.addToQueue(Uri.parse(url), video.getTitle(), video.getCaption(), video.getPosterPath(), video.getField59VideoId());
            }
        } else if (URLUtil.isValidUrl(video.getUrlAndroid())) {
            Uri uri = Uri.parse(video.getUrlAndroid());
            // The path is lowercased with Locale.US so ".M3U8" also matches, and getPath excludes
            // any query string. For example, ".../master.M3U8?t=1" is queued as HLS, while a null
            // path becomes "" and goes to the plain queue.
            String path = uri.getPath() != null ? uri.getPath().toLowerCase(Locale.US) : "";
            if (path.endsWith(".m3u8")) {
                player.addHLSToQueue(uri, video.getTitle(), video.getCaption(), video.getPosterPath(), video.getUrlAndroid());
            } else {
                player.addToQueue(uri, video.getTitle(), video.getCaption(), video.getPosterPath(), video.getUrlAndroid());
            }
        }
    }

    /**
     * Builds a 44dp circle with a half-transparent black fill and a 2dp ring in the given colour,
     * placed at the top start corner with 16dp margins. A tap finishes the activity, which leads
     * to onDestroy releasing the players.
     */
    private TextView closeButton(int ringColor) {
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(20);
        close.setGravity(Gravity.CENTER);
        int size = GuideCalculator.getPixelsFromDp(44);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.argb(128, 0, 0, 0));
        bg.setStroke(GuideCalculator.getPixelsFromDp(2), ringColor);
        close.setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        int margin = GuideCalculator.getPixelsFromDp(16);
        lp.setMargins(margin, margin, margin, margin);
        close.setLayoutParams(lp);
        close.setOnClickListener(v -> finish());
        return close;
    }
}
