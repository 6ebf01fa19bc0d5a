package unnamed;

/** A task to run once after a delay, given to AppContext.schedule. */
public class DelayedTask
{
    private final int delay;
    private final Runnable task;

    public DelayedTask( int delay, Runnable task )
    {
        this.delay = delay;
        this.task = task;
    }

    /** The delay in milliseconds. */
    public int getDelay()
    {
        return delay;
    }

    public Runnable getTask()
    {
        return task;
    }
}
