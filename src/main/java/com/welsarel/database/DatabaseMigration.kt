/*
 * Holds the Room migrations used by the database builder; MIGRATION_1_2 takes the schema from
 * version 1 to 2.
 */
package com.welsarel.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DatabaseMigration {

    companion object {

        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
    }
}
