/*
 * Abstract base for a settings object that is loaded from and saved to the app's default
 * SharedPreferences through PreferenceReflector under the prefix "SETTINGS_PREFERENCES". Both load
 * and save act on the static instance rather than on this, so a subclass must assign instance
 * before either is called. save sets initialized before writing, load calls onInitialize while
 * that flag is false, and each returns false instead of throwing when reflection fails.
 */
package torrozo.software.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import torrozo.software.prefs.PreferenceReflector;

public abstract class SettingsStore
{
	protected transient static SettingsStore instance = null;
	
	private boolean initialized = false;
	
	protected abstract void onInitialize();
	
	public boolean load(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		try
		{
			PreferenceReflector.readFields(instance, prefs, "SETTINGS_PREFERENCES");
			
			if (!instance.initialized)
			{
				instance.onInitialize();
			}
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}
	
	public boolean save(Context context)
	{
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		
		try
		{
			instance.initialized = true;
			PreferenceReflector.writeFields(instance, prefs, "SETTINGS_PREFERENCES");
			// commit writes the batched edits; without it nothing put by writeFields reaches
			// storage.
			prefs.commit();
		} catch (Exception e)
		{
			return false;
		}
		return true;
	}
}
