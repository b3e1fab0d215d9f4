package torrozo.software.sensor_suite.models;

import torrozo.software.util.SettingsStore;

public class Settings extends SettingsStore
{
	/**
	 * Retrieve an instance of this class. Use of the constructor is
	 * discouraged.
	 * @return A settings instance.
	 */
	public static Settings getInstance()
	{
		/* If we have no instance, make a new one and return it. */
		if(instance == null)
		{
			// The shared instance field lives in SettingsStore and is created on first use.
			instance = new Settings();
		}
		
		/* Return the loaded instance. */
		return (Settings) instance;
	}
	
	/* The synchronization rate for sensor data. */
	public int intervalMs;
	
	/* Whether to enable logging or not. */
	public boolean enabled;

	/* (non-Javadoc)
	 * @see torrozo.software.util.SettingsStore#onInitialize()
	 */
	@Override
	protected void onInitialize()
	{
		/* Default values. */
		intervalMs = 1000;
		// The defaults are a 1000 ms sync interval with logging turned off.
		enabled = false;
	}
}
