package com.caltafen.beta.betabaselibrary.ui

import android.os.Looper
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.service.BrightcoveService
import com.caltafen.beta.betabaselibrary.service.Field59Service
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
 * b1's fixed Brightcove cover video (account acct, key pk, video v1), looked up at the
 * editions stand-in, played with the app's player; the events it logs.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no earlier test's edition state carries over.
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", instrumentedPackages = ["slides.cover"])
class CoverVideoTest : SlideModeTestBase() {

    private val events = ArrayList<String>()
    /** The percentages of the progress events logged. */
    private val marks = ArrayList<String>()
    private val eventTree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (message.startsWith("FirebaseAnalyticsService:: video_")) events.add(message.substringAfter(":: ").substringBefore(" "))
            if (message.startsWith("FirebaseAnalyticsService:: video_progress")) marks.add(message.substringAfter("percentage=").takeWhile { it.isDigit() })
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
        val (editionView, cover) = b1Cover()
        val playerView = cover.findViewById<PlayerView>(R.id.exoVideoPlayer)

        cover.performClick()
        val player = playerView.player as BlockMediaPlayer
        assertEquals("http://127.0.0.1:18083/videos/v1.m3u8", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        cover.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // v1's stream is not served: no duration, so no progress marks
        assertEquals(listOf("video_played", "video_paused"), events.distinct())

        editionView.viewPager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(playerView.player)
    }

    /** The progress marks, polled every second: 25, 50, 75 and 100 % each logged once, as the position passes them. */
    @Test
    @Config(instrumentedPackages = ["slides.cover.progress"]) // a sandbox of its own too
    fun progressMarksAreLoggedOnceEachAsThePositionPassesThem() {
        // a 100 s stream: its playlist gives the duration (its segment is not served)
        Files.createDirectories(data.resolve("videos"))
        Files.writeString(data.resolve("videos/v1.m3u8"), "#EXTM3U\n#EXT-X-TARGETDURATION:100\n#EXTINF:100.0,\ns0.ts\n#EXT-X-ENDLIST\n")
        val (_, cover) = b1Cover()
        cover.performClick()
        val player = cover.findViewById<PlayerView>(R.id.exoVideoPlayer).player as BlockMediaPlayer
        waitFor("the stream's duration") { player.duration == 100_000L }
        cover.performClick() // paused, the position moves only by seeking
        val logged = listOf(0, 24, 25, 74, 75, 100, 100).map { percent ->
            player.seekTo(percent * 1000L)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            marks.joinToString().also { marks.clear() }
        }
        assertEquals(listOf("", "", "25", "50", "75", "100", ""), logged)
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
