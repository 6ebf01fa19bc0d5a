package unnamed;

import java.util.Hashtable;

/** A view that sees the context's path requests before the shell does. */
public interface LoadListener
{
    /** Offers a path request; true takes it, so the shell does not open it. */
    boolean onLoadRequest( String url, AppContext context, ViewHost host, LoadEvent event, Hashtable params );

    /** Hears of every request once it has been handled. */
    void logEvent( LoadEvent event );
}
