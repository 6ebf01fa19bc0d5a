/*
 * Exercises each job of the deck end to end through Program, which builds the deck from text data,
 * drives it with synthetic mouse and key events, and exposes the saved file, the opened document
 * and items by numeric key. Tests read the outcome from item positions, visibility, panel text,
 * the file's text and what the program prints. Static helpers wrap the common gestures and
 * readings. log captures standard output around a step, and the global debug flag is put back in a
 * finally block.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static unnamed.Program.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.RepaintManager;

import org.junit.Test;

/** One test for each job of the deck (in window mode: WindowTest), through the deck as the program joins it. */
public class JobsTest
{
    /** Three sessions more: six tabs, which fit a panel 474 wide. */
    static final String SIX = lines( "session\ts1\t", "session\ts2\t", "session\ts3\t" ) + DATA;
    /**
     * Separator the program prints between a command and the entry name, as toolbar's expected
     * output shows.
     */
    static final String SEP = _b.a( -20240 );

    /**
     * Like Runnable but allowed to throw, so a step can wrap Program calls that declare Exception.
     */
    interface Step
    {
        void run() throws Exception;
    }

    /** What the program logs while the step runs. */
    static String log( Step step ) throws Exception
    {
        // The current System.out is kept and restored in finally, so a failing step cannot leave
        // later tests writing into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush and UTF-8 at both ends let the bytes decode back to exactly what was printed.
        System.setOut( new PrintStream( bytes, true, "UTF-8" ));
        try
        {
            step.run();
        }
        finally
        {
            System.setOut( out );
        }
        return bytes.toString( "UTF-8" );
    }

    static Point pos( BoardItem item )
    {
        // Casts truncate toward zero, so 697.9 reads as 697.
        Point2D p = item.getPosition();
        return new Point( (int)p.getX(), (int)p.getY() );
    }

    static String text( BoardItem panel )
    {
        return ((TextPanel)panel).getView().getText();
    }

    /**
     * Press and release both carry click count 2, making one double click at the item's centre
     * with no single click sent before it.
     */
    static void doubleClick( Program p, BoardItem item ) throws Exception
    {
        p.mouse( MouseEvent.MOUSE_PRESSED, centre( item ), LEFT, 2 );
        p.mouse( MouseEvent.MOUSE_RELEASED, centre( item ), LEFT, 2 );
    }

    /**
     * Only session tabs can be asked; any other item makes the cast throw ClassCastException.
     */
    static boolean selected( BoardItem tab )
    {
        return ((SessionTab)tab).isSelected();
    }

    @Test
    public void start() throws Exception
    {
        Program p = new Program();
        assertTrue( p.shell.getSidePanel().isVisible() );
        assertEquals( new Rectangle( 0, 0, 300, 720 ), p.shell.getSidePanel().getBounds() );
        // The panel starts at its minimum 326 x 282 in the bottom-right: 1024 - 326 = 698 and 720
        // - 282 - 21 = 417, with 21 px left free below.
        assertEquals( new Point( 1024 - 326, 720 - 282 - 21 ), pos( p.item( -4922 )));
        // The pinned session's tab comes first and its entries show first.
        assertTrue( shown( p.item( -5766 )) && pos( p.item( -5766 )).x < pos( p.tab( "alpha" )).x );
        // At first only the pinned entry one shows; two belongs to alpha and has no tile yet.
        assertTrue( shown( p.tile( "ga", "one" )) && p.tile( "ga", "two" ) == null );
        p.click( p.tab( "alpha" ));
        p.paint();
        // Tiles in a row are 74 px apart.
        assertEquals( 74, pos( p.tile( "ga", "two" )).x - pos( p.tile( "ga", "one" )).x );
        assertTrue( shown( p.board.getItem( _b.a( -6201 ) + "ga" )));
        BoardItem four = p.tile( "gb", "four" );
        // The link line for four is named by prefix, group, separator and entry, and a divider is
        // found 24 px below four's top.
        assertTrue( shown( p.board.getItem( _b.a( -6028 ) + "gb" + _b.a( -7043 ) + "four" )));
        assertFalse( p.board.findItemsAt( pos( four ).x, pos( four ).y + 24, o -> o instanceof FieldBar ).isEmpty() );
        // The preview lies below four and holds alpha's source text; neither scroll cap shows.
        assertTrue( shown( p.item( -5173 )) && pos( p.item( -5173 )).y > pos( four ).y );
        assertEquals( "Alpha source text", text( p.item( -5173 )));
        assertFalse( shown( p.item( -5159 )) || shown( p.item( -6750 )));
        // Switching to beta hides alpha's preview.
        p.click( p.tab( "beta" ));
        assertFalse( shown( p.item( -5173 )));
        // The first refreshState adopts the stored corner and state, and fits the width before
        // the tabs are built: the minimum, the overflow tab standing in for those that don't fit.
        Program q = new Program( lines( "set\tcorner\t1", "set\texpanded\tfalse" ) + DATA );
        // The stored corner 1 and collapsed state are taken at start: the shade stays hidden until
        // the toggle, and then shows in the top right.
        assertFalse( shown( q.item( -6887 )));
        q.click( q.item( -5641 ));
        assertEquals( new Point( 698, 0 ), pos( q.item( -4922 )));
        // With six session tabs the width still starts at the minimum 326, so the overflow tab
        // stands in for beta and others.
        q = new Program( SIX );
        assertEquals( 326, q.item( -6887 ).getWidth() );
        assertTrue( shown( q.item( -5692 )) && !shown( q.tab( "beta" )));
    }

