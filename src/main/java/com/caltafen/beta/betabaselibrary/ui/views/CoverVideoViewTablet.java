/*
 * Shows an article's cover video on tablets: a poster, an overlay with a play button and title,
 * and either an embedded YouTube player or an ExoPlayer view driven by a BlockMediaPlayer. Tapping
 * the view sends a YouTube video straight to the YouTube player. For other types, the first tap
 * creates the player, queues the stream and starts it, and later taps toggle between pause and
 * resume, logging Firebase analytics events each time. A fullscreen button moves the player view
 * into a fullscreen dialog, and closing the dialog moves it back. A local page-selected broadcast
 * stops and releases the player, and a Handler loop logs playback milestones using flags shared by
 * every polling chain.
 */
package com.caltafen.beta.betabaselibrary.ui.views;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.model.article.ArticleCoverVideoWidget;
import com.caltafen.beta.betabaselibrary.model.article.ArticleProtocol;
import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo;
import com.caltafen.beta.betabaselibrary.modelmanifest.ManifestArticleVideoType;
import com.caltafen.beta.betabaselibrary.service.BrightcoveService;
import com.caltafen.beta.betabaselibrary.service.Field59Service;
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService;
import com.caltafen.beta.betabaselibrary.ui.EditionViewPagerMobile;
import com.caltafen.beta.betabaselibrary.ui.FullScreenVideo;
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator;
import com.caltafen.beta.betabaselibrary.util.BetaColorUtils;
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils;
import com.caltafen.beta.betabaselibrary.util.BlockMediaPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.concurrent.TimeUnit;

/**
 * The constructor builds and wires every child; the player, the dialog and the milestone flags
 * then live as fields for as long as the view does.
 */
public class CoverVideoViewTablet extends RelativeLayout
{
	//region Member Variables
	private Context context;

	/**
	 * Whether this view's getPlayer() is null is how a tap tells a first play apart from a pause
	 * or resume toggle.
	 */
	private SimpleExoPlayerView exoPlayerView;
	private CircularPlayButton ivPlay;
	private ImageView ivBg;
	private BetaTextView tvTitle;
	private LinearLayout overlay;
	/**
	 * Stays hidden until a YouTube tap makes it visible and brings it in front of the other
	 * children.
	 */
	private YouTubePlayerView youTubePlayerView;

	private ImageView ivFullscreen;
	/**
	 * A new dialog is created on each showFullScreenDialog call, and closeFullscreenDialog
	 * dismisses it.
	 */
	private Dialog mFullScreenDialog;
	/**
	 * True only while the player view sits inside the dialog; the dialog's back handler checks it
	 * before moving the view back.
	 */
	private boolean mExoPlayerFullscreen = false;

	private int mResumeWindow;
	private long mResumePosition;

	/**
	 * Created on the first non-YouTube tap and set to null by the navigate-away receiver; the
	 * polling loop compares against it to know when to stop.
	 */
	private BlockMediaPlayer player = null;

    /**
     * Each milestone flag is set the first time the polling loop logs that percentage and is not
     * cleared anywhere, so each milestone is logged at most once per view.
     */
    private boolean hasTracked0 = false;
    private boolean hasTracked25 = false;
    private boolean hasTracked50 = false;
    private boolean hasTracked75 = false;
    private boolean hasTracked100 = false;
	//endregion

