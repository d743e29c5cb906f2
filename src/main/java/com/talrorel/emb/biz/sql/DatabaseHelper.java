/*
 * Gives the app an ORMLite helper over a database kept in the first map cache's folder, so the
 * JSON configuration must already be loaded when the helper is built. Creating and upgrading both
 * only make sure the two layer metadata tables exist. Four feature DAOs are handed out, each with
 * a string id.
 */
package com.talrorel.emb.biz.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.dat.arcgis.models.MapLayerFieldObject;
import com.talrorel.emb.dat.arcgis.models.MapLayerObject;
import com.talrorel.emb.dat.sql.models.Itineraires;
import com.talrorel.emb.dat.sql.models.Refuge_cabane;
import com.talrorel.emb.dat.sql.models.Sentiers;
import com.talrorel.emb.dat.sql.models.Sommets;

import java.sql.SQLException;

// Opens the SQLite file delivered by the first mapCache entry:
// <cache dir>/<mapCache[0].localFolder>/emb.sqlite. Its feature tables are only read;
// the map service metadata tables are created when missing.
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_FILE = "emb.sqlite";
	/**
	 * Raising this makes onUpgrade run on the existing file, which only adds missing layer tables.
	 */
	private static final int DATABASE_VERSION = 1;

	// ----------------------------------------------------
	public DatabaseHelper(Context context)
	{
		super(context, databasePath(context), null, DATABASE_VERSION);
	}

	// ----------------------------------------------------
	private static String databasePath(Context context)
	{
		// An empty mapCache list makes get(0) fail here, inside the constructor.
		String folder = JsonManager.getConfig().getMapCache().get(0).getLocalFolder();
		return context.getCacheDir().getAbsolutePath() + "/" + folder + "/" + DATABASE_FILE;
	}

	// ----------------------------------------------------
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		createLayerTables(connectionSource);
	}

	// ----------------------------------------------------
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		// No table is dropped or changed on upgrade; existing rows stay as they are.
		createLayerTables(connectionSource);
	}

	// ----------------------------------------------------
	private void createLayerTables(ConnectionSource connectionSource)
	{
		try
		{
			TableUtils.createTableIfNotExists(connectionSource, MapLayerObject.class);
			TableUtils.createTableIfNotExists(connectionSource, MapLayerFieldObject.class);
		}
		catch (SQLException e)
		{
			// Wrapped because these callbacks cannot throw the checked SQLException, so a failure
			// surfaces as an unchecked exception from creation or upgrade.
			throw new RuntimeException(e);
		}
	}

	// ----------------------------------------------------
	public Dao<Refuge_cabane, String> getCabaneDao() throws SQLException
	{
		// The feature DAOs are keyed by String, so lookups by id take a string.
		return getDao(Refuge_cabane.class);
	}

	public Dao<Itineraires, String> getItineraireDao() throws SQLException
	{
		return getDao(Itineraires.class);
	}

	public Dao<Sentiers, String> getSentierDao() throws SQLException
	{
		return getDao(Sentiers.class);
	}

	public Dao<Sommets, String> getSommetDao() throws SQLException
	{
		return getDao(Sommets.class);
	}
}
