/*
 * Builds the deck in a shown, undecorated JFrame from Program.DATA, then drives the board with
 * synthetic left-button events. Checks that the window is sized to the deck, that drags move the
 * frame, that the close button disposes it, how opening an entry goes through the context, and
 * that a right click opens one more frame. Tests are skipped without a display. settle gives the
 * windowing system time to apply moves and disposals before the next check, and after each test
 * every frame is disposed.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;
import static unnamed.Program.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Window mode (--window): needs a display. The deck is built as ViewHost.main builds it with
 * --window: in the content pane of an undecorated frame, given the frame before the store loads.
 */
public class WindowTest
{
    /**
     * Assigned on the Swing thread in needsDisplay.
     */
    SessionStore store;
    ViewHost shell;
    DeckWindow deck;
    JFrame frame;

    @Before
    public void needsDisplay() throws Exception
    {
        // On a headless machine JUnit skips the test rather than failing it.
        assumeFalse( GraphicsEnvironment.isHeadless() );
        File file = File.createTempFile( "sessions", ".txt" );
        file.deleteOnExit();
        Files.write( file.toPath(), DATA.getBytes( UTF_8 ));
        run( () -> {
            store = new SessionStore( file );
            shell = new ViewHost( store );
            AppContext context = new AppContext( shell, true );
            frame = new JFrame();
            deck = new DeckWindow( store, shell, context, frame.getContentPane(), new Hashtable() );
            deck.board.setAnimated( false );
            frame.setUndecorated( true );
            deck.setFrame( frame );
            store.load();
            frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
            // After the frame is disposed, windowClosed calls deck.close; windowMode checks its
            // effect through the board's parent.
            frame.addWindowListener( new WindowAdapter()
            {
                public void windowClosed( WindowEvent event )
                {
                    deck.close();
                }
            });
            // The frame takes the deck's panel size, which windowMode checks against the board and
            // the item width.
            Env.setFrameSize( frame, deck.getPanelWidth(), deck.getPanelHeight() );
            frame.setLocation( 100, 100 );
            frame.setVisible( true );
        });
        // Lets the frame become visible before any test reads sizes or positions.
        settle();
    }

    @After
    public void disposeFrames() throws Exception
    {
        // Disposes every frame, including any frame the inspector test opens from its own Program.
        run( () -> Arrays.stream( Frame.getFrames() ).forEach( Frame::dispose ));
    }

    static void settle() throws Exception
    {
        // The sleep gives the native window time to move or close. run then drains the Swing
        // queue, so listeners fired by that change have finished.
        Thread.sleep( 500 );
        run( () -> { } );
    }

    BoardItem item( int key )
    {
        return deck.board.getItem( _b.a( key ));
    }

    void mouse( int id, Point at, int clicks ) throws Exception
    {
        // Every event carries the LEFT mask and BUTTON1.
        run( () -> deck.board.dispatchEvent( new MouseEvent( deck.board, id, System.currentTimeMillis(), LEFT, at.x, at.y, clicks, false,
                MouseEvent.BUTTON1 )));
    }

    /** Presses the item, drags it by (dx, dy) and releases it where the moved window brings the pointer: the press's board point. */
    void drag( BoardItem item, int dx, int dy ) throws Exception
    {
        Point at = centre( item );
        mouse( MouseEvent.MOUSE_PRESSED, at, 1 );
        mouse( MouseEvent.MOUSE_DRAGGED, new Point( at.x + dx, at.y + dy ), 0 );
        // Settling before the release lets the frame's move land first.
        settle();
        mouse( MouseEvent.MOUSE_RELEASED, at, 1 );
        settle();
    }

    @Test
    public void windowMode() throws Exception
    {
        // The deck alone fills the window; no toggle, a close button at the top right.
        assertEquals( frame.getContentPane().getSize(), deck.board.getSize() );
        assertEquals( deck.getPanelWidth(), item( -6887 ).getWidth() );
        assertFalse( shown( item( -5641 )));
        BoardItem close = item( -5701 );
        // The close button must lie within 30 pixels of the right edge and of the top.
        assertTrue( shown( close ) && centre( close ).x > deck.getPanelWidth() - 30 && centre( close ).y < 30 );
        // Dragging the shade or a tab moves the window.
        Point at = frame.getLocation();
        drag( item( -6887 ), 40, 30 );
        assertEquals( new Point( at.x + 40, at.y + 30 ), frame.getLocation() );
        BoardItem alpha = deck.board.getItem( _b.a( -6263 ) + "alpha" );
        drag( alpha, -25, 10 );
        // The two drags add up: (+40, +30) plus (-25, +10) gives (+15, +40) from the starting
        // location.
        assertEquals( new Point( at.x + 15, at.y + 40 ), frame.getLocation() );
        assertFalse( ((SessionTab)alpha).isSelected() );        // a drag that moves the window is no click
        // The close button disposes the window and closes the view.
        mouse( MouseEvent.MOUSE_PRESSED, centre( close ), 1 );
        mouse( MouseEvent.MOUSE_RELEASED, centre( close ), 1 );
        settle();
        // After settling, the frame is no longer displayable and the board has no parent.
        assertFalse( frame.isDisplayable() );
        assertNull( deck.board.getParent() );
    }

    @Test
    public void openInWindowGoesThroughTheContext() throws Exception
    {
        // Built like Program.tile: the prefix, the group ga, SEP, then the name.
        BoardItem one = deck.board.getItem( _b.a( -6873 ) + "ga" + _b.a( -7043 ) + "one" );
        String out = JobsTest.log( () -> {
            mouse( MouseEvent.MOUSE_PRESSED, centre( one ), 1 );
            mouse( MouseEvent.MOUSE_RELEASED, centre( one ), 1 );
        });
        assertEquals( "/no/such/one", shell.getSidePanel().getView().getText() );
        // Checks the order within the returned text: the asking line for one, then the path, then
        // the _b.a(-6927) text.
        int asked = out.indexOf( _b.a( -6914 ) + _b.a( -20240 ) + "one" ), opened = out.indexOf( "/no/such/one" );
        assertTrue( out, asked >= 0 && asked < opened && opened < out.indexOf( _b.a( -6927 )));
    }

    @Test
    public void rightClickOnToggleOpensInspector() throws Exception
    {
        boolean debug = Env.debug;
        // Env.debug is static, so the old value is restored in finally to keep other tests
        // unaffected.
        Env.debug = true;
        try
        {
            // This Program is built without a frame, separately from the window made in
            // needsDisplay.
            Program p = new Program();
            long before = Arrays.stream( Frame.getFrames() ).filter( Frame::isShowing ).count();
            p.click( p.item( -5641 ), RIGHT );
            settle();
            // The right click leaves exactly one more frame showing than before.
            assertEquals( before + 1, Arrays.stream( Frame.getFrames() ).filter( Frame::isShowing ).count() );
            assertTrue( shown( p.item( -6887 )));
        }
        finally
        {
            Env.debug = debug;
        }
    }
}
