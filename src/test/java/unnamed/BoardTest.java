/*
 * Tests drive a Board built with a null argument directly, without a window. Items go in with
 * insertItem, which acts at once, or addItem, which is staged until commit. They are painted into
 * a 400 x 400 image and probed with findItemsAt. Spy items record their names in the shared log
 * when painted, and at renders position and summed alpha as one string, so each assertion compares
 * text. JUnit makes a new instance for every test method, so each test starts with an empty board
 * and log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The board's rules for motions, alpha, groups, staging, paint order and the wheel; text markup. */
public class BoardTest
{
    final Board board = new Board( null );
    /**
     * Shared by Spy.paintItem, the board listener and the wheel listener; painted() clears it
     * first, while the other tests read it as a whole.
     */
    final List<Object> log = new ArrayList<>();

    /** A 20 x 20 item that logs its name when it paints. */
    class Spy extends BoardItem
    {
        /**
         * The one motion goes onto an empty queue with time zero, so the item stands at x,y as
         * soon as it is built, before it joins any board.
         */
        Spy( int layer, String name, String group, int x, int y )
        {
            super( layer, name );
            width = height = 20;
            setGroup( group );
            addMotion( new Motion( x, y ));
        }

        /**
         * Only the name is logged, so painted() shows which items the board drew and in what
         * order, bottom first.
         */
        protected void paintItem( Graphics2D g, Rectangle r )
        {
            log.add( name );
        }
    }

    /**
     * insertItem puts the item on the board at once, unlike addItem, which stagingLayersAndRows
     * shows waiting for commit.
     */
    Spy live( int layer, String name, String group, int x, int y )
    {
        Spy s = new Spy( layer, name, group, x, y );
        board.insertItem( s );
        return s;
    }

    /**
     * Names under the point, topmost first, in the order the board returns them; the null filter
     * lets every item through.
     */
    String hits( int x, int y )
    {
        return "" + board.findItemsAt( x, y, null ).stream().map( i -> ((BoardItem)i).getName() ).toList();
    }

    /**
     * The size is set before each paint, and a fresh ARGB image supplies the graphics; the log is
     * cleared so only this paint shows.
     */
    String painted()
    {
        log.clear();
        board.setSize( 400, 400 );
        board.paint( new BufferedImage( 400, 400, BufferedImage.TYPE_INT_ARGB ).createGraphics() );
        return "" + log;
    }

    /**
     * Position truncated to int, plus the alpha product scaled to 0..255 and rounded: a product of
     * 0.5 gives Math.round(127.5) = 128.
     */
    static String at( BoardItem i )
    {
        return (int)i.getPosition().getX() + "," + (int)i.getPosition().getY() + "," + Math.round( i.getAlphaProduct() * 255 );
    }

    @Test
    public void motionsRunInOrderFromWhereTheItemIs()
    {
        BoardItem item = new BoardItem( 0, "m" );      // on no board: motions run when advanced
        item.addMotion( new Motion( 10, 20 ));          // time 0 on an empty queue: at once
        assertEquals( "10,20,255", at( item ));
        item.addMotion( new Motion( 100, 110, 20 ));
        item.addMotion( new Motion( 0, 0 ));            // time 0 behind another waits its turn
        Motion last = new Motion( 100, 110, 120, 0 );
        item.addMotion( last );
        assertEquals( "10,20,255", at( item ));
        // At 1000 the queued motion starts from 10,20; at 1050 it is half done, so x lies halfway
        // from 10 to 110, giving 60, and y stays 20.
        item.advance( 1000, false );
        item.advance( 1050, false );
        assertEquals( "60,20,255", at( item ));
        // By 1100 the first motion has ended, the zero-time move to 0,0 takes effect, and the last
        // motion starts from there. At 1150 it is halfway to 110,120 with alpha halfway from 255
        // to 0, giving 55,60 and 128.
        item.advance( 1100, false );
        item.advance( 1150, false );
        assertEquals( "55,60,128", at( item ));
        item.clearMotions();                            // stays where it is
        item.advance( 2000, true );
        assertEquals( "55,60,128", at( item ));
        assertFalse( item.isMoving() );
        // Clearing empties the queue, but getMotion still returns the last motion that was added.
        assertSame( last, item.getMotion() );
        item.setAlpha( 128 );
        item.addFade( new Fade( 0, 255, false ));       // a fade changes the alpha only
        assertEquals( "55,60,128", at( item ));
        item.addMotion( new Motion( 0, 1, 2 ));         // a motion keeps the own alpha
        assertEquals( "1,2,128", at( item ));

        // On the board, a motion whose last argument is true takes the item off at once: it can no
        // longer be found by name or hit at 60,60.
        live( 0, "gone", null, 50, 50 ).addMotion( new Motion( 100, 60, 60, 255, true ));
        assertNull( board.getItem( "gone" ));
        assertEquals( "[]", hits( 60, 60 ));
    }

