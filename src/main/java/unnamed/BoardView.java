package unnamed;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * A view that shows a board. The board is added to the given container and kept its size; the
 * subclass hears of the board's bounds through onBoundsChanged and paints through the paint hooks.
 */
public class BoardView extends BaseView implements ActionListener
{
    protected Board board;
    protected TextView activeView;

    private final Container container;

    public BoardView( ViewHost shell, AppContext context, final Container container, Hashtable properties )
    {
        super( shell, context );
        this.container = container;
        activeView = shell.getSidePanel().getView();

        board = new Board( this );
        board.addComponentListener( new ComponentAdapter()
        {
            public void componentResized( ComponentEvent event )
            {
                onBoundsChanged( board.getX(), board.getY(), board.getWidth(), board.getHeight() );
            }

            public void componentMoved( ComponentEvent event )
            {
                componentResized( event );
            }
        });
        container.add( board );
        board.setBounds( 0, 0, container.getWidth(), container.getHeight() );
        container.addComponentListener( new ComponentAdapter()
        {
            public void componentResized( ComponentEvent event )
            {
                board.setSize( container.getWidth(), container.getHeight() );
            }
        });

        if( this instanceof LoadListener )
        {
            context.addLoadListener( (LoadListener)this );
        }
    }

    protected ViewHost getShell()
    {
        return shell;
    }

    /** The frame that holds the board, null if none does. */
    public Frame getFrame()
    {
        return (Frame)SwingUtilities.getAncestorOfClass( Frame.class, board );
    }

    /** Commands that no view handles end here and are logged. */
    public void actionPerformed( ActionEvent event )
    {
        Env.log( "command not handled: " + event.getActionCommand() );
    }

    public void close()
    {
        container.remove( board );
        container.repaint();
        if( this instanceof LoadListener )
        {
            context.removeLoadListener( (LoadListener)this );
        }
    }

    protected void setTransitionTime( int ms )
    {
        board.setTransitionTime( ms );
    }

    protected ImageRef loadImage( String name )
    {
        return context.getImage( name );
    }

    protected void refresh()
    {
        board.repaint();
    }

    protected void onBoundsChanged( int x, int y, int w, int h )
    {
    }

    /**
     * The board calls this before it paints its items, and onPaintExtra and onPaintOverlay after.
     */
    public void onPaint( Graphics g, int a, int p, ImageObserver obs )
    {
    }

    public void onPaintExtra( Graphics g, int pad, int gradient, ImageObserver obs )
    {
    }

    protected void onPaintOverlay( Graphics g, int border, int gradient, ImageObserver obs )
    {
    }
}
