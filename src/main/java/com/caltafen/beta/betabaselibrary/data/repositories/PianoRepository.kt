package com.caltafen.beta.betabaselibrary.data.repositories

import android.content.Context

import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService

import io.piano.android.api.anon.model.Access

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * The signed-in reader's Piano accesses, kept in LocalUserPreferences: whether any access is
 * granted (pianoUserGranted) and until when (pianoAccessExpireDate, epoch seconds), which the
 * paywall checks of PianoNewService read.
 */
class PianoRepository
{
    companion object
    {
        /**
         * Asks the Piano access list for the stored token, off the main thread, and records the
         * answer. A failed request (null list) leaves the recorded access as it was.
         */
        fun getUserAccessList(context : Context)
        {
            val appContext = context.applicationContext ?: context
            CoroutineScope(Dispatchers.IO).launch {
                val accessList = PianoNewService.getUserAccessListRemote(appContext)
                if (accessList == null)
                {
                    Timber.d("PianoRepository:: access list request failed, access left unchanged")
                }
                else
                {
                    saveUserAccess(accessList)
                }
            }
        }

        /**
         * Records a fetched access list: granted when any access is granted, and the latest expiry
         * among the granted ones (none recorded when no granted access has an expiry).
         */
        fun saveUserAccess(accessList : List<Access>)
        {
            val grantedAccesses = accessList.filter { it.granted == true }
            val expireDate = grantedAccesses.mapNotNull { it.expireDate?.toLong() }.maxOrNull()
            Timber.d("PianoRepository:: %d accesses, %d granted, expiry %s", accessList.size, grantedAccesses.size, expireDate)

            LocalUserPreferences.getSharedInstance().setPianoUserGranted(grantedAccesses.isNotEmpty())
            LocalUserPreferences.getSharedInstance().setPianoAccessExpireDate(expireDate)
        }
    }
}
