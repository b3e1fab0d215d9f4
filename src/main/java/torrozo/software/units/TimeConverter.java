/*
 * Static conversions between seconds, milliseconds, microseconds and nanoseconds. Conversions from
 * double to long truncate toward zero, so secondsToMillis(1.9999) gives 1999 and not 2000.
 */
package torrozo.software.units;

public class TimeConverter
{
    public static long secondsToMicros(double seconds) 
    {
        return (long)(seconds * 1000000); 
    }
    
    public static long millisToNanos(long millis)
    {
        return millis * 1000000;
    }
    
    public static double millisToSeconds(long millis)
    {
    	return millis / 1000.0;
    }
    
    public static long secondsToMillis(double seconds)
    {
    	return (long)(seconds * 1000);
    }
    
    public static double nanosToSeconds(long nanos)
    {
    	return nanos / 1000000000.0;
    }
    
    public static double microsToSeconds(long micros)
    {
    	return micros / 1000000.0;
    }
}