    @Test
    public void toggleCollapsesAndExpands() throws Exception
    {
        Program p = new Program();
        BoardItem toggle = p.item( -5641 );
        // The toggle reaches into the board's bottom-right corner, past x 1018 and y 715.
        Rectangle r = toggle.getBounds();
        assertTrue( shown( toggle ) && r.getMaxX() > 1018 && r.getMaxY() > 715 );
        // Collapsing hides the shade and every tile; a second click brings both back.
        p.click( toggle );
        assertFalse( shown( p.item( -6887 )) || shown( p.tile( "ga", "one" )));
        p.click( toggle );
        assertTrue( shown( p.item( -6887 )) && shown( p.tile( "ga", "one" )));
    }

    @Test
    public void sessions() throws Exception
    {
        // Six tabs at the smallest width: the last unselected ones hide behind the overflow tab.
        Program p = new Program( SIX );
        // After the double click on the handle the panel is at its minimum width: the overflow tab
        // shows with the pinned tab and s2, while s3 and beta are hidden.
        doubleClick( p, p.item( -5649 ));
        assertTrue( shown( p.item( -5692 )) && shown( p.item( -5766 )) && shown( p.tab( "s2" )));
        assertFalse( shown( p.tab( "s3" )) || shown( p.tab( "beta" )));
        // Clicking the overflow tab widens the panel to 474, where the six tabs fit and the
        // overflow tab goes.
        p.click( p.item( -5692 ));
        assertEquals( 474, p.item( -6887 ).getWidth() );
        assertTrue( shown( p.tab( "beta" )) && !shown( p.item( -5692 )));
        // Selecting alpha deselects the pinned tab; a second click on the selected tab keeps the
        // same tile object for two.
        p.click( p.tab( "alpha" ));
        BoardItem two = p.tile( "ga", "two" );
        assertTrue( shown( two ) && selected( p.tab( "alpha" )) && !selected( p.item( -5766 )));
        p.click( p.tab( "alpha" ));
        assertTrue( selected( p.tab( "alpha" )) && p.tile( "ga", "two" ) == two );
    }

