/*
 * Creates and versions the SQLite file behind SensorContentProvider, which holds two tables:
 * per-reading sensor rows and per-session rows. Neither onUpgrade nor onDowngrade migrates
 * anything; both discard the tables and rebuild them through onCreate.
 */
package torrozo.software.sensor_suite.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Interface to SQL database for data storage and buffering. 
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

	public DatabaseHelper(Context context)
	{
		// Version 22. Any change to this number, higher or lower, wipes all stored data on the
		// next open.
		super(context, "sensor_data.db", null, 22);
	}
	
	/**
	 * Each reading has up to six value columns, and session_id ties each reading to its session
	 * row.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		/* Make the sensor data table. */
		db.execSQL(
				"CREATE TABLE sensor_data (" +
				"session_id TEXT, " +
				"sensor_type INT," +
				"timestamp FLOAT," +
				"sensor_data_1 FLOAT," +
				"sensor_data_2 FLOAT," +
				"sensor_data_3 FLOAT," +
				"sensor_data_4 FLOAT," +
				"sensor_data_5 FLOAT," +
				"sensor_data_6 FLOAT" +
				");");
		
		/* Make the session table. */
		db.execSQL("CREATE TABLE session_data (" +
				"session_id TEXT, " +
				"start_time LONG," +
				"elapsed_time FLOAT," +
				"duration FLOAT," +
				"interval FLOAT," +
				"is_live INT," +
				"sensor_ids TEXT" +
				");");
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Downgrades follow the same drop-and-recreate path.
		onUpgrade(db, oldVersion, newVersion);
	}

	/*(non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// All sessions and readings are lost here; onCreate then makes empty tables.
		db.execSQL("DROP TABLE IF EXISTS session_data");
		db.execSQL("DROP TABLE IF EXISTS sensor_data");
		onCreate(db);
	}
}
