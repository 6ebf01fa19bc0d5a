package unnamed;

/** The memory figures shown in the debug details. */
public class MemoryStats
{
    /** The memory in use and the maximum, in MB. */
    public static String describe()
    {
        Runtime runtime = Runtime.getRuntime();
        long used = ( runtime.totalMemory() - runtime.freeMemory() ) / ( 1024 * 1024 );
        long max = runtime.maxMemory() / ( 1024 * 1024 );
        return used + " MB used of " + max + " MB";
    }
}