    @Test
    public void open() throws Exception
    {
        // gamma holds one entry named beta, the same as a session, whose path is /no/such/b.
        Program p = new Program( DATA + lines( "session\tgamma\t", "group\tgg\tG\t0", "entry\tbeta\tB\t/no/such/b\tl\t1\t0\ti\tt" ));
        p.click( p.tab( "alpha" ));
        run( () -> p.board.setAnimated( true ));
        p.click( p.tile( "ga", "two" ));
        assertEquals( "/no/such/two", p.document() );
        // A ghost of the tile drops off the board.
        assertTrue( shown( p.item( -5543 )));
        // After 1500 ms the ghost has finished and is no longer on the board.
        Thread.sleep( 1500 );
        run( () -> { } );
        assertNull( p.item( -5543 ));
        run( () -> p.board.setAnimated( false ));
        p.click( p.tile( "ga", "three" ));                  // no path: it opens its name
        assertEquals( "three", p.document() );
        // An entry named as a session shows that session; Shift+click opens its path.
        p.click( p.tab( "gamma" ));
        p.click( p.tile( "gg", "beta" ));
        assertTrue( selected( p.tab( "beta" )) && shown( p.tile( "gc", "five" )));
        p.click( p.tab( "gamma" ));
        p.click( p.tile( "gg", "beta" ), SHIFT | LEFT );
        assertEquals( "/no/such/b", p.document() );
        // With autohide set, opening an entry also collapses the shade.
        Program q = new Program( lines( "set\tautohide\ttrue" ) + DATA );
        q.click( q.tile( "ga", "one" ));
        assertEquals( "/no/such/one", q.document() );
        assertFalse( shown( q.item( -6887 )));
    }

    @Test
    public void select() throws Exception
    {
        Program p = new Program();
        BoardItem one = p.tile( "ga", "one" ), pin = p.item( -5330 );
        // Name of one's tick item: prefix, group, separator, entry name.
        String tick = _b.a( -5335 ) + "ga" + _b.a( -7043 ) + "one";
        assertFalse( shown( pin ));
        // Each Ctrl+click toggles one. Selected, it shows its tick and the pin button and is fully
        // opaque; deselected, both hide and the tile reads 0.5.
        p.click( one, CTRL | LEFT );
        assertTrue( shown( p.board.getItem( tick )) && shown( pin ));
        assertEquals( 1, one.getAlphaProduct(), 0.01 );
        p.click( one, CTRL | LEFT );
        assertFalse( shown( p.board.getItem( tick )) || shown( pin ));
        assertEquals( 0.5, one.getAlphaProduct(), 0.01 );
        p.click( one, CTRL | LEFT );
        // A click on the shade clears the selection the same way.
        p.click( p.item( -6887 ));
        assertFalse( shown( p.board.getItem( tick )) || shown( pin ));
        assertEquals( 0.5, one.getAlphaProduct(), 0.01 );
    }

    @Test
    public void pinAndUnpin() throws Exception
    {
        Program p = new Program();
        p.click( p.tab( "alpha" ));
        BoardItem two = p.tile( "ga", "two" ), three = p.tile( "ga", "three" );
        // The file is rewritten while the program runs; the pin write below keeps the added
        // comment line at the top.
        Files.write( p.file.toPath(), ( "# edited\n" + DATA ).getBytes( UTF_8 ));      // while it runs
        // A middle click toggles the pin of the tile under it: two is added after one, then
        // removed again.
        p.click( two, MIDDLE );
        assertTrue( p.fileText().startsWith( "# edited\n" ) && p.fileText().endsWith( "pin\tone\npin\ttwo\n" ));
        p.click( two, MIDDLE );
        assertTrue( p.fileText().endsWith( "\npin\tone\n" ));
        // The pin button pins the selection, and unpins it once all of it is pinned.
        p.click( two, CTRL | LEFT );
        p.click( p.item( -5330 ));
        assertTrue( p.fileText().endsWith( "pin\tone\npin\ttwo\n" ));
        p.click( p.item( -5330 ));
        assertTrue( p.fileText().endsWith( "\npin\tone\n" ));
        // Ctrl+click takes two off the selection, so the drag below moves three alone.
        p.click( two, CTRL | LEFT );
        // Dragged over the pinned session's tab, a hint shows; dropped there, the tile is pinned.
        Point tab = centre( p.item( -5766 ));
        // Press, drag and release are sent separately so the hint can be checked while the drag is
        // over the tab.
        p.mouse( MouseEvent.MOUSE_PRESSED, centre( three ), LEFT, 1 );
        p.mouse( MouseEvent.MOUSE_DRAGGED, tab, LEFT, 0 );
        assertTrue( shown( p.item( -6682 )));
        p.mouse( MouseEvent.MOUSE_RELEASED, tab, LEFT, 1 );
        assertFalse( shown( p.item( -6682 )));
        assertTrue( p.fileText().endsWith( "pin\tone\npin\tthree\n" ));
        // The pinned session lists the pinned entries; dragged onto another tab, one is unpinned.
        p.click( p.item( -5766 ));
        assertTrue( shown( p.tile( "ga", "one" )) && shown( p.tile( "ga", "three" )));
        p.drag( p.tile( "ga", "three" ), centre( p.tab( "beta" )));
        assertTrue( p.fileText().endsWith( "\npin\tone\n" ));
        assertNull( p.tile( "ga", "three" ));
        assertTrue( shown( p.tile( "ga", "one" )));
    }

