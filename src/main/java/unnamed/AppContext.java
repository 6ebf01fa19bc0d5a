package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

/**
 * What the views share: the images by name, delayed tasks, the drag setting and the path
 * requests, which the registered load listeners see first.
 */
public class AppContext
{
    private final ViewHost shell;
    private final boolean dragEnabled;
    private final Map images = new HashMap();
    private final List loadListeners = new ArrayList();

    public AppContext( ViewHost shell, boolean dragEnabled )
    {
        this.shell = shell;
        this.dragEnabled = dragEnabled;
    }

    /** The image of this name, one per name. */
    public synchronized ImageRef getImage( String name )
    {
        ImageRef image = (ImageRef)images.get( name );
        if( image == null )
        {
            image = new ImageRef( name );
            images.put( name, image );
        }
        return image;
    }

    /** The names of the images given out so far, sorted (for the inspector). */
    public synchronized List getImageNames()
    {
        List names = new ArrayList( images.keySet() );
        Collections.sort( names );
        return names;
    }

    public boolean hasInspector()
    {
        return Env.debug;
    }

    public boolean isDragEnabled()
    {
        return dragEnabled;
    }

    /** Runs the task once on the Swing thread after its delay. */
    public void schedule( final DelayedTask task )
    {
        Timer timer = new Timer( task.getDelay(), new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                task.getTask().run();
            }
        });
        timer.setRepeats( false );
        timer.start();
    }

    public void addLoadListener( LoadListener listener )
    {
        loadListeners.add( listener );
    }

    public void removeLoadListener( LoadListener listener )
    {
        loadListeners.remove( listener );
    }

    /**
     * Offers the path to the load listeners; when none takes it, the shell opens it. Each
     * listener then logs the request.
     */
    public void openPath( String path, boolean showInterface, boolean homePage, boolean allowCache )
    {
        LoadEvent event = new LoadEvent( path, showInterface, homePage, allowCache );
        List listeners = new ArrayList( loadListeners );
        boolean taken = false;
        for( Iterator iterator = listeners.iterator(); iterator.hasNext() && !taken; )
        {
            taken = ((LoadListener)iterator.next()).onLoadRequest( path, this, shell, event, new Hashtable() );
        }
        if( !taken )
        {
            shell.openPath( path, showInterface, homePage, allowCache );
        }
        for( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
        {
            ((LoadListener)iterator.next()).logEvent( event );
        }
    }
}
