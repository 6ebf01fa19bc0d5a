/*
 * Items wait in a staged list after addItem until commit makes them live, with the pending
 * transition time as their fade-in; insertItem makes an item live at once. Live items paint in
 * layer order, each with its alpha product as the composite and its groups' clip. Motions advance
 * on a 15 ms Swing timer that stops once no item moves, fades or animates; when not animated, they
 * finish at once. Mouse events are copied, retargeted to the item under the pointer and passed to
 * its handler, with hover and press state kept in hoverItem and pressedItem, which removeItem
 * clears.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A surface of board items with no layout manager: it paints the items in layer order, runs their
 * motions and dispatches the mouse to them.
 */
public class Board extends JComponent implements MouseListener, MouseMotionListener, MouseWheelListener
{
    private final BoardView view;
    private BoardRenderer renderer = new BoardRenderer();
    private boolean animated;
    private boolean interactive;
    private boolean debug;
    private int transitionTime;
    /**
     * Each gets an ActionEvent when a release that hardly moved from its press ends on the pressed
     * item, and that item has an action command.
     */
    private List actionHandlers = new ArrayList();
    private List boardListeners = new ArrayList();
    private List items = new ArrayList();
    /**
     * Items added but not yet committed; they are neither painted nor hit until commit makes them
     * live, and removeItem simply drops them from here.
     */
    private List staged = new ArrayList();
    /**
     * Maps a name to a live item; a later item with the same name replaces the entry, and
     * removeItem drops the entry only if it still points at the removed item.
     */
    private Map names = new HashMap();
    private BoardItem hoverItem;
    private BoardItem pressedItem;
    /**
     * The press that set pressedItem; mouseReleased measures its still-click distance from this
     * event.
     */
    private MouseEvent pressEvent;
    private final Timer timer;

