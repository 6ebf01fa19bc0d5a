package unnamed;

import java.awt.Rectangle;

/**
 * A move of a board item to a position relative to its group and to a motion alpha, over a time
 * in milliseconds. It runs from wherever the item is when it starts.
 */
public class Motion
{
    public int alpha;

    final int time;
    final int x;
    final int y;
    final boolean remove;
    final Rectangle clip;
    boolean moves = true;

    // Where the item was when the motion started; start is -1 until then.
    long start = -1;
    double fromX;
    double fromY;
    int fromAlpha;

    public Motion( int x, int y )
    {
        this( 0, x, y, 255 );
    }

    public Motion( int time, int x, int y )
    {
        this( time, x, y, 255 );
    }

    public Motion( int time, int x, int y, int alpha )
    {
        this( time, x, y, alpha, false, null );
    }

    /**
     * With remove the item leaves the board when the motion ends.
     */
    public Motion( int time, int x, int y, int alpha, boolean remove )
    {
        this( time, x, y, alpha, remove, null );
    }

    /**
     * Sets a group's origin and the rectangle, relative to it, outside which its members are
     * neither painted nor hit.
     */
    public Motion( int x, int y, Rectangle clip )
    {
        this( 0, x, y, 255, false, clip );
    }

    private Motion( int time, int x, int y, int alpha, boolean remove, Rectangle clip )
    {
        this.time = time;
        this.x = x;
        this.y = y;
        this.alpha = alpha;
        this.remove = remove;
        this.clip = clip;
    }
}
