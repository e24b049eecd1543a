package com.caltafen.beta.betabaselibrary.service

import android.content.Context

import com.caltafen.beta.betabaselibrary.data.repositories.PianoRepository
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService

import io.piano.android.api.PianoClient
import io.piano.android.api.common.ApiException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Piano (formerly Tinypass) access of a freshly signed-in reader, asked with the token the
 * sign-in gave rather than the stored one.
 */
object TinypassService
{
    /**
     * Fetches the accesses of this token off the main thread and records them, unless the reader
     * has signed out or in as someone else meanwhile. Nothing is asked when Piano is disabled; a
     * failed request leaves the recorded access as it was.
     */
    fun updatePianoUserAccess(context : Context, token : String)
    {
        val aid = PianoNewService.getPianoAppId(context)
        if (aid.isEmpty()) return

        val appContext = context.applicationContext ?: context
        CoroutineScope(Dispatchers.IO).launch {
            try
            {
                val accessList = PianoClient(appContext, aid, false).accessApi.list(
                    aid, 0, 10, true, null, null, null, null, null, token, null, null
                )
                if (LocalUserPreferences.getSharedInstance().pianoUserToken == token)
                {
                    PianoRepository.saveUserAccess(accessList)
                }
            }
            catch (exception : ApiException)
            {
                Timber.e(exception, "TinypassService:: access request failed (%d)", exception.code)
            }
        }
    }
}
