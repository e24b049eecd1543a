/*
 * Checks that saved stories persist in savedstories.json in the external files folder and, once a
 * Google account is signed in, on the Drive server's app data folder. setUp starts a DriveServer
 * on port 18085 over a temporary folder. tearDown resets the service's static state and stops the
 * server, because those statics outlive a single test. The tests cover local add, toggle and
 * remove with a re-read; signing in from the saved-stories panel, which loads the Drive copy and
 * then replaces it on each save; and falling back to the local file when Drive is unreachable.
 */
package com.caltafen.beta.betabaselibrary.service.savedstories

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivityTablet
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalReadLaterItem
import com.caltafen.beta.betabaselibrary.service.BetaGoogleDriveService
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.ui.AppNavigationTray
import com.caltafen.beta.betabaselibrary.ui.SlideModeTestBase
import com.caltafen.beta.betabaselibrary.ui.savedstories.SavedStoriesFragment
import com.caltafen.stubs.DriveServer
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Scope
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Saved stories of the stories of ed1 (slide mode against the editions stand-in), kept in
 * savedstories.json and, once a Google account is signed in, copied to the Drive stand-in's app
 * data folder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleAuthUtil::class], instrumentedPackages = ["com.google.android.gms.auth"])
class SavedStoriesServiceTest : SlideModeTestBase() {

    /**
     * Started in setUp, stopped in tearDown.
     */
    private lateinit var drive: DriveServer
    /**
     * The server's file store; the tests read it and write into it directly.
     */
    private lateinit var driveFolder: File
    private val gson = Gson()

    @Before
    fun setUp() {
        driveFolder = tmp.newFolder("drive")
        drive = DriveServer(driveFolder.toPath(), 18085).apply { start() }
    }

    /** The app started in slide mode, with ed1's stories stored. */
    private fun start(): BetaBaseMainActivityTablet = startMain().also {
        // Saving looks stories up by id, so the test waits until b1 can be fetched before any test
        // saves.
        waitFor("ed1's stories to be stored") { EditionLocalService.getInstance().fetchArticle("b1") != null }
    }

    @After
    fun tearDown() {
        zbn.zbc(app).zbd()
        // Clears the private static googleDriveService by reflection, so the next test starts
        // without it.
        BetaGoogleDriveService::class.java.getDeclaredField("googleDriveService").apply { isAccessible = true }.set(null, null)
        // The in-memory list is static, so it is reset here as well.
        SavedStoriesService.currentReadLaterItems = mutableListOf()
        drive.stop()
    }

    /**
     * Keeps the file's order, so the assertions also check the order in which items were saved.
     */
    private fun storedIds(json: String) = gson.fromJson(json, Array<LocalReadLaterItem>::class.java).map { it.id }

    /**
     * The files under driveFolder pair a metadata file, files/<id>.json, with its content file,
     * files/<id>. driveCopies keeps the contents whose metadata is named savedstories.json with
     * appDataFolder among its parents.
     */
    private val localFile get() = File(app.getExternalFilesDir(null), "savedstories.json")

    /** The contents of the savedstories.json files in the Drive stand-in's app data folder. */
    private fun driveCopies() = File(driveFolder, "files").listFiles { f -> f.name.endsWith(".json") }!!
            .map { gson.fromJson(it.readText(), JsonObject::class.java) }
            .filter { it["name"].asString == "savedstories.json" && it["parents"].toString().contains("appDataFolder") }
            .map { File(driveFolder, "files/" + it["id"].asString).readText() }

    @Test
    fun addToggleAndRemoveArePersistedInSavedstoriesJson() {
        start()
        // Before any save, the file holds an empty list.
        assertEquals(emptyList<String>(), storedIds(localFile.readText()))
        // toggleSaved returns true when it adds a story and false when it removes one, as at 523.
        assertTrue(SavedStoriesService.toggleSaved(app, "a1"))
        SavedStoriesService.addSavedItemUnique(app, "b1")
        // A second add of the same id leaves a single b1 entry.
        SavedStoriesService.addSavedItemUnique(app, "b1")
        assertEquals(listOf("a1", "b1"), storedIds(localFile.readText()))

        // a new start reads them back
        SavedStoriesService.currentReadLaterItems = mutableListOf()
        // With the list cleared, init must refill it from savedstories.json for b1 to count as
        // saved.
        SavedStoriesService.init(app)
        assertTrue(SavedStoriesService.isSaved("b1"))

        assertFalse(SavedStoriesService.toggleSaved(app, "a1"))
        SavedStoriesService.removeSavedItem(app, "b1")
        assertEquals(emptyList<String>(), storedIds(localFile.readText()))
    }

