/*
 * Defines the Room database over the article and article-image entities at schema version 2. It
 * hands out one shared instance per process, built on first use with the 1-to-2 migration and with
 * main-thread queries allowed.
 */
package com.welsarel.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.welsarel.database.dao.EditionArticleDao
import com.welsarel.database.dao.EditionArticleImageDao
import com.welsarel.database.dao.EditionDao
import com.welsarel.database.entity.EditionArticle
import com.welsarel.database.entity.EditionArticleImage

@Database(entities = [EditionArticle::class, EditionArticleImage::class], version = 2, exportSchema = false)
abstract class WelsarelDatabase : RoomDatabase() {

    abstract fun editionDao(): EditionDao
    abstract fun editionArticleDao(): EditionArticleDao
    abstract fun editionArticleImageDao(): EditionArticleImageDao

    companion object {

        @Volatile
        private var instance: WelsarelDatabase? = null

        private val LOCK = Any()

        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance ?: buildDatabase(context).also { instance = it }
        }

        private fun buildDatabase(context: Context) = Room.databaseBuilder(
            context,
            WelsarelDatabase::class.java, "welsarel_database.db"
        )
            .addMigrations(DatabaseMigration.MIGRATION_1_2)
            .allowMainThreadQueries()
            .build()
    }
}
