package torrozo.software.sensor_suite;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/* Waits for the app's timers and threads, running the main looper's posted work meanwhile. */
public final class Waits
{
	public static void until(BooleanSupplier condition) throws InterruptedException
	{
		// Five seconds in all. Each pass runs posted work before checking, and the condition gets
		// one last check after the deadline.
		long end = System.currentTimeMillis() + 5000;
		while (true)
		{
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting");
			}
			// The 20 ms sleep gives background threads time to advance between passes.
			Thread.sleep(20);
		}
	}
}
