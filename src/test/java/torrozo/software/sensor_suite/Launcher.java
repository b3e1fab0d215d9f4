package torrozo.software.sensor_suite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import torrozo.software.sensor_suite.application.MainActivity;

/*
 * Starts the app on its host here, Robolectric: gives the device the stand-in
 * sensors, builds MainActivity through create, start and resume, and draws its
 * screen to target/sensor-suite.png. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		// Sensors are installed before setup, which runs create, start and resume.
		StandInSensors.install(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		/* Let the main menu's timer read the database size once more. */
		Thread.sleep(500);
		// The sleep only lets the timer fire; idle then runs the work it posted to the main
		// looper.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		View screen = controller.get().getWindow().getDecorView();
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		int height = screen.getResources().getDisplayMetrics().heightPixels;
		// The view is measured and laid out at exactly the display size, so the bitmap and the
		// drawn screen have the same dimensions.
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/sensor-suite.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Sensor Suite's screen: " + file.getAbsolutePath());

		// Tears down the activity, so its timers stop after the test.
		controller.pause().stop().destroy();
	}
}
