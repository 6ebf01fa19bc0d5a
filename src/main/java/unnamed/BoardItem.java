package unnamed;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.EventListener;
import java.util.LinkedList;
import java.util.Set;

/**
 * Something on a board: it has a name, a layer and a group, a position relative to its group that
 * its motions change, a motion alpha apart from its own alpha, and the mouse handler and action
 * command through which the board makes it interactive.
 */
public class BoardItem
{
    protected String name;
    protected int layer;
    protected int width;
    protected int height;

    private String group;
    private double x;
    private double y;
    private int alpha = 255;
    // An item that no motion has placed yet is not shown.
    private int motionAlpha = 0;
    private Rectangle clip;
    private LinkedList motions = new LinkedList();
    private Motion lastMotion;
    private Cursor cursor;
    private Cursor pressedCursor;
    private Object command;
    private EventListener handler;
    private boolean rightClick;

    Board board;
    boolean live;
    long hoverStart;
    long fadeStart;
    int fadeTime;

    public BoardItem()
    {
    }

    public BoardItem( int layer, String name )
    {
        this.layer = layer;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setGroup( String group )
    {
        this.group = group;
    }

    String getGroup()
    {
        return group;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setWidth( int width )
    {
        this.width = width;
    }

    public void setHeight( int height )
    {
        this.height = height;
    }

    /**
     * Queues a motion. One with time 0 added to an empty queue applies at once.
     */
    public void addMotion( Motion motion )
    {
        lastMotion = motion;
        motions.add( motion );
        if( motions.size() == 1 && motion.time <= 0 )
        {
            advance( System.currentTimeMillis(), true );
        }
        if( board != null )
        {
            board.wake();
        }
    }

    public void clearMotions()
    {
        motions.clear();
    }

    /**
     * The motion added last, null if none ever was; clearMotions does not reset it.
     */
    public Motion getMotion()
    {
        return lastMotion;
    }

    public void addFade( Fade fade )
    {
        addMotion( fade );
    }

    public boolean isMoving()
    {
        return !motions.isEmpty();
    }

    /**
     * Runs the queued motions up to now, or to their ends with finish. True while one is left.
     */
    boolean advance( long now, boolean finish )
    {
        while( !motions.isEmpty() )
        {
            Motion motion = (Motion)motions.getFirst();
            if( motion.start < 0 )
            {
                motion.start = now;
                motion.fromX = x;
                motion.fromY = y;
                motion.fromAlpha = motionAlpha;
                if( motion.clip != null )
                {
                    clip = motion.clip;
                }
            }
            double progress = finish || motion.time <= 0 ? 1 : Math.min( 1, ( now - motion.start ) / (double)motion.time );
            if( motion.moves )
            {
                x = motion.fromX + ( motion.x - motion.fromX ) * progress;
                y = motion.fromY + ( motion.y - motion.fromY ) * progress;
            }
            motionAlpha = (int)Math.round( motion.fromAlpha + ( motion.alpha - motion.fromAlpha ) * progress );
            if( progress < 1 )
            {
                return true;
            }
            motions.removeFirst();
            if( motion.remove && board != null )
            {
                board.removeItem( this );
            }
        }
        return false;
    }

    void moveTo( double x, double y )
    {
        this.x = x;
        this.y = y;
    }

    /**
     * The item's own alpha, apart from the motion alpha; the two multiply.
     */
    public void setAlpha( int alpha )
    {
        this.alpha = alpha;
        if( board != null )
        {
            board.repaint();
        }
    }

    /**
     * The alpha painted, 0 to 1: the product of the own alpha, the motion alpha and the fade-in
     * along the group chain.
     */
    float getAlphaProduct()
    {
        float product = alpha / 255f * motionAlpha / 255f;
        if( fadeTime > 0 && board != null && board.isAnimated() )
        {
            product *= Math.min( 1f, ( System.currentTimeMillis() - fadeStart ) / (float)fadeTime );
        }
        BoardItem parent = getParent();
        return parent == null ? product : product * parent.getAlphaProduct();
    }

    boolean isFading( long now )
    {
        return fadeTime > 0 && now - fadeStart < fadeTime;
    }

    private BoardItem getParent()
    {
        return group == null || board == null ? null : board.getItem( group );
    }

    /**
     * The item's board position: its position plus its groups' along the chain. A plain item's
     * position is its centre, a group's the origin of its members.
     */
    public Point2D getPosition()
    {
        BoardItem parent = getParent();
        Point2D origin = parent == null ? new Point2D.Double() : parent.getPosition();
        return new Point2D.Double( origin.getX() + x, origin.getY() + y );
    }

    /**
     * The board rectangle the groups' clips leave to this item, null when none clips it.
     */
    Rectangle getClip()
    {
        BoardItem parent = getParent();
        if( parent == null )
        {
            return null;
        }
        Rectangle outer = parent.getClip();
        if( parent.clip == null )
        {
            return outer;
        }
        Point2D origin = parent.getPosition();
        Rectangle own = new Rectangle( parent.clip );
        own.translate( (int)Math.round( origin.getX() ), (int)Math.round( origin.getY() ));
        return outer == null ? own : outer.intersection( own );
    }

    public void setCursor( Cursor cursor )
    {
        this.cursor = cursor;
    }

    public Cursor getCursor()
    {
        return cursor;
    }

    public void setPressedCursor( Cursor cursor )
    {
        pressedCursor = cursor;
    }

    public Cursor getPressedCursor()
    {
        return pressedCursor;
    }

    public void setActionCommand( Object command )
    {
        this.command = command;
    }

    Object getActionCommand()
    {
        return command;
    }

    /**
     * Sets the item's mouse handler: any listener, which the board gives whichever of the mouse,
     * motion and wheel events it listens to. Null leaves the handler as it was.
     */
    public void addMouseHandler( EventListener handler )
    {
        if( handler != null )
        {
            this.handler = handler;
        }
    }

    EventListener getHandler()
    {
        return handler;
    }

    public void collectImages( Set images )
    {
    }

    /**
     * Whether the release that fired the last action was a popup trigger.
     */
    public boolean isRightClick()
    {
        return rightClick;
    }

    void setRightClick( boolean rightClick )
    {
        this.rightClick = rightClick;
    }

    /**
     * Items draw no border of their own.
     */
    public void setBordered( boolean bordered )
    {
    }

    public void setText( String text )
    {
    }

    // Hooks for the kinds of items.

    /** The item's rectangle on the board: width x height around its board position. */
    public Rectangle getBounds()
    {
        Point2D position = getPosition();
        int w = getWidth();
        int h = getHeight();
        return new Rectangle( (int)Math.round( position.getX() - w / 2.0 ), (int)Math.round( position.getY() - h / 2.0 ), w, h );
    }

    /** The rectangle that is hit; the bounds unless a kind says otherwise. */
    protected Rectangle getHitBounds()
    {
        return getBounds();
    }

    /** Paints the item in r (its bounds); g already carries the item's alpha and its groups' clip. */
    protected void paintItem( Graphics2D g, Rectangle r )
    {
    }

    /** Called on every paint for each live item, with whether it is shown (alpha and clip). */
    protected void beforePaint( boolean shown )
    {
    }

    /** The board keeps repainting while any live item returns true (time-based looks). */
    protected boolean isAnimating()
    {
        return false;
    }

    /** The layer the item paints in now; its constructor's layer by default. */
    protected int getPaintLayer()
    {
        return layer;
    }

    protected boolean isHovered()
    {
        return board != null && board.getHoverItem() == this;
    }

    /** When the pointer entered it, in System.currentTimeMillis(); 0 when not hovered. */
    protected long getHoverStart()
    {
        return isHovered() ? hoverStart : 0;
    }

    protected boolean isPressed()
    {
        return board != null && board.getPressedItem() == this;
    }

    /** True when the item has an action command or a mouse handler. */
    protected boolean isInteractive()
    {
        return command != null || handler != null;
    }

    /** The board the item was added to, null before. */
    protected Board getBoard()
    {
        return board;
    }

    /** Called when the item becomes live on a board, and when it is removed from it. */
    protected void onAdded()
    {
    }

    protected void onRemoved()
    {
    }

    /** Starts the board's repaint timer, for kinds whose look changes with time. */
    protected void wake()
    {
        if( board != null )
        {
            board.wake();
        }
    }
}
