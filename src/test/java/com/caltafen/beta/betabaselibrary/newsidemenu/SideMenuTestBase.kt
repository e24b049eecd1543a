package com.caltafen.beta.betabaselibrary.newsidemenu

import com.caltafen.beta.betabaselibrary.setUpReturningPaperReader
import com.caltafen.beta.betabaselibrary.startPaperMain
import com.caltafen.beta.betabaselibrary.waitUntil
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.stubs.ConfigServer
import com.caltafen.stubs.PaperContentServer
import com.welsarel.pdfviewer.NewPdfViewerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The paper main screen on the content stand-in's edition, for the tests of its side menu's sheets and downloads. */
abstract class SideMenuTestBase {

    @get:Rule
    val tmp = TemporaryFolder()
    protected lateinit var content: PaperContentServer
    private lateinit var config: ConfigServer
    protected lateinit var root: File

    @Before
    fun setUp() {
        root = tmp.newFolder("content")
        File(javaClass.getResource("/mainscreen/content")!!.toURI()).copyRecursively(root)
        // The sections sheet reads the edition's section page ids; a new lastModified makes the app, whose
        // manifest outlives a test, take them and download the edition again.
        val manifest = File(root, "manifest.json")
        // Each replace only takes effect if the manifest holds that exact substring; otherwise the
        // text passes through unchanged and no error is raised. The rewrite also marks the Rich
        // Media ad as puzzle-checked, and it gives sections A and B two page ids each (101, 102
        // and 103, 104).
        manifest.writeText(manifest.readText().replace("\"lastModified\":\"1\"", "\"lastModified\":\"${System.nanoTime()}\"")
            .replace("\"adType\":\"Rich Media\"", "\"adType\":\"Rich Media\",\"isPuzzleChecked\":true")
            .replace("\"sectionPageIdsMap\":null", "\"sectionPageIdsMap\": [" +
            "{\"section\": \"A\", \"pageIds\": [{\"id\": 101, \"page\": 1}, {\"id\": 102, \"page\": 2}]}, " +
            "{\"section\": \"B\", \"pageIds\": [{\"id\": 103, \"page\": 1}, {\"id\": 104, \"page\": 2}]}]"))
        content = PaperContentServer(root.toPath(), 18082)
        content.start()
        // The service configuration (config/serviceconfig.json) points the side menu at the content stand-in.
        config = ConfigServer(root.toPath(), 18081).apply { start() }
        setUpReturningPaperReader()
        // Creates Picasso's content provider under Robolectric, which Picasso uses to obtain its
        // context.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    @After
    fun tearDown() {
        content.stop()
        config.stop()
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that becomes due;
     * with the default 0 it runs only what is due now.
     */
    protected fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    protected fun waitFor(check: () -> Boolean) = waitUntil(check)

    protected fun startMain() = startPaperMain()

    /** The PDF file handed to the PDF viewer, once it is started. */
    protected fun opened(main: BetaBaseMainActivityTablet): File {
        var open: Intent? = null
        // nextStartedActivity removes the intent it returns from the shadow's queue, so the lambda
        // keeps the last polled value in open for the checks below.
        assertTrue(waitFor { open = shadowOf(main).nextStartedActivity; open != null })
        assertEquals(NewPdfViewerActivity::class.java.name, open!!.component!!.className)
        return File(open!!.getStringExtra("pdf_file")!!)
    }

    protected fun grantAccess() {
        LocalUserPreferences.getSharedInstance().setPianoUserToken("token-1")
        PianoNewService.initPiano(RuntimeEnvironment.getApplication())
    }

    /**
     * item is a string resource id; onClicked receives its resolved label. The looper is advanced
     * 600 ms before the click and drained after it.
     */
    protected fun menu(main: BetaBaseMainActivityTablet, item: Int) {
        idle(600)
        main.onClicked(main.getString(item))
        idle()
    }

    /**
     * Returns null when no fragment carries the tag; the cast throws if the fragment found is not
     * a DialogFragment.
     */
    protected fun sheet(main: BetaBaseMainActivityTablet, tag: String) =
        main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    protected fun pager(main: BetaBaseMainActivityTablet) = main.paperViewer.viewBinding.paperViewPager

    /** A PDF of [pages] empty pages, padded by a comment to at least [size] bytes. */
    protected fun writePdf(path: String, pages: Int, size: Int = 1200) {
        // Object 1 is the catalog, object 2 the page tree, and pages start at object 3; for pages
        // = 2 the Kids array reads "3 0 R 4 0 R".
        val objs = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${(0 until pages).joinToString(" ") { "${3 + it} 0 R" }}] /Count $pages >>")
        repeat(pages) { objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>") }
        // The padding comment holds size - 400 x's, e.g. 800 for the default 1200; the objects,
        // xref and trailer add the rest.
        val out = StringBuilder("%PDF-1.4\n%" + "x".repeat(maxOf(0, size - 400)) + "\n")
        // Each offset is the builder length before its object is appended; since the text is all
        // ASCII, that length equals the byte offset the xref table needs.
        val offsets = objs.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        // Every entry is a ten-digit zero-padded offset plus generation and flag, matching the
        // fixed-width PDF xref format.
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        File(root, path).apply { parentFile!!.mkdirs() }.writeText(out.toString())
    }
}
