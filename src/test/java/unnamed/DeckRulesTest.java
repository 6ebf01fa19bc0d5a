/*
 * Tests the deck's geometry and gesture rules through a Program built from entry text, reading
 * items by numeric key and checking where they end up. Helpers turn state into short strings: the
 * shade's size with the base's origin, which edges show with the handle's offset, the pin lines of
 * the saved file, and the left-to-right order of the shown items. Sizes move in grid steps that
 * the asserted numbers show: widths 326, 400 and 474 are 74 apart, and heights 282, 328 and 374
 * are 46 apart, on a board 1024 x 720.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Program.*;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

/** The rules the deck's jobs rest on: size, corners, tab overflow, tile rows, reorder, pins, mouse. */
public class DeckRulesTest
{
    /**
     * The pinned session's name, which p.tab turns into that session's tab.
     */
    static final String PIN = _b.a( -6986 );

    /**
     * One tab-separated entry line: kind, name, a fixed T field and the path /p/name, ending in a
     * newline.
     */
    static String entry( String name )
    {
        return "entry\t" + name + "\tT\t/p/" + name + "\n";
    }

    static Point at( BoardItem item, int dx, int dy )
    {
        Point c = centre( item );
        c.translate( dx, dy );
        return c;
    }

    /**
     * The shade's width x height, then the base's position cut to int, e.g. 326x282@698,417 at the
     * smallest size in the bottom-right.
     */
    static String box( Program p )
    {
        Point2D o = p.item( -4922 ).getPosition();
        return p.item( -6887 ).getWidth() + "x" + p.item( -6887 ).getHeight() + "@" + (int)o.getX() + "," + (int)o.getY();
    }

    /**
     * Letters for the edge items that show, in N, S, W, E order, then the handle's offset from the
     * base; at start this reads NW 8,8.
     */
    static String edges( Program p )
    {
        String s = "";
        for( int i = 0; i < 4; i ++ )
        {
            s += shown( p.item( new int[] { -4868, -4859, -4877, -4850 }[ i ] )) ? "NSWE".charAt( i ) : "";
        }
        Point2D h = p.item( -5649 ).getPosition(), o = p.item( -4922 ).getPosition();
        return s + " " + (int)( h.getX() - o.getX() ) + "," + (int)( h.getY() - o.getY() );
    }

    /**
     * Drags the item from its centre to a point dx,dy away from that centre.
     */
    static void pull( Program p, int key, int dx, int dy ) throws Exception
    {
        p.drag( p.item( key ), at( p.item( key ), dx, dy ));
    }

    /**
     * The saved file's pin lines in file order, each without its four-character pin-and-tab
     * prefix, joined by commas.
     */
    static String pins( Program p ) throws Exception
    {
        return p.fileText().lines().filter( l -> l.startsWith( "pin\t" )).map( l -> l.substring( 4 )).collect( Collectors.joining( "," ));
    }

    /** The shown items' names from left to right, row by row. */
    static String order( Function<String, BoardItem> item, String names )
    {
        // Hidden items are dropped and the rest sorted by rank, so a comma list of names comes
        // back in reading order.
        return Arrays.stream( names.split( "," )).filter( n -> shown( item.apply( n )))
                .sorted( ( a, b ) -> rank( item.apply( a )) - rank( item.apply( b ))).collect( Collectors.joining( "," ));
    }

    /**
     * Centre y times 10000 plus centre x: a centre at x 100, y 20 ranks 200100, ahead of any
     * centre further down.
     */
    static int rank( BoardItem item )
    {
        return centre( item ).y * 10000 + centre( item ).x;
    }

    /**
     * Hit-box offsets of each item from the first one, which always reads 0,0, so layouts compare
     * wherever the panel sits.
     */
    static String places( BoardItem... items )
    {
        return Arrays.stream( items ).map( i -> ( i.getHitBounds().x - items[ 0 ].getHitBounds().x ) + ","
                + ( i.getHitBounds().y - items[ 0 ].getHitBounds().y )).collect( Collectors.joining( " " ));
    }

