package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * The program's shell. It holds the main window's content, where a board fills the whole area
 * and the side panel stands over its left part, runs the views' commands and opens paths.
 */
public class ViewHost
{
    private static final int SIDE_WIDTH = 300;

    private final SessionStore store;
    private final JLayeredPane content = new JLayeredPane()
    {
        public void doLayout()
        {
            Component[] components = getComponents();
            for( int i = 0; i < components.length; i++ )
            {
                int w = components[i] == sidePanel ? SIDE_WIDTH : getWidth();
                components[i].setBounds( 0, 0, w, getHeight() );
            }
        }
    };
    private final SidePanel sidePanel = new SidePanel();

    public ViewHost( SessionStore store )
    {
        this.store = store;
        content.add( sidePanel, JLayeredPane.PALETTE_LAYER );
    }

    /** The main window's content; a view's board added to it fills it, under the side panel. */
    public Container getContent()
    {
        return content;
    }

    public SidePanel getSidePanel()
    {
        return sidePanel;
    }

    /**
     * Runs a command: its words are separated by _b.a( -20240 ), the first naming the command and
     * the rest its arguments. With later true it runs after the current event.
     */
    public void run( final String command, boolean p1, boolean later )
    {
        Runnable task = new Runnable()
        {
            public void run()
            {
                String[] words = command.split( Pattern.quote( _b.a( -20240 )));
                List names = new ArrayList( Arrays.asList( words ).subList( 1, words.length ));
                if( words[0].equals( _b.a( -5797 ) + _b.a( -5790 )))
                {
                    store.setPinned( names, true );
                }
                else if( words[0].equals( _b.a( -5797 ) + _b.a( -5786 )))
                {
                    store.setPinned( names, false );
                }
                else if( words[0].equals( _b.a( -5807 )))
                {
                    store.load();
                }
                else
                {
                    Env.log( "command not known: " + command );
                }
            }
        };
        if( later )
        {
            SwingUtilities.invokeLater( task );
        }
        else
        {
            task.run();
        }
    }

    /**
     * Opens a session name in every view, an entry name as its entry's path (an entry with none as
     * its name), and a path by showing the file's text (or the path itself) in the side panel.
     */
    public void openPath( String path, boolean showInterface, boolean homePage, boolean allowCache )
    {
        if( path.startsWith( _b.a( -20240 )))
        {
            path = path.substring( _b.a( -20240 ).length() );
        }
        if( store.hasSession( path ))
        {
            for( Iterator iterator = store.getViews().iterator(); iterator.hasNext(); )
            {
                ((SessionView)iterator.next()).showSession( path );
            }
            return;
        }
        Entry entry = store.findEntry( path );
        if( entry != null && entry.path != null )
        {
            path = entry.path;
        }

        String text;
        try
        {
            text = new String( Files.readAllBytes( new File( path ).toPath() ), StandardCharsets.UTF_8 );
        }
        catch( IOException e )
        {
            text = path;
        }
        TextView view = sidePanel.getView();
        view.clear();
        view.append( Markup.escape( text ), false, false );
        sidePanel.repaint();
        Env.log( "opened " + path );
    }

    /** The start: [--window] [data file]. Builds the program on the Swing thread, then shows it. */
    public static void main( final String[] args )
    {
        try
        {
            SwingUtilities.invokeAndWait( new Runnable()
            {
                public void run()
                {
                    boolean window = args.length > 0 && args[0].equals( "--window" );
                    int fileIndex = window ? 1 : 0;
                    SessionStore store = new SessionStore( args.length > fileIndex ? new File( args[fileIndex] ) : null );
                    ViewHost shell = new ViewHost( store );
                    AppContext context = new AppContext( shell, true );
                    final JFrame main = new JFrame();
                    main.getContentPane().add( shell.getContent() );
                    JFrame deckFrame = window ? new JFrame() : null;
                    Container container = window ? deckFrame.getContentPane() : shell.getContent();
                    final DeckWindow deck = new DeckWindow( store, shell, context, container, new Hashtable() );
                    if( window )
                    {
                        deckFrame.setUndecorated( true );
                        deck.setFrame( deckFrame );
                    }
                    store.load();

                    // Closing a window closes the view it holds; closing the main window ends the program.
                    WindowAdapter closer = new WindowAdapter()
                    {
                        public void windowClosed( WindowEvent event )
                        {
                            if( event.getWindow() == deck.getFrame() )
                            {
                                deck.close();
                            }
                            if( event.getWindow() == main )
                            {
                                System.exit( 0 );
                            }
                        }
                    };
                    main.addPropertyChangeListener( "graphicsConfiguration", new PropertyChangeListener()
                    {
                        public void propertyChange( PropertyChangeEvent event )
                        {
                            Env.events.firePropertyChange( _b.a( 2736 ), event.getOldValue(), event.getNewValue() );
                        }
                    });
                    main.setTitle( deck.getTitle() );
                    main.setSize( 1024, 720 );
                    main.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
                    main.addWindowListener( closer );
                    main.setVisible( true );
                    if( window )
                    {
                        deckFrame.setTitle( deck.getTitle() );
                        deckFrame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
                        deckFrame.addWindowListener( closer );
                        Env.setFrameSize( deckFrame, deck.getPanelWidth(), deck.getPanelHeight() );
                        deckFrame.setVisible( true );
                    }
                }
            });
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
    }
}
