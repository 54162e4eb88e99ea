/*
 * Opens the SQLite file fontli.db through OrmLite and hands out one DAO for FeedModel rows keyed
 * by an integer. getHelper builds the single helper with the application context, so the helper
 * keeps no activity alive. The DAO is made on first call and cached. onCreate builds the table
 * from the FeedModel class, and onUpgrade drops and rebuilds it.
 */
package com.lorlalin.fontli.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorlalin.fontli.models.data.FeedModel;

import java.sql.SQLException;

/**
 * Local database holding the "Feeds" table of FeedModel, one shared instance for the app.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "fontli.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;

    private Dao<FeedModel, Integer> feedDao;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads calling at the same time cannot build two helpers; once the
     * helper exists, the context argument is ignored.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FeedModel.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The table only caches server values, so it is rebuilt rather than migrated.
        try {
            // The true flag ignores errors, so a missing table does not stop the rebuild; every
            // stored row is lost.
            TableUtils.dropTable(connectionSource, FeedModel.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<FeedModel, Integer> getFeedDao() throws SQLException {
        if (feedDao == null) {
            feedDao = getDao(FeedModel.class);
        }
        return feedDao;
    }
}