    @Test
    public void resizeSnapsToTheGridAndStaysOnTheBoard() throws Exception
    {
        Program p = new Program();
        pull( p, -5649, -84, -58 );         // 410 is cut to 400, 340 rounds up to 374
        // The right and bottom stay put: 1024 - 400 = 624, and 720 - 21 - 374 = 325 keeps 21 px
        // free below.
        assertEquals( "400x374@624,325", box( p ));
        pull( p, -4877, -20, -30 );         // the west edge: 420 rounds up to 474, the height stays
        // Only the west side moves: 1024 - 474 = 550.
        assertEquals( "474x374@550,325", box( p ));
        pull( p, -4868, 30, 40 );           // the north edge: 334 is cut to 328, the width stays
        // The bottom stays where it was: 720 - 21 - 328 = 371.
        assertEquals( "474x328@550,371", box( p ));
        // Pulled far to the lower right, the panel shrinks to its minimum and sits at 1024 - 326,
        // 720 - 21 - 282.
        pull( p, -5649, 500, 500 );
        assertEquals( "326x282@698,417", box( p ));
        pull( p, -5649, -2000, -2000 );     // whole steps back onto the board, 21 px free below
        p.click( p.item( -5641 ));          // it collapsed over the side panel: expand again
        // 992 = 326 + 9 x 74 leaves x 32, and 696 = 282 + 9 x 46 leaves y 3, with 3 + 696 + 21 =
        // 720.
        assertEquals( "992x696@32,3", box( p ));
    }

    @Test
    public void eachCornerShowsItsFreeEdges() throws Exception
    {
        Program p = new Program();
        assertEquals( "NW 8,8", edges( p ));
        // The corner button moves the panel to the top right at its minimum size; the handle then
        // lies 282 - 8 = 274 down, and the south and west edges show.
        p.click( p.item( -5711 ));
        assertEquals( "326x282@698,0", box( p ));
        assertEquals( "SW 8,274", edges( p ));
        pull( p, -5649, -74, 46 );          // corner 1 grows down and to the left
        assertEquals( "400x328@624,0", box( p ));
        p.click( p.item( -5711 ));          // corner 2 covers the side panel: it collapses once
        p.click( p.item( -5641 ));
        assertEquals( "400x328@0,0", box( p ));
        // Here the handle sits 8 px in from the panel's far corner: 400 - 8 and 328 - 8.
        assertEquals( "SE 392,320", edges( p ));
        pull( p, -5649, 74, 46 );           // corner 2 grows down and to the right
        assertEquals( "474x374@0,0", box( p ));
        p.drag( p.item( -5711 ), new Point( 100, 700 ));   // the bottom-left quadrant keeps it
        assertEquals( "474x374@0,0", box( p ));
    }

    @Test
    public void overflowHidesTheLastUnselectedTabs() throws Exception
    {
        // Five sessions give more tabs than the 326 px width holds.
        Program p = new Program( "session\ts1\t\nsession\ts2\t\nsession\ts3\t\nsession\ts4\t\nsession\ts5\t\n" );
        // P stands for the pinned session's tab and + for the overflow tab, so order can rank them
        // with the session tabs.
        Function<String, BoardItem> tab = n -> n.equals( "+" ) ? p.item( -5692 ) : p.tab( n.equals( "P" ) ? PIN : n );
        assertEquals( "P,s1,s2,+", order( tab, "P,s1,s2,s3,s4,s5,+" ));   // 326 px: three tabs fit
        // Showing s5 keeps it visible as the selected tab after the overflow tab, and s2 makes
        // way.
        p.deck.showSession( "s5" );
        assertEquals( "P,s1,+,s5", order( tab, "P,s1,s2,s3,s4,s5,+" ));
        // The overflow tab sits midway, its centre 47 px from each neighbour's centre.
        assertEquals( 47, centre( p.item( -5692 )).x - centre( p.tab( "s1" )).x );
        assertEquals( 47, centre( p.tab( "s5" )).x - centre( p.item( -5692 )).x );
    }

