package com.caltafen.beta.betabaselibrary.service.savedstories

import com.caltafen.beta.betabaselibrary.waitFor
import android.app.Application
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.modellocal.LocalReadLaterItem
import com.caltafen.beta.betabaselibrary.service.BetaGoogleDriveService
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.stubs.DriveServer
import com.caltafen.stubs.EditionsApiServer
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Scope
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Saved stories of the stories of ed1 (editions stand-in on src/test/resources/editions), kept in
 * savedstories.json and, once a Google account is signed in, copied to the Drive stand-in's app
 * data folder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleAuthUtil::class], instrumentedPackages = ["com.google.android.gms.auth"])
class SavedStoriesServiceTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var editions: EditionsApiServer
    private lateinit var drive: DriveServer
    private lateinit var driveFolder: File
    private lateinit var app: Application
    private val gson = Gson()

    @Before
    fun setUp() {
        editions = EditionsApiServer(Paths.get(javaClass.getResource("/editions")!!.toURI()), 18083).apply { start() }
        driveFolder = tmp.newFolder("drive")
        drive = DriveServer(driveFolder.toPath(), 18085).apply { start() }
        app = RuntimeEnvironment.getApplication()
        BetaBaseApplication.setTraditionalMode(app, false)
        EditionManager.getInstance().loadEditionById("ed1", null, false)
        waitFor("ed1's stories to be stored") { EditionLocalService.getInstance().fetchArticle("b1") != null }
    }

    @After
    fun tearDown() {
        zbn.zbc(app).zbd()
        BetaGoogleDriveService::class.java.getDeclaredField("googleDriveService").apply { isAccessible = true }.set(null, null)
        SavedStoriesService.currentReadLaterItems = mutableListOf()
        drive.stop()
        editions.stop()
    }

    private fun storedIds(json: String) = gson.fromJson(json, Array<LocalReadLaterItem>::class.java).map { it.id }

    private val localFile get() = File(app.getExternalFilesDir(null), "savedstories.json")

    /** The contents of the savedstories.json files in the Drive stand-in's app data folder. */
    private fun driveCopies() = File(driveFolder, "files").listFiles { f -> f.name.endsWith(".json") }!!
            .map { gson.fromJson(it.readText(), JsonObject::class.java) }
            .filter { it["name"].asString == "savedstories.json" && it["parents"].toString().contains("appDataFolder") }
            .map { File(driveFolder, "files/" + it["id"].asString).readText() }

    @Test
    fun addToggleAndRemoveArePersistedInSavedstoriesJson() {
        assertEquals(emptyList<String>(), storedIds(localFile.readText()))
        assertTrue(SavedStoriesService.toggleSaved(app, "a1"))
        SavedStoriesService.addSavedItemUnique(app, "b1")
        SavedStoriesService.addSavedItemUnique(app, "b1")
        assertEquals(listOf("a1", "b1"), storedIds(localFile.readText()))

        // a new start reads them back
        SavedStoriesService.currentReadLaterItems = mutableListOf()
        SavedStoriesService.init(app)
        assertTrue(SavedStoriesService.isSaved("b1"))

        assertFalse(SavedStoriesService.toggleSaved(app, "a1"))
        SavedStoriesService.removeSavedItem(app, "b1")
        assertEquals(emptyList<String>(), storedIds(localFile.readText()))
    }

    /** The host's sign-in: Play services stores the signed-in account with the Drive app data scope. */
    private fun signIn() {
        val scope = Scope("https://www.googleapis.com/auth/drive.appdata")
        val account = GoogleSignInAccount.zaa("1", null, "reader@example.test", null, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, "1", setOf(scope))
        zbn.zbc(app).zbe(GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(scope).build(), account)
        assertTrue(BetaGoogleDriveService.isSignedInAndReady(app))
    }

    private fun readFromStorage() {
        SavedStoriesService.currentReadLaterItems = mutableListOf()
        val read = CountDownLatch(1)
        SavedStoriesService.readFromStorage(app) { read.countDown() }
        assertTrue(read.await(60, TimeUnit.SECONDS))
    }

    @Test
    fun signedInTheSavedStoriesAreCopiedToDriveAndReadBackFromIt() {
        signIn()

        SavedStoriesService.toggleSaved(app, "a1")
        waitFor("the copy on Drive") { driveCopies().singleOrNull()?.let { storedIds(it) } == listOf("a1") }
        SavedStoriesService.toggleSaved(app, "b1")
        waitFor("the copy on Drive to be replaced") { driveCopies().singleOrNull()?.let { storedIds(it) } == listOf("a1", "b1") }

        // with an account, the Drive copy is what is read, not the local file
        localFile.writeText("[]")
        readFromStorage()
        assertEquals(listOf("a1", "b1"), SavedStoriesService.currentReadLaterItems.map { it.id })
    }

    @Test
    fun withDriveUnreachableTheLocalFileIsWrittenAndRead() {
        signIn()
        drive.stop()
        SavedStoriesService.toggleSaved(app, "a1")
        assertEquals(listOf("a1"), storedIds(localFile.readText()))
        readFromStorage()
        assertEquals(listOf("a1"), SavedStoriesService.currentReadLaterItems.map { it.id })
    }
}
