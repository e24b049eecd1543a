package com.caltafen.beta.betabaselibrary.newsidemenu.repository

/** A download request of the download manager: URL and local file path. */
typealias FetchRequest = com.tonyodev.fetch2.Request