    @Test
    public void tilesRunInRowsUnderTheirHeaders() throws Exception
    {
        // Three sessions. rows has group g1 of six entries and g2 of one; links has groups whose
        // last field is links and combined, then a plain one; top starts with two ungrouped
        // entries, then group g3.
        Program p = new Program( "session\trows\t\ngroup\tg1\tH\t20\n" + entry( "e1" ) + entry( "e2" ) + entry( "e3" ) + entry( "e4" )
                + entry( "e5" ) + entry( "e6" ) + "group\tg2\tH\t20\n" + entry( "e7" ) + "session\tlinks\t\ngroup\tgl\tx\t0\tlinks\n"
                + entry( "l1" ) + entry( "l2" ) + "group\tgc\tx\t0\tcombined\n" + entry( "c1" ) + entry( "c2" ) + "group\tgz\tx\t0\n"
                + entry( "z1" ) + "session\ttop\t\n" + entry( "f1" ) + entry( "f2" ) + "group\tg3\tH\t20\n" + entry( "f3" ));
        // Group headers are board items named by a fixed prefix plus the group name.
        Function<String, BoardItem> header = g -> p.board.getItem( _b.a( -6201 ) + g );
        p.click( p.tab( "rows" ));          // four to a row; a header after an unfinished row skips it
        // Tiles lie 74 apart within a row and rows 46 apart, with the first row 24 below its
        // header. e5 starts the second row at 24 + 46 = 70, and g2's header takes the next row at
        // 116 instead of following e6.
        assertEquals( "0,0 0,24 74,24 222,24 0,70 74,70 0,116 0,140", places( header.apply( "g1" ), p.tile( "g1", "e1" ),
                p.tile( "g1", "e2" ), p.tile( "g1", "e4" ), p.tile( "g1", "e5" ), p.tile( "g1", "e6" ), header.apply( "g2" ),
                p.tile( "g2", "e7" )));

        // A link line beside each tile and a divider below it; a combined group in one text panel
        p.click( p.tab( "links" ));
        // The link line is found by prefix, group, separator and entry name; the combined panel by
        // its own prefix and name.
        BoardItem l1 = p.tile( "gl", "l1" ), line = p.board.getItem( _b.a( -6028 ) + "gl" + _b.a( -7043 ) + "l1" );
        BoardItem combined = p.board.getItem( _b.a( -6196 ) + _b.a( 20226 ));
        assertTrue( ((TextPanel)line).getView().getText().contains( "/p/l1" ));
        assertTrue( ((TextPanel)combined).getView().getText().matches( "(?s).*/p/c1.*/p/c2.*" ));
        // No tile is found for c1 under that name: the combined group's entries show only in the
        // text panel.
        assertNull( p.tile( _b.a( 20226 ), "c1" ));
        int h = combined.getHeight();
        // l2 is one row below l1 at 46 and the combined panel at 92; z1 starts 4 px under the
        // panel's bottom, at 92 + h + 4.
        assertEquals( "0,0 74,0 0,46 0,92 0," + ( 96 + h ), places( l1, line, p.tile( "gl", "l2" ), combined, p.tile( "gz", "z1" )));
        // Dividers lie 2 px above the next row at 44 and 90, and 1 px above z1 at 95 + h; each
        // probe hits exactly one FieldBar.
        for( int y : new int[] { 44, 90, 95 + h } )
        {
            assertEquals( 1, p.board.findItemsAt( centre( l1 ).x, l1.getHitBounds().y + y, i -> i instanceof FieldBar ).size() );
        }

        p.click( p.tab( "top" ));           // the first row too
        // f1 and f2 leave the first row unfinished, so g3's header goes to 46 and f3 to 46 + 24 =
        // 70; ungrouped tiles are looked up under the group name null.
        assertEquals( "0,0 74,0 0,46 0,70", places( p.tile( "null", "f1" ), p.tile( "null", "f2" ), header.apply( "g3" ),
                p.tile( "g3", "f3" )));
    }

