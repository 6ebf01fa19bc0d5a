package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A vertical gradient, or a plain opaque fill when made from a style (its fill is a hidden
 * name); a 1 px line on the edges its border style's mask selects.
 */
public class ShadePanel extends BoardItem
{
    private final Color topColour;
    private final Color bottomColour;
    private Style borderStyle;

    public ShadePanel( int layer, String name, int w, int h, Color topColour, Color bottomColour )
    {
        super( layer, name );
        this.width = w;
        this.height = h;
        this.topColour = topColour;
        this.bottomColour = bottomColour;
    }

    public ShadePanel( int layer, String name, int w, int h, Style style )
    {
        this( layer, name, w, h, new Color( 40, 50, 90 ), new Color( 40, 50, 90 ));
    }

    public void setBorderStyle( Style borderStyle )
    {
        this.borderStyle = borderStyle;
    }

    protected void paintItem( Graphics2D g, Rectangle r )
    {
        g.setPaint( new GradientPaint( 0, r.y, topColour, 0, r.y + r.height, bottomColour ));
        g.fillRect( r.x, r.y, r.width, r.height );
        if( borderStyle != null )
        {
            // Top, right, bottom and left: the edges' end points, for mask bits 1, 2, 4 and 8.
            int right = r.x + r.width - 1;
            int bottom = r.y + r.height - 1;
            int[] edges = { r.x, r.y, right, r.y, right, r.y, right, bottom, r.x, bottom, right, bottom, r.x, r.y, r.x, bottom };
            g.setColor( borderStyle.getForeground() );
            for( int i = 0; i < 4; i ++ )
            {
                if( ( borderStyle.getMask() & 1 << i ) != 0 )
                {
                    g.drawLine( edges[ 4 * i ], edges[ 4 * i + 1 ], edges[ 4 * i + 2 ], edges[ 4 * i + 3 ] );
                }
            }
        }
    }
}
