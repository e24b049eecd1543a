package com.caltafen.beta.betabaselibrary.ui

import android.os.Looper
import android.view.ViewGroup
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.service.BrightcoveService
import com.caltafen.beta.betabaselibrary.service.Field59Service
import com.caltafen.beta.betabaselibrary.ui.views.CoverVideoViewTablet
import com.caltafen.beta.betabaselibrary.ui.views.EditionViewTablet
import com.caltafen.beta.betabaselibrary.util.BlockMediaPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timber.log.Timber
import java.nio.file.Files

/**
 * Job 5: b1's fixed Brightcove cover video (account acct, key pk, video v1), looked up at the
 * editions stand-in, played with the app's player; the events it logs.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no earlier test's edition state carries over.
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", instrumentedPackages = ["slides.cover"])
class CoverVideoTest : SlideModeTestBase() {

    private val events = ArrayList<String>()
    private val eventTree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (message.startsWith("FirebaseAnalyticsService:: video_")) events.add(message.substringAfter(":: ").substringBefore(" "))
        }
    }

    @Before
    fun videoData() {
        Files.createDirectories(data.resolve("brightcove/acct"))
        Files.writeString(data.resolve("brightcove/acct/policy-key"), "pk")
        Files.writeString(data.resolve("brightcove/acct/v1.json"), """{"sources":[{"container":"MP4","src":"http://127.0.0.1:18083/videos/v1-small.mp4","width":480,"height":270},
            |{"type":"application/x-mpegURL","src":"http://127.0.0.1:18083/videos/v1.m3u8"}]}""".trimMargin())
        Files.createDirectories(data.resolve("field59"))
        Files.writeString(data.resolve("field59/f1.json"), """{"mp4":"http://127.0.0.1:18083/videos/f1.mp4","streams":["http://127.0.0.1:18083/videos/f1-2.mp4"]}""")
        Timber.plant(eventTree)
    }

    @After
    fun uproot() = Timber.uproot(eventTree)

    @Test
    fun brightcoveCoverVideoPlaysPausesAndStopsWhenTheSlideIsLeft() {
        val activity = startMain()
        waitFor("the slides") { activity.supportFragmentManager.fragments.any { it is BasicArticlePageFragmentTablet } }
        val editionView = activity.findViewById<ViewGroup>(R.id.editionContainer).getChildAt(0) as EditionViewTablet
        waitFor("b1's slide") {
            editionView.viewPager.currentItem = 2
            activity.supportFragmentManager.fragments.any { it is BasicArticlePageFragmentTablet && it.articleData.id == "b1" }
        }
        val slide = activity.supportFragmentManager.fragments.first { it is BasicArticlePageFragmentTablet && it.articleData.id == "b1" }
        val cover = (slide.requireView() as ViewGroup).let { v -> (0 until v.childCount).map { v.getChildAt(it) } }.filterIsInstance<CoverVideoViewTablet>().single()
        val playerView = cover.findViewById<PlayerView>(R.id.exoVideoPlayer)

        cover.performClick()
        val player = playerView.player as BlockMediaPlayer
        assertEquals("http://127.0.0.1:18083/videos/v1.m3u8", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        cover.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(listOf("video_played", "video_paused", "video_progress"), events.distinct())

        editionView.viewPager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(playerView.player)
    }

    /** The look-ups: Brightcove prefers HLS and needs the account's key; Field59 takes its MP4 without HLS. */
    @Test
    fun videoLookupsPickTheStreamTheStandInDescribes() {
        assertEquals("http://127.0.0.1:18083/videos/v1.m3u8", BrightcoveService.getSharedInstance().getVideoUrl("acct", "pk", "v1", 1024, 768))
        assertNull(BrightcoveService.getSharedInstance().getVideoUrl("acct", "wrong", "v1", 800, 600))
        assertEquals("http://127.0.0.1:18083/videos/f1.mp4", Field59Service.getSharedInstance().getVideoUrl("f1"))
        assertNull(Field59Service.getSharedInstance().getVideoUrl("f2"))
    }
}
