/*
 * Opens the SQLite file easylife.db at schema version 1 through ORMLite, creates the AreaInfo
 * table when the file is first created, and caches the AreaInfo DAO for reuse.
 */
package com.pritatra.easylife.data.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's one database. init is called once by the Application; getHelper returns that helper.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static DatabaseHelper helper;
	private Dao<AreaInfo, Integer> areaInfoDao;

	public static synchronized void init(Context context)
	{
		// Each call replaces the helper, and getHelper returns null until init has run.
		helper = new DatabaseHelper(context.getApplicationContext());
	}

	public static DatabaseHelper getHelper()
	{
		return helper;
	}

	private DatabaseHelper(Context context)
	{
		super(context, "easylife.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		try
		{
			// Runs only when the database file is first created; a failure is rethrown unchecked,
			// which makes the open fail.
			TableUtils.createTable(connectionSource, AreaInfo.class);
		} catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Raising the version above 1 calls this method, and it changes nothing in the schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
	}

	public synchronized Dao<AreaInfo, Integer> getAreaInfoDao() throws SQLException
	{
		// Creation is lazy and the method is synchronized, so concurrent callers share one DAO
		// instance.
		if (areaInfoDao == null)
		{
			areaInfoDao = getDao(AreaInfo.class);
		}
		return areaInfoDao;
	}
}
