/*
 * Holds one shared WelsarelDatabase; initializeDb must run before getDatabase, or the lateinit
 * field throws when read.
 */
package com.caltafen.beta.betabaselibrary.data.database

import android.content.Context

import com.welsarel.database.WelsarelDatabase

object RoomDataSource  {

    private lateinit var mDbHelper: WelsarelDatabase

    fun initializeDb(context: Context) {
        mDbHelper =  WelsarelDatabase(context)
    }

    fun getDatabase(): WelsarelDatabase {
        return mDbHelper
    }
}