    @Test
    public void reorder() throws Exception
    {
        // one, two and three are pinned in that order, so the pinned session shows all three.
        Program p = new Program( DATA.replace( "pin\tone", "pin\tone\npin\ttwo\npin\tthree" ));
        BoardItem one = p.tile( "ga", "one" ), two = p.tile( "ga", "two" ), three = p.tile( "ga", "three" );
        // Dropping one on two swaps them both on screen and in the pin lines, with three staying
        // last.
        p.drag( one, centre( two ));
        assertTrue( pos( two ).x < pos( one ).x && pos( one ).x < pos( three ).x );
        assertTrue( p.fileText(), p.fileText().endsWith( "pin\ttwo\npin\tone\npin\tthree\n" ));
    }

    @Test
    public void search() throws Exception
    {
        Program p = new Program();
        p.click( p.tab( "alpha" ));
        // A right click searches on the tile: the results panel shows, and the tile hides while it
        // is open.
        p.click( p.tile( "ga", "two" ), RIGHT );
        assertTrue( shown( p.item( -6435 )));
        assertEquals( "Second two alpha", text( p.item( -6435 )));
        assertFalse( shown( p.tile( "ga", "two" )));
        Rectangle r = p.item( -5830 ).getBounds();
        // The pixel 3 px in from the bottom-left of that item's bounds is compared with the exact
        // opaque colour painted there.
        assertEquals( 0xff28325a, p.paint().getRGB( r.x + 3, r.y + r.height - 3 ));     // the shade hides the preview
        // Closing the search brings the tile back.
        p.click( p.item( -5820 ));
        assertFalse( shown( p.item( -6435 )));
        assertTrue( shown( p.tile( "ga", "two" )));
    }

    @Test
    public void toolbar() throws Exception
    {
        Program p = new Program();
        p.click( p.tab( "alpha" ));
        p.click( p.tile( "ga", "one" ), CTRL | LEFT );
        // Toolbar buttons are board items named by a prefix plus their number; the unknown command
        // is printed together with the selected entry's name.
        String out = log( () -> p.click( p.board.getItem( _b.a( -4544 ) + 1 )));
        assertTrue( out, out.contains( "not known: " + _b.a( -5507 ) + SEP + "one\n" ));
        // While a search shows, the buttons pass the search instead.
        p.click( p.tile( "ga", "two" ), RIGHT );
        out = log( () -> {
            p.click( p.board.getItem( _b.a( -4544 ) + 2 ));
            p.click( p.board.getItem( _b.a( -4544 ) + 3 ));
        });
        assertTrue( out, out.contains( "not known: " + _b.a( -5472 ) + SEP + "two\n" ));
        assertTrue( out, out.contains( "not known: " + _b.a( -5439 ) + SEP + "two\n" ));
    }

    @Test
    public void refresh() throws Exception
    {
        Program p = new Program();
        assertNull( p.tab( "s3" ));
        // The file gains three sessions. The refresh button reloads it, and the width grows to 474
        // so the six tabs fit.
        Files.write( p.file.toPath(), SIX.getBytes( UTF_8 ));
        p.click( p.item( -5680 ));
        assertTrue( shown( p.tab( "s3" )));
        assertEquals( 474, p.item( -6887 ).getWidth() );
    }

