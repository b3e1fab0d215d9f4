package torrozo.software.units;

public class TimeConverter
{
    public static long millisToNanos(double millis) 
    {
        return (long)(millis * 1000000); 
    }
    
    public static long millisToNanos(long millis)
    {
        return millis * 1000000;
    }
    
    public static double nanosToMicros(long nanos)
    {
    	return nanos / 1000.0;
    }
    
    public static long millisToMicros(double millis)
    {
    	return (long)(millis * 1000);
    }
    
    public static double nanosToSeconds(long nanos)
    {
    	return nanos / 1000000000.0;
    }
    
    public static double nanosToMillis(long nanos)
    {
    	return nanos / 1000000.0;
    }
}
