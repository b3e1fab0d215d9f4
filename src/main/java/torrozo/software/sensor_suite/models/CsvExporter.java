package torrozo.software.sensor_suite.models;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import torrozo.software.util.FileUtils;

/**
 * Helper to write a session's data to 
 * comma-separated file, for spreadsheet apps. 
 *
 */
public class CsvExporter
{
	/**
	 * Writes one session to a CSV file and shows a dialog for every outcome. Returns true only
	 * when the file was written without an IOException. The context must be able to show a dialog.
	 */
	@SuppressLint("NewApi")
	public static boolean exportSession(Context context, SessionRecord session)
	{
		/* Check if we can write to external storage. */
		if(FileUtils.isExternalStorageMounted() == false)
		{
			/* Construct the dialog. */
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Error");
			builder.setMessage("External storage is not writeable.");
			
			/* Show the dialog. */
			builder.show();
			
			/* Failure. */
			return false;
		}
		
		/* Get a file handle in the appropriate directory.
		 * KitKat allocated a "Documents" directory; older versions 
		 * don't have it. 
		 */
		File baseDir;
		// Before KitKat there is no public Documents directory, so older devices write under the
		// root of external storage instead.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			baseDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/Exported Sensor Data/");
		else
			baseDir = new File(Environment.getExternalStorageDirectory() + "/Exported Sensor Data/");
		// The result of mkdirs is not checked. If the directory cannot be made, opening the stream
		// throws an IOException, which the catch below reports.
		baseDir.mkdirs();
		// The file is named after the session ID, so exporting the same session again replaces the
		// earlier file.
		File file = new File(baseDir, session.sessionId + ".csv");
		/* Create the stream. */
		try(FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter writer = new OutputStreamWriter(fos))
		{
			/* Session metadata. */
			String startFormatted = SimpleDateFormat.getDateTimeInstance().format(new Date(session.startTime));
			writer.write("Session Name: " + session.sessionId + ",\n");
			// Commas in the formatted date would split the cell, so they become spaces. The date
			// format has no milliseconds, so they are added separately: a startTime of 1234567
			// gives "567 ms".
			writer.write("Start: " + startFormatted.replace(',', ' ') + " (" + (session.startTime % 1000) + " ms),\n");
			writer.write("Elapsed Time (seconds): " + session.elapsedTime + ",\n");
			writer.write(",\n");
			
			/* Column headings. */
			writer.write("Sensor,Timestamp (seconds),Data 1,Data 2, Data 3,Data 4,Data 5,Data 6,Primary Unit,\n");
			
			/* Read all the readings into memory. This could be expensive! */
			List<SensorReading> readings = SensorQueries.readReadings(context.getContentResolver(), session.sessionId);
			
			/* We require a data row for each reading in this session. */
			for(SensorReading reading : readings)
			{
				/* Sensor name & timestamp. */
				writer.write(SensorCatalog.instance.sensors[reading.sensorType].getName() + ",");
				writer.write(reading.timestamp + ",");
				
				/* Write the data values that this sensor logged. */
				int datumId;
				// The number of values comes from the sensor type's value count, so it differs
				// from row to row.
				for(datumId = 0; datumId < reading.data.length; datumId++)
				{
					writer.write(reading.data[datumId] + ",");
				}
				
				/* Pad the remaining data columns up to six. */
				for(; datumId < 6; datumId++)
				{
					// Padding keeps six data columns in every row. A reading with three values
					// gets three "n/a" cells before the unit column.
					writer.write("n/a,");
				}
				
				/* Write the primary unit for this sensor. */
				writer.write(SensorCatalog.instance.units[reading.sensorType][0]);
				
				/* End the row. */
				writer.write(",\n");
			}
		} 
		catch (IOException e)
		{
			/* Construct the dialog. */
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Error");
			// The partly written file is left on disk when the write fails.
			builder.setMessage(e.getLocalizedMessage());
			
			/* Show the dialog. */
			builder.show();
			
			/* Failure. */
			return false;
		}
		
		/* Construct the dialog. */
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Exported");
		builder.setMessage("Session data saved to:\n" + file);
		
		/* Show the dialog. */
		builder.show();
		
		/* Success. */
		return true;
	}
}