    @Test
    public void resize() throws Exception
    {
        Program p = new Program();
        BoardItem shade = p.item( -6887 );
        Point at = centre( p.item( -4877 ));
        // Pulled 80 px left, the west edge gives 326 + 80 = 406, cut to 400, while the right side
        // stays at 1024.
        p.drag( p.item( -4877 ), new Point( at.x - 80, at.y ));
        assertEquals( 400, shade.getWidth() );
        assertEquals( 1024 - 400, pos( p.item( -4922 )).x );
        at = centre( p.item( -4868 ));
        // Pulled 60 px up, 282 + 60 = 342 rounds up to 374.
        p.drag( p.item( -4868 ), new Point( at.x, at.y - 60 ));
        assertEquals( 374, shade.getHeight() );
        // Kept on the board: the tallest grid height that leaves 21 px below.
        at = centre( p.item( -4868 ));
        // 696 = 282 + 9 x 46 is the tallest step that fits, with 3 + 696 + 21 = 720.
        p.drag( p.item( -4868 ), new Point( at.x, at.y - 2000 ));
        assertEquals( 696, shade.getHeight() );
        assertEquals( 3, pos( p.item( -4922 )).y );
        // A double click on the west edge resets only the width; on the handle it resets the
        // height to 282.
        doubleClick( p, p.item( -4877 ));
        assertEquals( 326, shade.getWidth() );
        assertEquals( 696, shade.getHeight() );
        doubleClick( p, p.item( -5649 ));
        assertEquals( 282, shade.getHeight() );
    }

    @Test
    public void corner() throws Exception
    {
        Program p = new Program();
        BoardItem base = p.item( -4922 ), handle = p.item( -5649 );
        // The corner button moves the panel to the top right. The handle then sits at its
        // bottom-left, and the south edge shows in place of the north.
        p.click( p.item( -5711 ));
        assertEquals( new Point( 698, 0 ), pos( base ));
        assertTrue( pos( handle ).x - 698 < 20 && pos( handle ).y > 260 );
        assertTrue( shown( p.item( -4859 )) && !shown( p.item( -4868 )));
        // Dragged into the bottom-right quadrant, the panel returns to 698,417, with the handle at
        // its top-left and the north edge showing.
        p.drag( p.item( -5711 ), new Point( 900, 600 ));
        assertEquals( new Point( 698, 417 ), pos( base ));
        assertTrue( pos( handle ).x - 698 < 20 && pos( handle ).y - 417 < 20 );
        assertTrue( shown( p.item( -4868 )) && !shown( p.item( -4859 )));
        // Dragged toward the top-left, it goes to 0,0.
        p.drag( p.item( -5711 ), new Point( 100, 100 ));
        assertEquals( new Point( 0, 0 ), pos( base ));
    }

    @Test
    public void scroll() throws Exception
    {
        // Forty entries named x up to forty x's make ten rows of four; a session of 300 words
        // gives a preview longer than its panel.
        StringBuilder data = new StringBuilder( lines( "session\tmany\t", "group\tg\tG\t0" ));
        for( int i = 1; i <= 40; i ++ )
        {
            data.append( lines( "entry\t" + "x".repeat( i ) + "\tT\t\tl\t1\t0\ti\tt" ));
        }
        Program p = new Program( data + lines( "session\tlong\t" + "word ".repeat( 300 )));
        p.click( p.tab( "many" ));
        BoardItem first = p.tile( "g", "x" );
        // The fifth tile starts the second row, 46 px down, and the tile scroll cap shows.
        assertEquals( 46, pos( p.tile( "g", "xxxxx" )).y - pos( first ).y );
        assertTrue( shown( p.item( -6750 )));
        Point over = centre( first );
        int y = pos( first ).y;
        // One wheel notch scrolls one row of 46 px; the opposite notch puts it back.
        p.wheel( over, 1 );
        assertEquals( y - 46, pos( first ).y );
        p.wheel( over, -1 );
        // Forty results overflow the search panel; the long source overflows the preview.
        p.click( first, RIGHT );
        p.paint();
        assertTrue( shown( p.item( -6435 )) && shown( p.item( -5846 )));
        p.click( p.tab( "long" ));
        p.paint();
        assertTrue( shown( p.item( -5173 )) && shown( p.item( -5159 )));
        JScrollBar bar = ((ScrollCap)p.item( -5159 )).getComponent();
        // Swing paints a lower z-order index on top, so the search's bar lies over the preview's
        // bar.
        assertTrue( p.board.getComponentZOrder( ((ScrollCap)p.item( -5846 )).getComponent() ) < p.board.getComponentZOrder( bar ));
        // The text follows its bar: moving it repaints the board.
        List<Object> dirty = new ArrayList<>();
        // A RepaintManager that only records components is installed around the bar change, then
        // dropped by passing null, so Swing makes a default one again.
        run( () -> {
            RepaintManager.setCurrentManager( new RepaintManager()
            {
                public void addDirtyRegion( JComponent c, int x, int y, int w, int h )
                {
                    dirty.add( c );
                }
            });
            bar.setValue( 30 );
            RepaintManager.setCurrentManager( null );
        });
        assertTrue( dirty.contains( p.board ));
    }

