/*
 * DBManager holds the process-wide Room database for the app: a file named novel.db, built once
 * with the application context and the migrations from Migrations.
 */
package online.talberex.onlynovelbrowser.db;

import android.arch.persistence.room.Room;

import online.talberex.onlynovelbrowser.app.App;
import online.talberex.onlynovelbrowser.db.migration.Migrations;

import org.jetbrains.annotations.NotNull;

public final class DBManager {
    public static final DBManager instance = new DBManager();
    /**
     * The database is built during class initialization, so App.Companion.getInstance() must
     * already be usable when DBManager is first touched.
     */
    @NotNull
    private static final AppDb mAppDb
            = Room.databaseBuilder(App.Companion.getInstance(), AppDb.class, "novel.db").addMigrations(Migrations.INSTANCE.getMigration()).build();

    private DBManager() {
    }

    @NotNull
    public final AppDb getMAppDb() {
        return mAppDb;
    }
}