    @Test
    public void reorderWritesTheOrderShown() throws Exception
    {
        // All four entries are pinned, so the pin lines record the order and can be compared with
        // the order shown.
        Program p = new Program( "session\ts\t\ngroup\tg\tG\t0\n" + entry( "a" ) + entry( "b" ) + entry( "c" ) + entry( "d" )
                + "pin\ta\npin\tb\npin\tc\npin\td\n" );
        Function<String, BoardItem> t = n -> p.tile( "g", n );
        // Ctrl+left clicks add c and d to the selection.
        p.click( t.apply( "c" ), LEFT | CTRL );
        p.click( t.apply( "d" ), LEFT | CTRL );
        p.drag( t.apply( "d" ), centre( t.apply( "a" )));         // up, two selected: before a
        assertEquals( "c,d,a,b", order( t, "a,b,c,d" ));
        assertEquals( "c,d,a,b", pins( p ));
        p.drag( t.apply( "c" ), centre( t.apply( "d" )));         // onto a moved tile: nothing moves
        assertEquals( "c,d,a,b", order( t, "a,b,c,d" ));
        // Ctrl clicks on c and d again take both off the selection, so only the dragged tile moves
        // next.
        p.click( t.apply( "c" ), LEFT | CTRL );
        p.click( t.apply( "d" ), LEFT | CTRL );
        p.drag( t.apply( "b" ), centre( t.apply( "d" )));         // up: b takes d's place
        assertEquals( "c,b,d,a", order( t, "a,b,c,d" ));
        assertEquals( "c,b,d,a", pins( p ));
        p.drag( t.apply( "c" ), centre( t.apply( "d" )));         // down: c takes d's place
        assertEquals( "b,d,c,a", order( t, "a,b,c,d" ));
        assertEquals( "b,d,c,a", pins( p ));
    }

    @Test
    public void pinningTakesTheSelection() throws Exception
    {
        Program p = new Program();
        p.click( p.tab( "alpha" ));
        p.click( p.tile( "ga", "one" ), LEFT | CTRL );
        p.click( p.tile( "ga", "two" ), LEFT | CTRL );
        p.click( p.item( -5330 ));                      // one of them unpinned: pins both
        assertEquals( "one,two", pins( p ));
        p.click( p.item( -5330 ));                      // all pinned: unpins both
        assertEquals( "", pins( p ));
        // Ctrl toggles: one leaves a selection that still holds two, and three joins it, so the
        // drag carries two and three.
        p.click( p.tile( "ga", "one" ), LEFT | CTRL );
        p.click( p.tile( "ga", "three" ), LEFT | CTRL );
        // Dropped on the pinned session's tab, the whole selection is pinned, in either order.
        p.drag( p.tile( "ga", "three" ), centre( p.tab( PIN )));
        assertTrue( pins( p ).matches( "two,three|three,two" ));
        // In the pinned session, dragging both selected tiles onto another tab unpins both, and
        // three's tile leaves the view.
        p.click( p.tab( PIN ));
        p.click( p.tile( "ga", "two" ), LEFT | CTRL );
        p.click( p.tile( "ga", "three" ), LEFT | CTRL );
        p.drag( p.tile( "ga", "two" ), centre( p.tab( "beta" )));
        assertEquals( "", pins( p ));
        assertNull( p.tile( "ga", "three" ));
    }

    @Test
    public void mouseAndModifiers() throws Exception
    {
        Program p = new Program();
        p.click( p.tab( "alpha" ));
        BoardItem two = p.tile( "ga", "two" );
        p.click( p.tile( "ga", "three" ), LEFT | SHIFT );    // Shift opens the path: this one has none
        p.click( two, LEFT | CTRL );                         // Ctrl selects, opens nothing
        assertEquals( "", p.document() );
        // A point 20 px below the pinned tab's centre hits no item, so presses there land on the
        // background.
        Point background = at( p.tab( PIN ), 0, 20 );
        for( int m : new int[] { LEFT | CTRL, LEFT } )      // Ctrl on the background keeps the selection
        {
            // The pin button shows only while something is selected, so it tells whether the
            // selection survived the click.
            p.mouse( MouseEvent.MOUSE_PRESSED, background, m, 1 );
            p.mouse( MouseEvent.MOUSE_RELEASED, background, m, 1 );
            assertEquals( m != LEFT, shown( p.item( -5330 )));
        }
        p.drag( two, at( two, 4, 0 ));                       // a drag of 4 px is no click
        assertEquals( "", p.document() );
        p.click( p.item( -5641 ));                           // collapsed: nothing is hit
        p.click( two );
        p.click( p.tab( "beta" ));
        assertEquals( "", p.document() );
        // Expanded again, the same tile object is back, and a 3 px drag still counts as a click
        // that opens its path.
        p.click( p.item( -5641 ));
        assertSame( two, p.tile( "ga", "two" ));
        p.drag( two, at( two, 0, 3 ));
        assertEquals( "/no/such/two", p.document() );
    }
}
