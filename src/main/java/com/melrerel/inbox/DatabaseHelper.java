/*
 * Opens the SQLite file that holds inbox messages through ORMLite. It creates the messages table
 * on first use and hands out one cached DAO for it.
 */
package com.melrerel.inbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrerel.utils.Utils;

import java.sql.SQLException;

/**
 * The inbox database, made by OpenHelperManager.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "melrerel_inbox.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<Message, Long> messageDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// A failure here is only logged, not thrown.
			TableUtils.createTable(connectionSource, Message.class);
		} catch (SQLException e) {
			Utils.Error("Failed creating the inbox table : " + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Any version change drops the table with its stored messages and rebuilds it empty;
			// the true flag ignores errors from a table that is not there.
			TableUtils.dropTable(connectionSource, Message.class, true);
		} catch (SQLException e) {
			Utils.Error("Failed dropping the inbox table : " + e.getMessage());
		}
		onCreate(database, connectionSource);
	}

	/** @return the messages' DAO, or null when it can't be made */
	public Dao<Message, Long> getMessageDao() {
		// The DAO is made lazily, once. If getDao fails, the field stays null, null is returned
		// and the next call tries again.
		if (messageDao == null) {
			try {
				messageDao = getDao(Message.class);
			} catch (SQLException e) {
				Utils.Error("Failed getting the inbox DAO : " + e.getMessage());
			}
		}
		return messageDao;
	}
}
