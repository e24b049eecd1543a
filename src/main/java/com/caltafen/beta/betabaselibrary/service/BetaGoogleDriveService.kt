/*
 * Signs the user in to Google with access to the Drive app-data folder, and backs up or restores
 * the saved-stories JSON file there. All state lives in the companion object. initialize must run
 * first because it creates the sign-in client that requestSignIn uses, and
 * handleSignInActivityResult passes the outcome of that request to the stored callback. A Drive
 * client is built lazily on first use after sign-in and then reused. Writes delete every existing
 * savedstories.json and upload the local copy, and reads download the first match; both do their
 * network work on a new thread.
 */
package com.caltafen.beta.betabaselibrary.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.service.savedstories.SavedStoriesService
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.FileContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive

import java.io.ByteArrayOutputStream
import java.io.File

import timber.log.Timber

class BetaGoogleDriveService {
    companion object {
        /**
         * Only getOrInitDriveService assigns this, and no code here clears it, so later calls
         * reuse the first client.
         */
        private var googleDriveService: Drive?  = null
        private var signInClient: GoogleSignInClient? = null

        private const val REQUEST_CODE_SIGN_IN = 1
        private const val REQUEST_CODE_OPEN_DOCUMENT = 2

        private val mOpenFileId : String?   = null


        val TAG = "BetaGoogleDriveService"

        // region Sign in
        private val pianoDaypassFilename = "pianodaypass.json"

        /**
         * Only initialize sets this, so reading it before initialize has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var pianoLocalFile: File
            private set


        /**
         * Holds the callback from the latest requestSignIn. A second request made before the
         * result arrives replaces the first callback, and the callback is cleared after it is
         * invoked once.
         */
        private var lastSignInCallback : ((Boolean) -> Unit)? = null

        fun initialize(context: Context,onCompleteListener: OnCompleteListener<GoogleSignInAccount>?) {
            val signInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .build()

            signInClient = GoogleSignIn.getClient(context, signInOptions)

            // Silent sign-in tries to reuse an earlier account without showing UI; the listener,
            // if one is given, receives the task's result.
            val signInAccount = signInClient?.silentSignIn()
            if(signInAccount != null) {
                if (onCompleteListener != null) {
                    signInAccount.addOnCompleteListener(onCompleteListener)
                }
            }

            pianoLocalFile = File(context.getExternalFilesDir(null),pianoDaypassFilename)
        }

        fun isSignedInAndReady(context : Context) : Boolean {
            val appContext = context.applicationContext
            val signedInAccount = GoogleSignIn.getLastSignedInAccount(appContext)
            // All three checks must pass: there is a cached account, it has not expired, and it
            // has already granted the app-data scope.
            return signedInAccount != null
                    && !signedInAccount.isExpired
                    && GoogleSignIn.hasPermissions(signedInAccount, Scope("https://www.googleapis.com/auth/drive.appdata"))
        }

        fun requestSignIn(activity: Activity,signInCallback : ((Boolean) -> Unit)) {
            Timber.tag(TAG).d("Requesting sign-in")
            lastSignInCallback = signInCallback
            // The result arrives in the activity's onActivityResult, which has to forward it to
            // handleSignInActivityResult for the callback to run.
            activity.startActivityForResult(signInClient?.signInIntent, REQUEST_CODE_SIGN_IN)
        }

        fun handleSignInActivityResult(activity: Activity,
                                       requestCode: Int,
                                       resultCode: Int,
                                       resultData: Intent?
        ) {
            when (requestCode) {
                REQUEST_CODE_SIGN_IN -> {
                    // Reads the account from the returned intent. A cancelled or failed sign-in
                    // ends in the failure listener, which shows a toast and reports false.
                    val getAccountTask =
                        GoogleSignIn.getSignedInAccountFromIntent(resultData)
                    getAccountTask.addOnSuccessListener { googleSignInAccount : GoogleSignInAccount ->
                        Timber.tag(TAG).d("Signed in as %s",googleSignInAccount.getEmail())
                        lastSignInCallback?.invoke(true)
                        lastSignInCallback = null;
                    }
                        .addOnFailureListener { _ ->
                            Toast.makeText(activity,"Unable to sign in to Google Drive",Toast.LENGTH_LONG).show()
                            lastSignInCallback?.invoke(false)
                            lastSignInCallback = null;
                        }
                }
            }
        }
        // endregion

        // region Files
        private fun getOrInitDriveService(applicationContext: Context) : Drive? {
            val context = applicationContext.applicationContext
            // Returns null without building a client when the user is not signed in and ready, so
            // callers treat null as a reason to skip Drive access.
            if (googleDriveService == null) {
                val signedIn = isSignedInAndReady(context)
                if(!signedIn) {
                    return null
                }
                val credential =
                    GoogleAccountCredential.usingOAuth2(
                        context, setOf(
                            "https://www.googleapis.com/auth/drive.appdata"
                        )
                    )
                // Binds the credential to the signed-in account so that requests are authorised as
                // that user for the app-data scope.
                credential.selectedAccount = GoogleSignIn.getLastSignedInAccount(context)?.account

                googleDriveService =
                    Drive.Builder(
                        NetHttpTransport(),
                        GsonFactory(),
                        credential
                    )
                        .setApplicationName("NewsSlide")
                        .setRootUrl(context.getString(R.string.googleDriveRootUrl))
                        .build()
            }
            return googleDriveService
        }
        fun writeSavedStoriesIfAble(context: Context) {
            val applicationContext = context.applicationContext
            val driveService: Drive = getOrInitDriveService(applicationContext) ?: return
            Timber.i("About to write files")

            // The Drive calls block on network I/O, so they run on a background thread. Any
            // exception is only logged, and the caller gets no result.
            val thread = Thread(Runnable {
                try {
                    // Deleting first leaves at most one savedstories.json in the folder. If the
                    // delete succeeds but the upload fails, no backup remains.
                    wipeExistingSavedStoriesFiles(driveService)
                    writeNewSavedStoriesFile(driveService)
                } catch(e: Exception) {
                    Timber.e(e)
                }
            })
            thread.start()
        }

        private fun writeNewSavedStoriesFile(driveService: Drive) {
            val newFile = com.google.api.services.drive.model.File()
            newFile.name = "savedstories.json"
            // Giving the file the appDataFolder parent puts it in the app's hidden Drive folder,
            // which the drive.appdata scope covers.
            newFile.parents = listOf("appDataFolder")
            val mediaContent = FileContent("application/json", SavedStoriesService.localFile)
            driveService.files().create(newFile, mediaContent)
                .setFields("id")
                .execute()
            Timber.i("Wrote savedstories.json successfully")
        }

        private fun wipeExistingSavedStoriesFiles(driveService: Drive) {
            val result = driveService.files().list()
                .setSpaces("appDataFolder")
                .setQ("name='savedstories.json'")
                .execute()
            // Deletes every match, so duplicates left by earlier writes are removed as well.
            result?.files?.forEach { file ->
                driveService.files().delete(file.id).execute()
            }
        }

        fun readSavedStoriesIfAble(context: Context,
                                   callback: (success: Boolean, content: String?) -> Unit
        ) {
            val driveService = getOrInitDriveService(context.applicationContext)
            if(driveService == null) {
                // When the user is not signed in, the callback runs at once on the caller's thread
                // and reports failure.
                callback(false, null)
                return
            }
            val readThread = Thread(Runnable { //Don't do network access on main thread
                try {
                    val result = driveService.files().list()
                        .setSpaces("appDataFolder")
                        .setQ("name='savedstories.json'").execute()
                    // If several files share the name, only the first one listed is read.
                    val firstResult =  result?.files?.firstOrNull()
                    if(firstResult != null) {
                        val outputStream = ByteArrayOutputStream()
                        driveService.files().get(firstResult.id).executeMediaAndDownloadTo(outputStream)

                        val outputString = String(outputStream.toByteArray(), Charsets.UTF_8)
                        // The callback runs on this background thread, so any UI work inside it
                        // has to be posted back to the main thread.
                        callback(true, outputString)
                    } else {
                        callback(false,null)
                    }
                } catch(e: Exception) {
                    Timber.e(e)
                    callback(false, null)
                }
            })
            readThread.start()
        }
        // endregion
    }
}
