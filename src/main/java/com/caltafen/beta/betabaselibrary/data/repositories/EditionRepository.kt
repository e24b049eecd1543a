package com.caltafen.beta.betabaselibrary.data.repositories

import com.caltafen.beta.betabaselibrary.data.database.RoomDataSource
import com.welsarel.database.dao.EditionDao

/**
 * Edition-level records of the local database. The DAO is looked up on use, so a repository may be
 * created before RoomDataSource.initializeDb has run.
 */
class EditionRepository {

    private val editionDao: EditionDao
        get() = RoomDataSource.getDatabase().editionDao()
}