    @Test
    public void hover() throws Exception
    {
        Program p = new Program();
        p.click( p.tab( "alpha" ));
        BoardItem info = p.item( -6883 ), ticker = p.item( -6624 );
        // The expected info text: fixed pieces around the title and the number 4.
        String title = _b.a( -6858 ) + "Second two" + _b.a( -6804 ) + 4 + _b.a( -6789 );
        assertTrue( shown( ticker ));
        // Hovering two shows its title in the info panel and hides the ticker.
        p.hover( p.tile( "ga", "two" ), 0 );
        assertEquals( title, text( info ));
        assertFalse( shown( ticker ));
        p.paint();
        JScrollBar line = ((TextPanel)info).getView().scroller.getBar();
        assertEquals( line.getMaximum(), line.getVisibleAmount() );     // the whole line shows
        // Shift pressed while hovering switches the info to the path; released, it brings the
        // title back.
        run( () -> p.deck.postProcessKeyEvent( new KeyEvent( p.board, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK,
                KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED )));
        assertEquals( _b.a( -6825 ) + _b.a( -6811 ) + "/no/such/two", text( info ));
        run( () -> p.deck.postProcessKeyEvent( new KeyEvent( p.board, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT,
                KeyEvent.CHAR_UNDEFINED )));
        assertEquals( title, text( info ));
        // Hovering the shade clears the info and shows the ticker again.
        p.hover( p.item( -6887 ), 0 );
        assertEquals( "", text( info ));
        assertTrue( shown( ticker ));
        p.hover( p.tile( "ga", "two" ), 0 );
        p.click( p.tile( "ga", "two" ), RIGHT );            // the search removes the tile under the pointer
        assertEquals( "", text( info ));
        assertTrue( shown( ticker ));
    }

    @Test
    public void sidePanel() throws Exception
    {
        Program p = new Program();
        SidePanel side = p.shell.getSidePanel();
        p.drag( p.item( -5711 ), new Point( 100, 100 ), new Point( 900, 100 ));    // collapsed, it stays at corner 2
        assertFalse( shown( p.item( -6887 )));
        assertTrue( side.isVisible() );
        // Expanded in the top-left, the panel covers the side panel, which hides; the ticker ends
        // at 326 - 16 = 310.
        p.click( p.item( -5641 ));
        assertTrue( shown( p.item( -6887 )));
        assertFalse( side.isVisible() );
        assertEquals( 326 - 16, p.item( -6624 ).getBounds().getMaxX(), 1 );     // laid out for corner 2
        // The corner button then moves the panel to the bottom right, and the side panel shows
        // again.
        p.click( p.item( -5711 ));
        assertEquals( new Point( 698, 417 ), pos( p.item( -4922 )));
        assertTrue( side.isVisible() );
        Program q = new Program();
        // The west edge is dragged over the side panel to x 100. The shade collapses but keeps its
        // width, and once expanded it lays the ticker out 14 px from the board's right edge.
        Point at = centre( q.item( -4877 ));
        q.drag( q.item( -4877 ), new Point( 250, at.y ), new Point( 100, at.y ));     // collapsed, it keeps its size
        q.click( q.item( -5641 ));
        assertEquals( 1024 - 14, q.item( -6624 ).getBounds().x );     // laid out for its width: the ticker at its right edge
    }

