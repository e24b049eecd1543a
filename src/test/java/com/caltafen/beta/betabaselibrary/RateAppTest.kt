/*
 * Checks the rate-app dialog and the resume-time rate-app rules of the slide-mode main activity
 * under Robolectric. An EditionsApiServer serves the temporary folder, and each posted feedback is
 * read back as a JSON file under "feedback". setUp starts the server, turns traditional mode off
 * and stores a user profile in the shared LocalUserPreferences, which both tests then read and
 * change. The first test answers fresh dialogs three times in a row, so each later answer sees the
 * preferences the earlier ones left.
 */
package com.caltafen.beta.betabaselibrary

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.api.UserProfile
import com.caltafen.beta.betabaselibrary.ui.feedback.FeedbackFormFragment
import com.caltafen.stubs.EditionsApiServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** The rate-app prompt of the main activity in slide mode; feedback goes to the editions stand-in's /api/feedback. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app keeps its state in statics, which no other test class may leave behind.
@org.robolectric.annotation.Config(instrumentedPackages = ["tests.rateapp"])
class RateAppTest {

    /**
     * A fresh root per test, so feedback files written in one test never show up in another's
     * list.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: EditionsApiServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = LocalUserPreferences.getSharedInstance()
    /**
     * The tests write and parse rateAppAlertDate with this minute-precision pattern, and parse
     * throws if the stored text does not match it.
     */
    private val minutes = SimpleDateFormat("MM/dd/yyyy HH:mm")

    @Before
    fun setUp() {
        // Sets up Picasso's provider before any activity is built.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // Port 18083 must be free, and the server runs before the activity is built so its
        // requests get answered.
        server = EditionsApiServer(tmp.root.toPath(), 18083).also { it.start() }
        BetaBaseApplication.setTraditionalMode(app, false)
        // The feedback's email and name are checked against this profile, with the name built from
        // first and last name and a space.
        prefs.setUserProfile(Gson().fromJson("{\"email\":\"ann@example.test\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}", UserProfile::class.java))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Runs the main looper's queued tasks, so work posted by a click has happened before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A missing folder lists as null, which orEmpty turns into an empty list; sorting by name is
     * what makes index 0 the rating's feedback and index 1 the form's.
     */
    private fun feedback() = File(tmp.root, "feedback").listFiles().orEmpty().sortedBy { it.name }
        .map { Gson().fromJson(it.readText(), JsonObject::class.java) }

    @Test
    fun rateSendsFeedbackAndOpensTheStoreLaterSnoozesNoOpensTheForm() {
        val main = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup().get()
        // Builds and shows a new dialog for every answer, then clicks the chosen button and drains
        // the looper.
        fun answer(which: Int) {
            main.BuildRateAppDialog(main).show()
            ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
            idle()
        }
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(prefs.isAppRated)
        assertEquals("market://details?id=${main.packageName}", shadowOf(app).nextStartedActivity.dataString)
        // The feedback arrives on the server asynchronously, so the test polls until the file
        // exists.
        waitFor("the rating's feedback") { feedback().size == 1 }
        assertEquals(listOf("", "ann@example.test", "Ann Lee"), feedback()[0].let { listOf(it["comment"].asString, it["email"].asString, it["name"].asString) })

        answer(DialogInterface.BUTTON_NEUTRAL)
        // "Later" stores the current time cut to minutes; a value stored at the start of a minute
        // can already be about 60 s behind, so 120 000 ms (2 min) allows that plus run time.
        assertTrue(Date().time - minutes.parse(prefs.rateAppAlertDate)!!.time < 120_000)

        // Cleared so the next check proves that "no" writes a date as well.
        prefs.setRateAppAlertDate("")
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(prefs.rateAppAlertDate.isNotEmpty())
        val form = main.supportFragmentManager.findFragmentByTag("Feedback") as FeedbackFormFragment
        form.requireView().findViewById<EditText>(R.id.feedbackComment).setText("More puzzles")
        form.requireView().findViewById<View>(R.id.feedbackSend).performClick()
        // Waits for both the second file and the form closing itself after the send.
        waitFor("the form's feedback") { feedback().size == 2 && !form.isAdded }
        assertEquals("More puzzles", feedback()[1]["comment"].asString)
    }

    /**
     * The rate-app rules run on every resume: the prompt stays off; the new-account trigger is kept while the last
     * prompt is under a month old and reset after; a new major version clears the rated flag.
     */
    @Test
    fun resumeKeepsThePromptOffAndAppliesTheRateAppDates() {
        prefs.setCreateAccountTrigger(true)
        // 20 days ago, less than a month, so the new-account trigger must survive the resume.
        prefs.setRateAppAlertDate(minutes.format(Date(System.currentTimeMillis() - 20 * 86_400_000L)))
        val controller = Robolectric.buildActivity(BetaBaseMainActivityTablet::class.java).setup()
        idle()
        // Null means no rate-app dialog was shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(prefs.createAccountTrigger)

        // 32 days ago, more than a month, so the resume resets the trigger.
        prefs.setRateAppAlertDate(minutes.format(Date(System.currentTimeMillis() - 32 * 86_400_000L)))
        prefs.isAppRatedMajorVersion("4.0")
        prefs.setIsAppRated(true)
        // Pausing and resuming the same activity runs the rules again without building a new one.
        controller.pause().resume()
        assertFalse(prefs.createAccountTrigger)
        assertFalse(prefs.isAppRated)
        assertTrue(prefs.isAppRatedMajorVersion("5.0"))
    }
}