    @Test
    public void groupsCarryPositionAlphaAndClip()
    {
        // A layer is itself an item named after the layer, so it can be moved like any other item.
        board.addLayer( "top" );
        ClipGroup g = board.addGroup( "g", "top" );
        // Offsets add up. The layer at 100,50 plus group 10,10 plus a's own 5,5 puts a at 115,65,
        // and b, grouped under the item a, lands one further at 116,66.
        board.getItem( "top" ).addMotion( new Motion( 100, 50 ));
        g.addMotion( new Motion( 10, 10 ));
        Spy a = live( 1, "a", "g", 5, 5 ), b = live( 1, "b", "a", 1, 1 );     // any item is a group by its name
        assertEquals( "115,65,255 116,66,255", at( a ) + " " + at( b ));
        // Alphas multiply down the chain: 128/255 twice over is about 0.252, and times 255 that
        // rounds to 64 for b.
        g.setAlpha( 128 );
        a.setAlpha( 128 );
        assertEquals( "116,66,64", at( b ));
        g.addFade( new Fade( 0, 0, false ));            // hidden: neither painted nor hit
        assertEquals( "[][]", painted() + hits( 116, 66 ));
        g.addFade( new Fade( 0, 255, false ));
        g.addMotion( new Motion( 10, 10, new Rectangle( 0, 0, 10, 10 )));     // clip (110,60)-(120,70)
        // c sits at 110 + 50, 60 + 50 = 160,110, outside the clip, so it is not painted.
        live( 1, "c", "g", 50, 50 );
        assertEquals( "[a, b]", painted() );
        // Hits come topmost first, so b, added after a, leads. Point 122,72 is still inside a's 20
        // x 20 box from 115 to 135 but outside the clip, so nothing is hit.
        assertEquals( "[b, a]", hits( 116, 66 ));
        assertEquals( "[]", hits( 122, 72 ));
        board.clearGroup( "g" );                        // and the members' members
        assertNull( board.getItem( "a" ));
        assertNull( board.getItem( "b" ));
    }

