package com.caltafen.beta.betabaselibrary.service.api

import com.caltafen.beta.betabaselibrary.BetaBaseApplication

/**
 * Gives the API clients their web-service settings (roots, tenant, medium). The settings are the
 * app config's, read on each access, so a changed config reaches the clients' next requests.
 */
class APIClientManager private constructor() {

    val webServiceConfig
        get() = BetaBaseApplication.getAppConfig().webServiceConfig

    companion object {
        private var sharedInstance: APIClientManager? = null

        @JvmStatic
        @Synchronized
        fun getSharedInstance(): APIClientManager {
            return sharedInstance ?: APIClientManager().also { sharedInstance = it }
        }
    }
}