    public Board( BoardView view )
    {
        this.view = view;
        setLayout( null );
        // While running, it ticks about every 15 ms; tick stops it once no item is busy.
        timer = new Timer( 15, new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                tick();
            }
        });
    }

    public void setRenderer( BoardRenderer renderer )
    {
        this.renderer = renderer;
    }

    /**
     * The board's colours: text, link.
     */
    public Color[] getPalette()
    {
        return renderer.getPalette();
    }

    /**
     * The placeholder images are always complete, so the observer is never told of one.
     */
    public void setImageObserver( ImageObserver observer )
    {
    }

    /**
     * Animated, motions run on a Swing timer; otherwise they end at once.
     */
    public void setAnimated( boolean animated )
    {
        this.animated = animated;
        // Turning animation off makes wake drive every queued motion to its end at once.
        wake();
    }

    public boolean isAnimated()
    {
        return animated;
    }

    public void setTransitionTime( int ms )
    {
        // Used as the fade-in time of the items made live by the next commit, which then resets it
        // to 0.
        transitionTime = ms;
    }

    public void addActionHandler( ActionListener handler )
    {
        actionHandlers.add( handler );
    }

    public void addBoardListener( BoardItemListener listener )
    {
        boardListeners.add( listener );
    }

    public void setInteractive( boolean interactive )
    {
        // The listeners are added only on a change from false to true, so repeated calls do not
        // register them twice.
        if( interactive && !this.interactive )
        {
            addMouseListener( this );
            addMouseMotionListener( this );
            addMouseWheelListener( this );
        }
        this.interactive = interactive;
    }

    public boolean isDebug()
    {
        return debug;
    }

    public void setDebug( boolean debug )
    {
        this.debug = debug;
        repaint();
    }

    /**
     * Stages an item; commit makes the staged items live.
     */
    public void addItem( BoardItem item )
    {
        // The board is set already, so a staged item can reach it through getParent or wake before
        // it is live.
        item.board = this;
        staged.add( item );
    }

    public void commit()
    {
        // A fresh list is swapped in first, so an item staged by onAdded or a listener during this
        // loop waits for the next commit rather than changing the list being walked.
        List adding = staged;
        staged = new ArrayList();
        for( Iterator iterator = adding.iterator(); iterator.hasNext(); )
        {
            makeLive( (BoardItem)iterator.next(), transitionTime );
        }
        transitionTime = 0;
        repaint();
    }

    /**
     * Makes an item live at once.
     */
    public void insertItem( BoardItem item )
    {
        makeLive( item, 0 );
        repaint();
    }

    private void makeLive( BoardItem item, int fadeTime )
    {
        item.board = this;
        item.live = true;
        // fadeStart and fadeTime feed the fade-in factor in getAlphaProduct; a fadeTime of 0, as
        // insertItem gives, means no fade-in.
        item.fadeStart = System.currentTimeMillis();
        item.fadeTime = fadeTime;
        items.add( item );
        if( item.getName() != null )
        {
            names.put( item.getName(), item );
        }
        item.onAdded();
        // The listeners are walked over a copy, so one may add or remove listeners while it is
        // being told.
        for( Iterator iterator = new ArrayList( boardListeners ).iterator(); iterator.hasNext(); )
        {
            BoardItemListener listener = (BoardItemListener)iterator.next();
            listener.onItemAdded( item );
            listener.trackImages( item );
        }
        wake();
    }

    public void removeItem( BoardItem item )
    {
        staged.remove( item );
        // An item that was not live stops here; only live items need their name, hover and press
        // state undone.
        if( !items.remove( item ))
        {
            return;
        }
        item.live = false;
        if( item.getName() != null && names.get( item.getName() ) == item )
        {
            names.remove( item.getName() );
        }
        if( hoverItem == item )
        {
            hoverItem = null;
            // The removed hover item gets a made-up exit event at (0, 0), so its handler does not
            // stay in its hovered state.
            deliver( item, new MouseEvent( this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false ), MouseEvent.MOUSE_EXITED );
        }
        if( pressedItem == item )
        {
            pressedItem = null;
        }
        item.onRemoved();
        repaint();
    }

    /**
     * Makes a group item, live at once, at the top level.
     */
    public void addLayer( String name )
    {
        insertItem( new ClipGroup( 0, name ));
    }

    public ClipGroup addGroup( String name, String parent )
    {
        ClipGroup group = new ClipGroup( 0, name );
        group.setGroup( parent );
        insertItem( group );
        return group;
    }

    /**
     * Removes the group's members and, with them, their own members.
     */
    public void clearGroup( String name )
    {
        // Members are gathered from both live and staged items before any removal, so neither list
        // changes while it is scanned.
        List members = new ArrayList();
        List all = new ArrayList( items );
        all.addAll( staged );
        for( Iterator iterator = all.iterator(); iterator.hasNext(); )
        {
            BoardItem item = (BoardItem)iterator.next();
            if( name != null && name.equals( item.getGroup() ))
            {
                members.add( item );
            }
        }
        for( Iterator iterator = members.iterator(); iterator.hasNext(); )
        {
            BoardItem member = (BoardItem)iterator.next();
            if( member.getName() != null )
            {
                // A member that is itself a group has its own members cleared first, depth first,
                // before it is removed.
                clearGroup( member.getName() );
            }
            removeItem( member );
        }
    }

    public BoardItem getItem( String name )
    {
        return (BoardItem)names.get( name );
    }

    BoardItem getHoverItem()
    {
        return hoverItem;
    }

    BoardItem getPressedItem()
    {
        return pressedItem;
    }

    /**
     * Moves the items into a row whose first centre is at (x, y), each next one further by half
     * of both widths. Their alpha stays.
     */
    public void layoutRow( List row, int x, int y, int p3, int p4, int p5, boolean p6, Object p7, boolean p8 )
    {
        // Example: widths 20 then 40 starting at x 100 give centres 100 and 100 + 10 + 20 = 130.
        double centre = x;
        BoardItem previous = null;
        for( Iterator iterator = row.iterator(); iterator.hasNext(); )
        {
            BoardItem item = (BoardItem)iterator.next();
            if( previous != null )
            {
                centre += previous.getWidth() / 2.0 + item.getWidth() / 2.0;
            }
            // moveTo sets the position relative to the item's group directly, with no motion, so
            // the motion alpha is left as it was.
            item.moveTo( centre, y );
            previous = item;
        }
        repaint();
    }

    /**
     * The live shown items under the point that the predicate accepts, topmost first.
     */
    public Vector findItemsAt( int x, int y, ItemPredicate predicate )
    {
        Vector found = new Vector();
        List order = paintOrder();
        // Walking the paint order backwards yields the topmost item first.
        for( int i = order.size() - 1; i >= 0; i -- )
        {
            BoardItem item = (BoardItem)order.get( i );
            if( isHit( item, x, y ) && ( predicate == null || predicate.accept( item )))
            {
                found.add( item );
            }
        }
        return found;
    }

    private boolean isHit( BoardItem item, int x, int y )
    {
        // An item whose alpha product is 0 is never hit; this includes one no motion has placed
        // yet and one faded to nothing.
        if( item.getAlphaProduct() <= 0 || !item.getHitBounds().contains( x, y ))
        {
            return false;
        }
        Rectangle clip = item.getClip();
        return clip == null || clip.contains( x, y );
    }

    /**
     * The items in paint order: by layer, then in the order they became live.
     */
    private List paintOrder()
    {
        List order = new ArrayList( items );
        // Collections.sort is stable, so items on the same layer keep their order in items, which
        // is the order they became live.
        Collections.sort( order, new Comparator()
        {
            public int compare( Object a, Object b )
            {
                return Integer.compare( ((BoardItem)a).getPaintLayer(), ((BoardItem)b).getPaintLayer() );
            }
        });
        return order;
    }

    protected void paintComponent( Graphics graphics )
    {
        // Works on a copy, so the composite and clip set for the items do not leak into the
        // caller's graphics.
        Graphics2D g = (Graphics2D)graphics.create();
        if( view != null )
        {
            view.onPaint( g, 0, 0, this );
        }
        boolean animating = false;
        for( Iterator iterator = paintOrder().iterator(); iterator.hasNext(); )
        {
            BoardItem item = (BoardItem)iterator.next();
            Rectangle bounds = item.getBounds();
            Rectangle clip = item.getClip();
            float alpha = item.getAlphaProduct();
            boolean shown = alpha > 0 && ( clip == null || clip.intersects( bounds ));
            // Called for hidden items too, so each kind can track whether it is on screen.
            item.beforePaint( shown );
            animating |= item.isAnimating();
            if( !shown )
            {
                continue;
            }
            Graphics2D itemGraphics = (Graphics2D)g.create();
            // AlphaComposite rejects values above 1, and the product exceeds 1 only when an own
            // alpha above 255 was set.
            itemGraphics.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, Math.min( 1f, alpha )));
            if( clip != null )
            {
                itemGraphics.clip( clip );
            }
            item.paintItem( itemGraphics, bounds );
            if( debug )
            {
                itemGraphics.setColor( Color.RED );
                itemGraphics.drawRect( bounds.x, bounds.y, bounds.width, bounds.height );
            }
            itemGraphics.dispose();
        }
        if( view != null )
        {
            view.onPaintExtra( g, 0, 0, this );
            view.onPaintOverlay( g, 0, 0, this );
        }
        g.dispose();
        // An item that still animates restarts the timer, which stops again only when tick finds
        // nothing busy.
        if( animating )
        {
            wake();
        }
    }

    /**
     * Runs the motions: on the timer when animated, else to their ends at once.
     */
    void wake()
    {
        if( !animated )
        {
            timer.stop();
            long now = System.currentTimeMillis();
            // The items are walked over a copy because a motion that ends with remove takes its
            // item out of items.
            for( Iterator iterator = new ArrayList( items ).iterator(); iterator.hasNext(); )
            {
                ((BoardItem)iterator.next()).advance( now, true );
            }
        }
        else if( !timer.isRunning() )
        {
            timer.start();
        }
        repaint();
    }

    private void tick()
    {
        long now = System.currentTimeMillis();
        boolean busy = false;
        for( Iterator iterator = new ArrayList( items ).iterator(); iterator.hasNext(); )
        {
            BoardItem item = (BoardItem)iterator.next();
            // The non-short-circuit | advances every item even after one is found busy.
            busy |= item.advance( now, false ) | item.isFading( now ) | item.isAnimating();
        }
        repaint();
        if( !busy )
        {
            timer.stop();
        }
    }

    // The mouse: press, drag and release go to the item pressed, the wheel to the topmost item
    // with a wheel listener, and entered/exited follow the topmost interactive item.

    private BoardItem interactiveItemAt( int x, int y )
    {
        List order = paintOrder();
        for( int i = order.size() - 1; i >= 0; i -- )
        {
            BoardItem item = (BoardItem)order.get( i );
            if( item.isInteractive() && isHit( item, x, y ))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Delivers a copy of the event, retargeted to the item, with the given id.
     */
    private void deliver( BoardItem item, MouseEvent event, int id )
    {
        MouseEvent copy;
        if( event instanceof MouseWheelEvent )
        {
            MouseWheelEvent wheel = (MouseWheelEvent)event;
            copy = new MouseWheelEvent( this, id, event.getWhen(), event.getModifiers() | event.getModifiersEx(), event.getX(), event.getY(),
                    event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(),
                    wheel.getScrollType(), wheel.getScrollAmount(), wheel.getWheelRotation() );
        }
        else
        {
            copy = new MouseEvent( this, id, event.getWhen(), event.getModifiers() | event.getModifiersEx(), event.getX(), event.getY(),
                    event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getButton() );
        }
        // The copy's source becomes the item, but its coordinates stay those of the board.
        copy.setSource( item );
        Object handler = item.getHandler();
        // A handler gets only the callbacks of the listener interfaces it implements; no click
        // callback is ever delivered.
        if( handler instanceof MouseListener )
        {
            MouseListener listener = (MouseListener)handler;
            switch( id )
            {
                case MouseEvent.MOUSE_PRESSED:
                    listener.mousePressed( copy );
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    listener.mouseReleased( copy );
                    break;
                case MouseEvent.MOUSE_ENTERED:
                    listener.mouseEntered( copy );
                    break;
                case MouseEvent.MOUSE_EXITED:
                    listener.mouseExited( copy );
                    break;
            }
        }
        if( handler instanceof MouseMotionListener )
        {
            if( id == MouseEvent.MOUSE_DRAGGED )
            {
                ((MouseMotionListener)handler).mouseDragged( copy );
            }
            else if( id == MouseEvent.MOUSE_MOVED )
            {
                ((MouseMotionListener)handler).mouseMoved( copy );
            }
        }
        if( handler instanceof MouseWheelListener && id == MouseEvent.MOUSE_WHEEL )
        {
            ((MouseWheelListener)handler).mouseWheelMoved( (MouseWheelEvent)copy );
        }
    }

    private void updateHover( MouseEvent event, BoardItem item )
    {
        if( item != hoverItem )
        {
            // Exit goes to the old item before entry to the new one, and hoverStart records the
            // entry time that getHoverStart reports.
            BoardItem old = hoverItem;
            hoverItem = item;
            if( old != null )
            {
                deliver( old, event, MouseEvent.MOUSE_EXITED );
            }
            if( item != null )
            {
                item.hoverStart = System.currentTimeMillis();
                deliver( item, event, MouseEvent.MOUSE_ENTERED );
            }
            wake();
        }
        updateCursor();
    }

    private void updateCursor()
    {
        Cursor cursor = null;
        if( pressedItem != null )
        {
            // While a press lasts, the pressed item's cursor wins over the hovered one, its
            // pressed cursor first.
            cursor = pressedItem.getPressedCursor() != null ? pressedItem.getPressedCursor() : pressedItem.getCursor();
        }
        else if( hoverItem != null )
        {
            cursor = hoverItem.getCursor();
        }
        // A null cursor makes the board take its parent's cursor.
        setCursor( cursor );
    }

    public void mousePressed( MouseEvent event )
    {
        // The press goes to the topmost interactive item under the pointer; a press on empty board
        // leaves pressedItem null.
        pressedItem = interactiveItemAt( event.getX(), event.getY() );
        pressEvent = event;
        if( pressedItem != null )
        {
            deliver( pressedItem, event, MouseEvent.MOUSE_PRESSED );
        }
        updateCursor();
    }

    public void mouseDragged( MouseEvent event )
    {
        // Drags keep going to the pressed item even after the pointer has left it.
        if( pressedItem != null )
        {
            deliver( pressedItem, event, MouseEvent.MOUSE_DRAGGED );
        }
    }

    /**
     * A release on the item pressed, less than 4 px from the press on the board and on the screen
     * (a drag that moves the window keeps the board point), fires its action with the release's
     * modifiers.
     */
    public void mouseReleased( MouseEvent event )
    {
        BoardItem item = pressedItem;
        // Cleared before delivery, so the item's release handler already sees isPressed as false.
        pressedItem = null;
        if( item != null )
        {
            deliver( item, event, MouseEvent.MOUSE_RELEASED );
            item.setRightClick( event.isPopupTrigger() );
            // Example: a press at (10, 10) and a release at (12, 13) are about 3.6 px apart, which
            // counts as still; a release at (13, 13), about 4.24 px away, fires nothing.
            boolean still = event.getPoint().distance( pressEvent.getPoint() ) < 4
                    && event.getLocationOnScreen().distance( pressEvent.getLocationOnScreen() ) < 4;
            // The item must still be live, since a handler may have removed it, and its hit bounds
            // must contain the release point.
            if( still && item.live && item.getActionCommand() != null && item.getHitBounds().contains( event.getPoint() ))
            {
                ActionEvent action = new ActionEvent( item, ActionEvent.ACTION_PERFORMED, item.getActionCommand().toString(), event.getModifiers() );
                for( Iterator iterator = new ArrayList( actionHandlers ).iterator(); iterator.hasNext(); )
                {
                    ((ActionListener)iterator.next()).actionPerformed( action );
                }
            }
        }
        // Hover is worked out again, since the release may end over a different item than the one
        // pressed.
        updateHover( event, interactiveItemAt( event.getX(), event.getY() ));
    }

    public void mouseMoved( MouseEvent event )
    {
        updateHover( event, interactiveItemAt( event.getX(), event.getY() ));
        if( hoverItem != null )
        {
            deliver( hoverItem, event, MouseEvent.MOUSE_MOVED );
        }
    }

    public void mouseEntered( MouseEvent event )
    {
        mouseMoved( event );
    }

    public void mouseExited( MouseEvent event )
    {
        // With a button held, leaving the board keeps the hover, so the pressed item keeps its
        // state until release.
        if( pressedItem == null )
        {
            updateHover( event, null );
        }
    }

    /**
     * Clicks are ignored here; actions fire from mouseReleased instead.
     */
    public void mouseClicked( MouseEvent event )
    {
    }

    public void mouseWheelMoved( MouseWheelEvent event )
    {
        // Unlike hover, any hit item with a wheel listener qualifies, and only the topmost one
        // gets the event.
        List order = paintOrder();
        for( int i = order.size() - 1; i >= 0; i -- )
        {
            BoardItem item = (BoardItem)order.get( i );
            if( isHit( item, event.getX(), event.getY() ) && item.getHandler() instanceof MouseWheelListener )
            {
                deliver( item, event, MouseEvent.MOUSE_WHEEL );
                return;
            }
        }
    }
}