    @Test
    public void stagingLayersAndRows()
    {
        // The listener logs each item as the board announces it; the test records nothing for
        // images.
        board.addBoardListener( new BoardItemListener()
        {
            public void onItemAdded( BoardItem item )
            {
                log.add( "+" + item.getName() );
            }

            public void trackImages( BoardItem item )
            {
            }
        });
        // Staged items are neither hit nor announced until commit; t is staged into group h, which
        // does not exist yet.
        board.addItem( new Spy( 5, "p1", null, 30, 30 ));
        board.addItem( new Spy( 0, "t", "h", 30, 30 ));
        assertEquals( "[][]", hits( 30, 30 ) + log );
        // Clearing h also drops the staged t, so commit announces only h and p1.
        board.addGroup( "h", null );
        board.clearGroup( "h" );                        // staged members go too
        board.commit();
        // Inserted items are announced at once, after the committed ones.
        live( 1, "p2", null, 30, 30 );
        live( 5, "p3", null, 30, 30 );
        // Layer comes first, then insertion order. p3 and p1 on layer 5 lie above p2 on layer 1,
        // and p3, added later, lies above p1; painting walks the same order bottom up.
        assertEquals( "[p3, p1, p2][+h, +p1, +p2, +p3]", hits( 30, 30 ) + log );
        assertEquals( "[p2, p1, p3]", painted() );

        // All three start at 0,0 and 20 x 20. q2 is widened to 40 and faded out and q3 narrowed to
        // 10, then the row is laid from x 10 at y 300; the faded q2 still takes its place between
        // the other two.
        Spy q1 = live( 0, "q1", null, 0, 0 ), q2 = live( 0, "q2", null, 0, 0 ), q3 = live( 0, "q3", null, 0, 0 );
        q2.setWidth( 40 );
        q3.setWidth( 10 );
        q2.addFade( new Fade( 0, 0, false ));
        board.layoutRow( Arrays.asList( q1, q2, q3 ), 10, 300, 0, 0, 0, false, null, true );
        assertEquals( "10,300,255 40,300,0 65,300,255", at( q1 ) + " " + at( q2 ) + " " + at( q3 ));
    }

    @Test
    public void theWheelGoesToTheTopmostShownItemWithAWheelListener()
    {
        board.setInteractive( true );
        // The listener logs the item given as the event's source, so the log names whichever item
        // received the wheel.
        MouseWheelListener wheel = e -> log.add( ((BoardItem)e.getSource()).getName() );
        // All three overlap at 50,50: low takes wheel events, mid only carries an action command,
        // and top takes wheel events but is faded to zero.
        live( 1, "low", null, 50, 50 ).addMouseHandler( wheel );
        live( 2, "mid", null, 50, 50 ).setActionCommand( "x" );
        Spy top = live( 3, "top", null, 50, 50 );
        top.addMouseHandler( wheel );
        top.addFade( new Fade( 0, 0, false ));
        // The wheel event passes over the hidden top and over mid, which has no wheel listener,
        // and reaches low.
        board.dispatchEvent( new MouseWheelEvent( board, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1 ));
        assertEquals( "[low]", "" + log );
    }

    @Test
    public void textViewsParseMarkupAndWrap()
    {
        TextView v = new TextView();
        // Entities are decoded inside and outside the link, including &amp; in the href. The br
        // becomes its own newline element, and the unclosed trailing b tag stays as text, as the
        // expected string shows.
        v.append( "a <a href=\"x?b=1&amp;c\">link &lt;b&gt;</a><br>tail &quot;q&quot; <b>", false, false );
        String s = "";
        // Elements are read until getElement returns null; each is written as text|href.
        for( int i = 0; v.getElement( i ) != null; i ++ )
        {
            s += v.getElement( i ).getText() + "|" + v.getElement( i ).getHref() + " ";
        }
        assertEquals( "a |null link <b>|x?b=1&c \n|null tail \"q\" <b>|null ", s );

        // Every new value the bar reports for this property is logged, so the log shows which
        // layouts changed it.
        v.scroller.getBar().addPropertyChangeListener( _b.a( -4606 ), e -> log.add( e.getNewValue() ));
        v.clear();
        v.append( "aaaa bbbb cccc", false, false );
        v.setViewSize( 0, 10 );                         // no wrapping
        v.updateLayout( true, false );
        // Without wrapping, the three words take one line, so the content height is one line's
        // height.
        int line = v.getContentHeight();
        v.setViewSize( 40, 10 );                        // a word to a line
        v.updateLayout( true, false );
        // The repeated layout changes nothing, and PropertyChangeSupport fires no event for equal
        // old and new values, so the log holds just the two heights.
        v.updateLayout( true, false );
        assertEquals( Arrays.asList( line, 3 * line ), log );
        // Three lines of one word each: the bar's maximum follows the content height.
        assertEquals( 3 * line, v.scroller.getBar().getMaximum() );
    }
}
