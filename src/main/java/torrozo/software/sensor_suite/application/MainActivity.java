/*
 * Hosts the fragment container, the action-bar menu and app-wide setup for the sensor screens.
 * onCreate loads Settings and builds the shared SensorCatalog, then adds the main menu fragment on
 * a fresh start, and onDestroy saves Settings again. Menu items swap fragments on the back stack,
 * toggle the settings view, open the save dialog or export data. The public sensors list is
 * refilled by SessionDetailFragment, and refresh lets the save dialog stop the active recorder.
 */
package torrozo.software.sensor_suite.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.models.CsvExporter;
import torrozo.software.sensor_suite.models.SensorDataLogger;
import torrozo.software.sensor_suite.models.SensorCatalog;
import torrozo.software.sensor_suite.models.SessionRecord;
import torrozo.software.sensor_suite.models.Settings;
import torrozo.software.util.FileUtils;

public class MainActivity extends Activity implements Refreshable {
	/**
	 * Check boxes built by SessionDetailFragment.bindViews, which clears and refills this list
	 * each time it binds a session.
	 */
	public List<CheckBox> sensors;

	public double updateInterval;

	/**
	 * When non-null, export writes this session through CsvExporter instead of copying the whole
	 * database file.
	 */
	public SessionRecord session;

	/**
	 * Stays null until assigned elsewhere; refresh does nothing while it is null.
	 */
	public SensorDataLogger recorder;

	public MainActivity() {
		sensors = new ArrayList<CheckBox>();
		updateInterval = 0.1;
		session = null;
		recorder = null;
	}

	@Override
	public void refresh() {
		if (recorder != null)
			recorder.stopLoggingAt(System.currentTimeMillis());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Settings and the catalog are set before super.onCreate because that call can restore
		// saved fragments that read them.
		Settings.getInstance().load(this);
		SensorCatalog.instance = new SensorCatalog(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// On recreation the fragment manager restores the earlier fragments, so the menu fragment
		// is added only on a first start to avoid stacking a second copy.
		if (savedInstanceState == null) {
			// Original creation

			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();

			MainMenuFragment menu = new MainMenuFragment();
			transaction.add(R.id.activityMain, menu).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Saves Settings before teardown, matching the load in onCreate.
		Settings.getInstance().save(this);
		super.onDestroy();
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up button requests one pop per counted back-stack entry, so the container returns to the
		// menu fragment added in onCreate.
		if (id == android.R.id.home) {
			for (int ii = 0; ii < getFragmentManager().getBackStackEntryCount(); ii++)
				getFragmentManager().popBackStack();
			return true;
		} else if (id == R.id.action_settings) {
			// Anything not GONE, including INVISIBLE, becomes GONE; only a GONE view becomes
			// visible again.
			if (findViewById(R.id.viewSettings).getVisibility() != View.GONE)
				findViewById(R.id.viewSettings).setVisibility(View.GONE);
			else
				findViewById(R.id.viewSettings).setVisibility(View.VISIBLE);

			return true;
		} else if (id == R.id.action_save) {
			SaveSessionDialog dialog = new SaveSessionDialog(this);
			dialog.show(getFragmentManager(), null);

			return true;
		} else if (id == R.id.action_export) {
			if (session != null)
				CsvExporter.exportSession(this, session);
			else {
				// Whole-database export needs mounted external storage; otherwise it shows an
				// error and reports the item as unhandled.
				if (!FileUtils.isExternalStorageMounted()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Error");
					builder.setMessage("External storage is not writeable.");
					builder.show();
					return false;
				} else {
					File exportPath;
					// KitKat and later use the public Documents directory; older releases lack
					// that constant, so the folder goes at the external storage root.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						exportPath = new File(
								Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
										+ "/Exported Sensor Data/");
					else
						exportPath = new File(
								Environment.getExternalStorageDirectory()
										+ "/Exported Sensor Data/");
					exportPath.mkdirs();

					File dest = new File(exportPath, "sensor_data.db");

					try {
						// Copies the app's private database file into the export folder; a failure
						// shows the exception message and returns false.
						FileUtils.copyFile(getDatabasePath("sensor_data.db"), dest);
					} catch (IOException e) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Error");
						builder.setMessage(e.getMessage());
						builder.show();
						return false;
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Exported");
					builder.setMessage("Database copied to:\n" + dest);
					builder.show();
				}
			}
		} else if (id == R.id.action_new_session) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();

			// New-session and information screens replace the container content and go on the back
			// stack, so Back or Up returns to the previous screen.
			transaction.replace(
					R.id.activityMain,
					new NewSessionFragment(SessionBuilder.buildSession(this)))
					.addToBackStack(null).commit();

			return true;
		} else if (id == R.id.action_information) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();

			transaction.replace(R.id.activityMain, new SensorInfoFragment())
					.addToBackStack(null).commit();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