    @Test
    public void hostCalls() throws Exception
    {
        Program p = new Program();
        // Pinning two through the store shows its tile in the pinned session at once.
        run( () -> p.store.setPinned( Arrays.asList( "two" ), true ));
        assertTrue( shown( p.tile( "ga", "two" )));
        // While the shade is collapsed a pin builds no tile; expanding builds it.
        p.click( p.item( -5641 ));
        run( () -> p.store.setPinned( Arrays.asList( "three" ), true ));
        assertNull( p.tile( "ga", "three" ));
        p.click( p.item( -5641 ));
        assertTrue( shown( p.tile( "ga", "three" )));
        run( () -> p.deck.showSession( "beta" ));
        assertTrue( selected( p.tab( "beta" )) && shown( p.tile( "gc", "five" )));
        p.click( p.tile( "gc", "five" ), RIGHT );
        // A rename's markup is parsed, so the search reads Found; renaming an entry that is not
        // shown leaves the text as it is.
        run( () -> p.deck.onRenamed( "five", "<a href=\"q\">Found</a>" ));
        run( () -> p.deck.onRenamed( "other", "Other" ));
        assertEquals( "Found", text( p.item( -6435 )));
    }

    @Test
    public void environment() throws Exception
    {
        Program p = new Program();
        BoardItem base = p.item( -4922 );
        // The base is moved to 0,0 and the environment event is fired. It stays there at first,
        // and after 1.2 s it is back at 698,417.
        run( () -> {
            base.clearMotions();
            base.addMotion( new Motion( 0, 0 ));
            Env.events.firePropertyChange( _b.a( 2736 ), null, "x" );
        });
        assertEquals( new Point( 0, 0 ), pos( base ));
        Thread.sleep( 1200 );
        run( () -> { } );
        assertEquals( new Point( 698, 417 ), pos( base ));
    }

    @Test
    public void debug() throws Exception
    {
        // Env.debug is global, so it is saved here and put back in finally for the other tests.
        boolean debug = Env.debug;
        Env.debug = true;
        try
        {
            Program p = new Program();
            p.click( p.tab( "alpha" ));
            // Ctrl+click on the refresh button turns the board's debug mode on.
            p.click( p.item( -5680 ), CTRL | LEFT );
            assertTrue( p.board.isDebug() );
            // A sixth entry is written into the file; Ctrl+click on the alpha tab reloads it, so
            // six shows.
            Files.write( p.file.toPath(), DATA.replace( "entry\tthree", "entry\tsix\tSix\t\tl\t1\t0\ti\tt\nentry\tthree" ).getBytes( UTF_8 ));
            p.click( p.tab( "alpha" ), CTRL | LEFT );
            assertTrue( shown( p.tile( "ga", "six" )));
            BoardItem two = p.tile( "ga", "two" ), info = p.item( -6883 );
            // Ctrl+right-click opens a document whose text contains t2.
            p.click( two, CTRL | RIGHT );
            assertTrue( p.document(), p.document().contains( "t2" ));
            // Between hovers the pointer rests on the shade, so each hover on two starts afresh;
            // the modifiers choose what the info shows.
            p.hover( p.item( -6887 ), 0 );
            p.hover( two, CTRL | SHIFT );
            assertTrue( text( info ).contains( _b.a( -6034 ) + "i2" ));
            p.hover( p.item( -6887 ), 0 );
            p.hover( two, CTRL );
            assertEquals( _b.a( -6853 ) + _b.a( -6861 ) + "i2" + _b.a( -6861 ) + "t2", text( info ));
            p.hover( p.item( -6887 ), 0 );
            p.hover( two, 0 );
            assertTrue( text( info ).contains( _b.a( -6786 ) + 1 + _b.a( -6777 ) + _b.a( 16840 )));
        }
        finally
        {
            Env.debug = debug;
        }
    }

    @Test
    public void close() throws Exception
    {
        Program p = new Program();
        // Closing takes the board out of its parent and stops the deck listening for the
        // environment event; a later pin from the store builds no tile.
        run( () -> p.deck.close() );
        assertNull( p.board.getParent() );
        assertFalse( Arrays.asList( Env.events.getPropertyChangeListeners( _b.a( 2736 ))).contains( p.deck ));
        run( () -> p.store.setPinned( Arrays.asList( "two" ), true ));
        assertNull( p.tile( "ga", "two" ));
    }
}
