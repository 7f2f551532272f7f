/*
 * Holds the Room migrations that bring an older database up to the current schema.
 */
package online.talberex.onlynovelbrowser.db.migration

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

object Migrations {
    /**
     * Version 2 added the search history table.
     */
    val migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Room checks the table after migrating, so these columns and NOT NULL flags must
            // match SearchHistoryData: id and text as text, and updateTime as an integer.
            database.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` TEXT NOT NULL, `text` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        }
    }
}