	public CoverVideoViewTablet(Context context, ArticleProtocol article, int playButtonType)
	{
		super(context);
		this.context = context;

		// Inflates into this view itself, so the findViewById calls below find children of the
		// cover layout.
		LayoutInflater.from(context).inflate(R.layout.cover_video_layout, this);

		ivFullscreen = findViewById(R.id.ivFullscreen);
		overlay = findViewById(R.id.videoOverlay);
		// The play button is white on black at alpha 128 of 255, with sizes and font scaled
		// through GuideCalculator.
		ivPlay = new CircularPlayButton(getContext(), playButtonType, Color.WHITE, Color.argb(128, 0, 0, 0), 2, GuideCalculator.scaledSizeInt(32), GuideCalculator.scaledSizeInt(32), GuideCalculator.scaledFontSize(16));
		overlay.addView(ivPlay);
		tvTitle = new BetaTextView(getContext());
		tvTitle.setText(article.getCoverVideoWidget().getTitle());
		tvTitle.setTypeface(BetaBaseApplication.getAppConfig().fontAppBlack);
		tvTitle.setTextColor(article.getBody().getTextColor());
		// The shadow uses a color contrasting with the body text color so the title stays readable
		// over the poster.
		tvTitle.setShadowLayer(1, 1, 1, BetaColorUtils.contrastColorForShadow(article.getBody().getTextColor()));
		overlay.addView(tvTitle);

		// Declared final so the listeners below can capture it.
		final ArticleCoverVideoWidget articleCoverVideo = article.getCoverVideoWidget();

		exoPlayerView = findViewById(R.id.exoVideoPlayer);

		youTubePlayerView = findViewById(R.id.youtubeVideoPlayer);
		// Entering YouTube fullscreen opens FullScreenVideo with a one-item ArticleVideo array
		// built from the widget's poster, title, caption, credit and YouTube id; exiting needs no
		// work here.
		youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
			@Override
			public void onYouTubePlayerEnterFullScreen() {
        Intent i = new Intent(getContext(), FullScreenVideo.class);
        ArticleVideo articleVideo = new ArticleVideo(ManifestArticleVideoType.YOUTUBE, null, null, null, articleCoverVideo.getPosterPath(), null, articleCoverVideo.getTitle(), articleCoverVideo.getCaption(), articleCoverVideo.getCredit(), null, articleCoverVideo.getYoutubeVideoId());
        i.putExtra("articleVideoList", new ArticleVideo[]{articleVideo});
        i.putExtra("placement", "cover video widget");
        getContext().startActivity(i);
			}

			@Override
			public void onYouTubePlayerExitFullScreen() {

			}
		});

		ivBg = findViewById(R.id.ivBg);
		// The poster is loaded with Glide only when the widget asks for it; otherwise the
		// background is cleared.
		if(article.getCoverVideoWidget().isShowPosterFrame())
		{
			BetaImageUtils.loadGlide(context, article.getCoverVideoWidget().getPosterPath()).into(ivBg);
		}
		else
		{
			ivBg.setBackground(null);
		}

		ivFullscreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFullScreenDialog();
			}
		});

		// The whole view is the tap target, and the widget's video type picks the YouTube path or
		// the ExoPlayer path.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
        if(articleCoverVideo.getVideoType().equals(ManifestArticleVideoType.YOUTUBE.getValue()))
        {
          youTubePlayerView.setVisibility(VISIBLE);
          youTubePlayerView.bringToFront();
          youTubePlayerView.getYouTubePlayerWhenReady(youTubePlayer -> {
            // The video starts from 0 seconds once the YouTube player reports it is ready.
            youTubePlayer.loadVideo(articleCoverVideo.getYoutubeVideoId(), 0f);
          });
        }
        else {
          // First tap: create and attach the player, queue the stream, start it, log video_played,
          // layer the poster, player and fullscreen button on top, and listen for page changes.
          if (exoPlayerView.getPlayer() == null) {
            player = BlockMediaPlayer.create(getContext());
            exoPlayerView.setPlayer(player);

            ArticleCoverVideoWidget m = article.getCoverVideoWidget();
            loadVideoUrl(m);

            player.setPlayWhenReady(true);
            player.play();
            trackVideoPlayedEvent(m.getPlacement(), "video_played", article, 0);

            // Without a poster a black rectangle backs the player, and the black color filter
            // darkens whatever image is shown.
            if (!article.getCoverVideoWidget().isShowPosterFrame()) {
              ivBg.setBackground(context.getResources().getDrawable(R.drawable.black_rect));
            }
            ivBg.setColorFilter(Color.BLACK);
            ivBg.bringToFront();
            exoPlayerView.bringToFront();
            exoPlayerView.setVisibility(View.VISIBLE);
            ivFullscreen.setVisibility(View.VISIBLE);
            ivFullscreen.bringToFront();

            // The receiver unregisters itself on its first broadcast, so each created player has
            // one registration.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(onNavigateAwayReceiver, new IntentFilter(EditionViewPagerMobile.BETA_VIEW_PAGER_PAGE_SELECTED));
          } else {
            // Later taps flip playWhenReady: a playing video pauses, logs video_paused and puts
            // the overlay on top; a paused one resumes, logs video_played and puts the player on
            // top.
            boolean isPlaying = exoPlayerView.getPlayer().getPlayWhenReady();
            exoPlayerView.getPlayer().setPlayWhenReady(!isPlaying);
            ArticleCoverVideoWidget m = article.getCoverVideoWidget();

            if (isPlaying) {
              trackVideoPlayedEvent(m.getPlacement(), "video_paused", article, 0);
              overlay.bringToFront();
              ivFullscreen.bringToFront();
            } else {
              trackVideoPlayedEvent(m.getPlacement(), "video_played", article, 0);
              ivBg.bringToFront();
              exoPlayerView.bringToFront();
              ivFullscreen.bringToFront();
            }
          }
          // Reached after both branches; the shared flags keep a milestone from being logged twice
          // when several chains are running.
          trackProgress(player, articleCoverVideo.getPlacement(), "video_progress", article);
        }
			}
		});
	}

	private void loadVideoUrl(ArticleCoverVideoWidget m)
    {
		// A RAWURL whose Android URL is invalid queues nothing; a valid RAWURL URL falls through
		// to the final branch and is queued as HLS.
		if(!URLUtil.isValidUrl(m.getUrlAndroid()) && m.getVideoType().equals(ManifestArticleVideoType.RAWURL.getValue()))
		{
			return;
		}
		else if(m.getVideoType().equals(ManifestArticleVideoType.BRIGHTCOVE.getValue()))
		{
			// Brightcove URLs are resolved for the 4:3 guide width and height; a null result
			// leaves the queue empty.
			String url = BrightcoveService.getSharedInstance().getVideoUrl(m.getBrightcoveAccountId(), m.getBrightcovePolicyKey(), m.getBrightcoveVideoId(), GuideCalculator.WIDTH_4X3, GuideCalculator.HEIGHT);
			if(url != null)
			{
				player.addToQueue(Uri.parse(url), m.getTitle(), m.getCaption(), m.getPosterPath(), m.getBrightcoveVideoId());
			}
		}
		else if(m.getVideoType().equals(ManifestArticleVideoType.FIELD59.getValue()))
		{
			// A Field59 id that resolves to null likewise queues nothing.
			String url = Field59Service.getSharedInstance().getVideoUrl(m.getField59VideoId());
			if(url != null)
			{
				player.addToQueue(Uri.parse(url), m.getTitle(), m.getCaption(), m.getPosterPath(), m.getField59VideoId());
			}
		}
		else
		{
			// Any type not matched above is treated as HLS, and its URL also serves as the item
			// id.
			player.addHLSToQueue(Uri.parse(m.getUrlAndroid()), m.getTitle(), m.getCaption(), m.getPosterPath(), m.getUrlAndroid());
		}
    }

	private void showFullScreenDialog()
	{

		// The flag is set before the dialog exists so the back handler knows to return the view.
		mExoPlayerFullscreen = true;
		mFullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
			public void onBackPressed() {
				if (mExoPlayerFullscreen)
					closeFullscreenDialog();
				super.onBackPressed();
			}
		};

		// Controls are shown only in fullscreen, and the view is detached from its parent first,
		// because Android allows a view only one parent.
		exoPlayerView.setUseController(true);
		((ViewGroup)exoPlayerView.getParent()).removeView(exoPlayerView);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(exoPlayerView);
		final ImageView imageBtn = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 20-pixel margins and 2x scale enlarge the 24dp exit icon in the corner.
		params.setMargins(20,20,20,20);
		params.alignWithParent = true;
		imageBtn.setScaleX(2);
		imageBtn.setScaleY(2);
		imageBtn.setLayoutParams(params);
		imageBtn.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
		imageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				closeFullscreenDialog();
			}
		});
		layout.addView(imageBtn);

		mFullScreenDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mFullScreenDialog.show();
	}

	/**
	 * Reverses showFullScreenDialog by moving the player view from the dialog layout back into the
	 * constraint_layout container before dismissing the dialog.
	 */
	private void closeFullscreenDialog() {

		((ViewGroup)exoPlayerView.getParent()).removeView(exoPlayerView);
		((RelativeLayout)findViewById(R.id.constraint_layout)).addView(exoPlayerView);

		// Controls are hidden again outside fullscreen.
		exoPlayerView.setUseController(false);

		mExoPlayerFullscreen = false;
		mFullScreenDialog.dismiss();

		// Re-adding puts the player last in the container, so the z-order of poster, player and
		// fullscreen button is set again here.
		ivBg.bringToFront();
		exoPlayerView.bringToFront();
		ivFullscreen.bringToFront();
	}

	/**
	 * Stops and detaches the player, then nulls the field; this ends any polling chain, because
	 * the field no longer matches its player, and makes the next tap build a new player.
	 */
	private BroadcastReceiver onNavigateAwayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			player.stop();
			exoPlayerView.setPlayer(null);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			player = null;
		}
	};

	/**
	 * Builds one analytics bundle with title, placement, playlist position and shared context
	 * groups, then logs it under eventName.
	 */
	private void trackVideoPlayedEvent(String placement, String eventName, ArticleProtocol articleProtocol,
                                     long percentage)
	{
  	Bundle b = new Bundle();

  	String videoName = "";
  	// Long titles are cut, so a 150-character title is logged as its first 99 characters.
  	if(tvTitle.getText().toString().length() > 100)
  	{
  	  videoName = tvTitle.getText().toString().substring(0, 99);
    }
  	else
    {
      videoName = tvTitle.getText().toString();
    }
    b.putString("video_name", videoName);

  	// Only "fixed" and "inline" are renamed, ignoring case; any other placement is passed through
  	// unchanged.
  	if(placement.equalsIgnoreCase("fixed"))
  	{
  	  b.putString("placement", "basic cover video - fixed");
    }
  	else if(placement.equalsIgnoreCase("inline"))
    {
      b.putString("placement", "basic cover video - inline");
    }
  	else
    {
      b.putString("placement", placement);
    }
    // The window index is zero-based, so the first item logs 1.
    b.putLong("playlist_number", (player.getCurrentWindowIndex() + 1));
    // For example, an article with 3 videos logs a count of 4.
    b.putLong("playlist_count", (articleProtocol.getVideos().size() + 1));

    b.putAll(FirebaseAnalyticsService.getEditionGroup());
    b.putAll(FirebaseAnalyticsService.getSectionGroup());
    b.putAll(FirebaseAnalyticsService.getSlideGroup());
    b.putAll(FirebaseAnalyticsService.getStoryGroup());
    b.putAll(FirebaseAnalyticsService.getSessionGroup());

    // Progress events need a nonzero percentage; all other events carry a time marker instead.
    if(eventName.equals("video_progress"))
    {
      if(percentage != 0) {
        b.putLong("percentage", percentage);
        FirebaseAnalyticsService.logEvent(eventName, b);
      }
    }
    else
    {
      // A position of 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so
      // "01:02:05".
      b.putString("time_marker", String.format("%02d:%02d:%02d",
          TimeUnit.MILLISECONDS.toHours(player.getCurrentPosition()),
          TimeUnit.MILLISECONDS.toMinutes(player.getCurrentPosition()) % TimeUnit.HOURS.toMinutes(1),
          TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition()) % TimeUnit.MINUTES.toSeconds(1)));
      FirebaseAnalyticsService.logEvent(eventName, b);
    }
	}

	private void trackProgress(BlockMediaPlayer player, String placement, String eventName, ArticleProtocol articleProtocol)
  {
    // With no player nothing is scheduled, so only taps that created or kept a player start
    // polling.
    if(player != null)
    {
      final BlockMediaPlayer p = player;
      final Handler timer = new Handler();
      // Polls playback position every second and logs the progress milestones once each
      Runnable r = new Runnable() {
        @Override
        public void run() {
          // Integer truncation means 30,000 ms of a 120,000 ms video yields exactly 25, which
          // meets the first milestone.
          int percent = (int) ((p.getCurrentPosition() / (float) p.getDuration()) * 100);
          // The 25 milestone also sets hasTracked0, which no other line here reads.
          if (percent >= 25 && !hasTracked25) {
            hasTracked0 = true;
            boolean b = hasTracked25;
            hasTracked25 = true;
            trackVideoPlayedEvent(placement, "video_progress", articleProtocol, 25);
          }
          if (percent >= 50 && !hasTracked50) {
            hasTracked50 = true;
            trackVideoPlayedEvent(placement, "video_progress", articleProtocol, 50);
          }
          if (percent >= 75 && !hasTracked75) {
            hasTracked75 = true;
            trackVideoPlayedEvent(placement, "video_progress", articleProtocol, 75);
          }
          if (percent >= 100 && !hasTracked100) {
            hasTracked100 = true;
            trackVideoPlayedEvent(placement, "video_progress", articleProtocol, 100);
          }
          // Reposts itself every second while this player is still the current one and the view
          // is attached, so each call to trackProgress starts its own polling chain on this
          // view's thread.
          if (CoverVideoViewTablet.this.player == p && getWindowToken() != null) {
            timer.postDelayed(this, 1000L);
          }
        }
      };
      timer.postDelayed(r, 1000L);
    }
  }
}
