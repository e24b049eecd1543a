package com.caltafen.beta.betabaselibrary.newsidemenu.serviceconfig

import androidx.lifecycle.ViewModel

/**
 * The main activity's holder of the service configuration state; the activity creates it at start so
 * the side menu's sheets share one instance.
 */
class ServiceConfigViewModel : ViewModel()
