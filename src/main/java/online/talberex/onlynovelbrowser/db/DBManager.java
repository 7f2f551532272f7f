package online.talberex.onlynovelbrowser.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import kotlin.Metadata;

import online.talberex.onlynovelbrowser.app.App;
import online.talberex.onlynovelbrowser.db.migration.Migrations;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lonline/talberex/onlynovelbrowser/db/DBManager;", "", "()V", "mAppDb", "Lonline/talberex/onlynovelbrowser/db/AppDb;", "getMAppDb", "()Lonline/talberex/onlynovelbrowser/db/AppDb;", "app_release"})
public final class DBManager {
    public static final DBManager instance = new DBManager();
    @NotNull
    private static final AppDb mAppDb
            = Room.databaseBuilder((Context) App.Companion.getInstance(), AppDb.class, "novel.db").addMigrations(new Migration[]{Migrations.INSTANCE.getMigration()}).build();

    private DBManager() {
    }

    @NotNull
    public final AppDb getMAppDb() {
        return mAppDb;
    }
}
