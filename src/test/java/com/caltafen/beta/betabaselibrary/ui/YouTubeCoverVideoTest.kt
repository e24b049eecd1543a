package com.caltafen.beta.betabaselibrary.ui

import android.view.View
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** b1's fixed YouTube cover video yt1 plays inline, and its full screen opens FullScreenVideo on it. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no earlier test's edition state carries over.
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", instrumentedPackages = ["slides.youtube"])
class YouTubeCoverVideoTest : SlideModeTestBase() {

    override fun manifestOf(id: String) = if (id == "b1") "/slides/b1-youtube.json" else super.manifestOf(id)

    @Test
    fun youTubeCoverVideoPlaysInlineAndGoesFullScreen() {
        val cover = b1Cover().second
        val youTube = cover.findViewById<YouTubePlayerView>(R.id.youtubeVideoPlayer)
        cover.performClick()
        assertEquals(View.VISIBLE, youTube.visibility)

        youTube.enterFullScreen()
        val fullScreen = shadowOf(app).nextStartedActivity
        assertEquals(FullScreenVideo::class.java.name, fullScreen.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val videos = fullScreen.getSerializableExtra("articleVideoList") as Array<Any>
        assertEquals("yt1", (videos.single() as ArticleVideo).youtubeVideoId)
    }
}
