/*
 * Paints a horizontal bar from three images, held in the order left cap, middle, right cap. Its
 * size is fixed by the constructor, and paintItem stretches the middle to fill whatever space the
 * caps leave.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Set;

/**
 * A bar of three images across its bounds: the left cap, the middle stretched, the right cap.
 */
public class FieldBar extends BoardItem
{
    private final ImageRef[] images;

    public FieldBar( int layer, String name, ImageRef[] images, int w, int h )
    {
        super( layer, name );
        this.images = images;
        this.width = w;
        this.height = h;
    }

    public FieldBar( int layer, String name, ImageRef left, ImageRef middle, ImageRef right, int w, int h )
    {
        this( layer, name, new ImageRef[] { left, middle, right }, w, h );
    }

    public void collectImages( Set set )
    {
        ItemTile.addImages( set, images );
    }

    protected void paintItem( Graphics2D g, Rectangle r )
    {
        Image left = images[ 0 ].getImage();
        Image right = images[ 2 ].getImage();
        int leftWidth = left.getWidth( null );
        int rightWidth = right.getWidth( null );
        // The middle goes first so the caps paint over it, and its width is clamped at 0. With r
        // 100 wide and 16-pixel caps, it spans 68 from x + 16.
        g.drawImage( images[ 1 ].getImage(), r.x + leftWidth, r.y, Math.max( 0, r.width - leftWidth - rightWidth ), r.height, null );
        g.drawImage( left, r.x, r.y, leftWidth, r.height, null );
        g.drawImage( right, r.x + r.width - rightWidth, r.y, rightWidth, r.height, null );
    }
}
