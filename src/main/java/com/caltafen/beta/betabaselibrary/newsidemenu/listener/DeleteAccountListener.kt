package com.caltafen.beta.betabaselibrary.newsidemenu.listener

/** Runs the account deletion once the user has confirmed it. */
interface DeleteAccountListener {
    fun deleteAccount()
}
