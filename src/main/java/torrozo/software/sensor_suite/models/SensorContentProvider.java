package torrozo.software.sensor_suite.models;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * ContentProvider implementation for accessing SQLite 
 * tables through SQL queries. 
 *
 */
public class SensorContentProvider extends ContentProvider
{
	/**
	 * Created in onCreate. Every operation uses the URI's last path segment as the table name, so
	 * SENSOR_DATA_URI maps to the sensor_data table.
	 */
	DatabaseHelper dbHelper;
	
	/* (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		/* Get the database. */
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		/* Perform the delete! */
		int deleted = db.delete(uri.getLastPathSegment(), selection, selectionArgs);
		
		/* Notify everyone who might care. */
		getContext().getContentResolver().notifyChange(uri, null);
		
		/* Report affected row count. */
		return deleted;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri)
	{
		/* We don't use this. */
		throw new RuntimeException("torrozo.software.sensor_suite.models.SensorContentProvider.getType is not implemented.");
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		/* Get the database. */
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		/* Make the insert! */
		db.insert(uri.getLastPathSegment(), null, values);
		
		/* Notify everyone who might care. */
		getContext().getContentResolver().notifyChange(uri, null);
		
		/* The new row's URI is not returned. */
		return null;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate()
	{
		/* Open the database helper. */
		dbHelper = new DatabaseHelper(getContext());
		
		/* Success. */
		return true;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,	String[] selectionArgs, String sortOrder)
	{
		/* Get the database. */
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		/* Make the query and return the cursor. */
		return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		/* Get the database. */
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		/* Perform the update! */
		int updated = db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
		
		/* Notify everyone who might care, on the URI of the first selection argument. */
		Uri path = uri.buildUpon().appendEncodedPath("/" + selectionArgs[0]).build();
		// Unlike insert and delete, update notifies a child URI built from the first selection
		// argument. selectionArgs must therefore be non-null and non-empty. Observers of the base
		// URI receive this only if they registered for descendants.
		getContext().getContentResolver().notifyChange(path, null);
		
		/* Return update row count. */
		return updated;
	}

}
