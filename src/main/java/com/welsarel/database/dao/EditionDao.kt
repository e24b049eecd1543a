package com.welsarel.database.dao

import androidx.room.Dao

/**
 * Edition-level access of WelsarelDatabase. The paper pipeline keeps its edition records in
 * edition.js and manifest.js, so no edition query is run through the database.
 */
@Dao
interface EditionDao
