package unnamed;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * The program as ViewHost.main joins it, minus the windows: a store on a data file of the test's,
 * the shell, the context and the deck in the shell's content, then the store's load. Motions end
 * at once, and everything runs on the Swing thread.
 */
final class Program
{
    static final int LEFT = InputEvent.BUTTON1_MASK;
    static final int MIDDLE = InputEvent.BUTTON2_MASK;
    static final int RIGHT = InputEvent.BUTTON3_MASK;
    static final int CTRL = InputEvent.CTRL_MASK;
    static final int SHIFT = InputEvent.SHIFT_MASK;

    /** A small data file: a pinned entry, a plain group, a links group and a source. */
    static final String DATA = lines(
            "session\talpha\tAlpha source text",
            "group\tga\tGroup A\t20",
            "entry\tone\tFirst one\t/no/such/one\tl1\t3\t100\ti1\tt1",
            "entry\ttwo\tSecond two\t/no/such/two\tl2\t4\t200\ti2\tt2",
            "entry\tthree\tThird three\t\tl3\t5\t0\ti3\tt3",
            "group\tgb\tGroup B\t0\tlinks",
            "entry\tfour\tFourth four\t/no/such/four\tl4\t6\t400\ti4\tt4",
            "session\tbeta\t",
            "group\tgc\tGroup C\t0",
            "entry\tfive\tFifth five\t/no/such/five\tl5\t7\t500\ti5\tt5",
            "pin\tone" );

    File file;
    SessionStore store;
    ViewHost shell;
    AppContext context;
    DeckWindow deck;
    Board board;

    Program() throws Exception
    {
        this( DATA );
    }

    Program( final String data ) throws Exception
    {
        file = File.createTempFile( "sessions", ".txt" );
        file.deleteOnExit();
        Files.write( file.toPath(), data.getBytes( StandardCharsets.UTF_8 ));
        run( () -> {
            store = new SessionStore( file );
            shell = new ViewHost( store );
            context = new AppContext( shell, true );
            deck = new DeckWindow( store, shell, context, shell.getContent(), new Hashtable() );
            board = deck.board;
            board.setAnimated( false );
            shell.getContent().setSize( 1024, 720 );
            shell.getContent().doLayout();
            store.load();
        });
    }

    static String lines( String... lines )
    {
        return String.join( "\n", lines ) + "\n";
    }

    /** Runs on the Swing thread, then lets what it queued run too. */
    static void run( Runnable task ) throws Exception
    {
        SwingUtilities.invokeAndWait( task );
        SwingUtilities.invokeAndWait( () -> { } );
        SwingUtilities.invokeAndWait( () -> { } );
    }

    static <T> T get( Callable<T> task ) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        run( () -> {
            try
            {
                result.set( task.call() );
            }
            catch( Exception e )
            {
                throw new RuntimeException( e );
            }
        });
        return result.get();
    }

    BoardItem item( int key )
    {
        return board.getItem( _b.a( key ));
    }

    /** The tile of an entry: the item prefix, the group, the separator and the name. */
    BoardItem tile( String group, String name )
    {
        return board.getItem( _b.a( -6873 ) + group + _b.a( -7043 ) + name );
    }

    BoardItem tab( String session )
    {
        return board.getItem( _b.a( -6263 ) + session );
    }

    /** Whether the board paints the item: its alpha along the group chain is above 0. */
    static boolean shown( BoardItem item )
    {
        return item != null && item.getAlphaProduct() > 0;
    }

    static Point centre( BoardItem item )
    {
        Rectangle bounds = item.getHitBounds();
        return new Point( (int)bounds.getCenterX(), (int)bounds.getCenterY() );
    }

    void mouse( int id, Point at, int modifiers, int clicks ) throws Exception
    {
        int button = ( modifiers & MIDDLE ) != 0 ? MouseEvent.BUTTON2 : ( modifiers & RIGHT ) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        run( () -> board.dispatchEvent( new MouseEvent( board, id, System.currentTimeMillis(), modifiers, at.x, at.y, clicks, false,
                id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : button )));
    }

    /** A press and a release at the item's centre; modifiers hold the button's mask. */
    void click( BoardItem item, int modifiers ) throws Exception
    {
        Point at = centre( item );
        mouse( MouseEvent.MOUSE_PRESSED, at, modifiers, 1 );
        mouse( MouseEvent.MOUSE_RELEASED, at, modifiers, 1 );
    }

    void click( BoardItem item ) throws Exception
    {
        click( item, LEFT );
    }

    /** A left press on the item, drags through the points, a release at the last one. */
    void drag( BoardItem item, Point... to ) throws Exception
    {
        mouse( MouseEvent.MOUSE_PRESSED, centre( item ), LEFT, 1 );
        for( Point point : to )
        {
            mouse( MouseEvent.MOUSE_DRAGGED, point, LEFT, 0 );
        }
        mouse( MouseEvent.MOUSE_RELEASED, to[ to.length - 1 ], LEFT, 1 );
    }

    void hover( BoardItem item, int modifiers ) throws Exception
    {
        mouse( MouseEvent.MOUSE_MOVED, centre( item ), modifiers, 0 );
    }

    void wheel( Point at, int rotation ) throws Exception
    {
        run( () -> board.dispatchEvent( new MouseWheelEvent( board, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, at.x, at.y, 0,
                false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation )));
    }

    /** Paints the board once, as the screen would (text views lay out and tell their height), and gives the image. */
    BufferedImage paint() throws Exception
    {
        BufferedImage image = new BufferedImage( 1024, 720, BufferedImage.TYPE_INT_ARGB );
        run( () -> {
            Graphics2D g = image.createGraphics();
            board.paint( g );
            g.dispose();
        });
        return image;
    }

    /** What the side panel's document shows. */
    String document()
    {
        return shell.getSidePanel().getView().getText();
    }

    String fileText() throws Exception
    {
        return new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
    }
}