    /** The host's sign-in: Play services stores the signed-in account with the Drive app data scope; the account it answers. */
    private fun signIn(): GoogleSignInAccount {
        val scope = Scope("https://www.googleapis.com/auth/drive.appdata")
        // The value passed after the nulls is the current time in seconds plus 3600.
        val account = GoogleSignInAccount.zaa("1", null, "reader@example.test", null, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, "1", setOf(scope))
        zbn.zbc(app).zbe(GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(scope).build(), account)
        // The test fails here if the stored account is not ready to use.
        assertTrue(BetaGoogleDriveService.isSignedInAndReady(app))
        return account
    }

    private fun readFromStorage() {
        // Clearing the list first means the items checked afterwards can come only from storage.
        SavedStoriesService.currentReadLaterItems = mutableListOf()
        val read = CountDownLatch(1)
        SavedStoriesService.readFromStorage(app) { read.countDown() }
        assertTrue(read.await(60, TimeUnit.SECONDS))
    }

    /** The saved-stories panel's Sign in: the host's sign-in answers the main activity, and the panel lists the Drive copy; saving then replaces it. */
    @Test
    fun signInFromThePanelShowsTheDriveCopyAndSavingReplacesIt() {
        val main = start()
        // the copy that another device of the account left on Drive: b1
        File(driveFolder, "files/s1.json").writeText("{\"id\":\"s1\",\"name\":\"savedstories.json\",\"parents\":[\"appDataFolder\"]}")
        // This content file holds the b1 item, and the metadata above names it savedstories.json
        // in appDataFolder.
        File(driveFolder, "files/s1").writeText(gson.toJson(listOf(LocalReadLaterItem(EditionLocalService.getInstance().fetchArticle("b1")))))
        val tray = main.supportFragmentManager.findFragmentById(R.id.appNavigationTrayFragment) as AppNavigationTray
        tray.requireView().findViewById<View>(R.id.buttonReadLater).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = (tray.childFragmentManager.findFragmentById(R.id.contentContainer) as SavedStoriesFragment).requireView()
        panel.findViewById<View>(R.id.buttonSignIn).performClick()
        // The Sign in button starts an activity for result; receiveResult below answers that same
        // request with the account.
        val request = shadowOf(main).nextStartedActivityForResult
        assertNotNull(request.intent.component)

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", signIn()))
        waitFor("the Drive copy in the panel") { panel.findViewById<RecyclerView>(R.id.savedStoriesRecyclerView).adapter?.itemCount == 1 }
        assertEquals(listOf("b1"), SavedStoriesService.currentReadLaterItems.map { it.id })
        // Once signed in, the panel hides its Sign in button.
        assertFalse(panel.findViewById<View>(R.id.buttonSignIn).isShown)

        SavedStoriesService.toggleSaved(app, "a1")
        // Waits for exactly one Drive copy holding b1 then a1, so the save appended to the Drive
        // list and replaced that file rather than adding a second one.
        waitFor("the copy on Drive to be replaced") { driveCopies().singleOrNull()?.let { storedIds(it) } == listOf("b1", "a1") }
        // with an account, the Drive copy is what is read, not the local file
        localFile.writeText("[]")
        // The local file was emptied, so reading b1 and a1 shows the Drive copy is the source.
        readFromStorage()
        assertEquals(listOf("b1", "a1"), SavedStoriesService.currentReadLaterItems.map { it.id })
    }

    @Test
    fun withDriveUnreachableTheLocalFileIsWrittenAndRead() {
        start()
        signIn()
        // The server stops after sign-in, so saving still writes the local file, and reading still
        // returns a1 from it.
        drive.stop()
        SavedStoriesService.toggleSaved(app, "a1")
        assertEquals(listOf("a1"), storedIds(localFile.readText()))
        readFromStorage()
        assertEquals(listOf("a1"), SavedStoriesService.currentReadLaterItems.map { it.id })
    }
}
