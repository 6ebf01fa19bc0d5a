/*
 * Paints a button whose background image stretches over its bounds, with its label centred on top.
 * The width comes from the label's measured width, and the height is given. LabelButton.init must
 * run before the first constructor, which loads both images through the shared context.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.util.Set;

/**
 * A background image (its hover image while hovered) stretched to its bounds, a label centred on it.
 */
public class LabelButton extends BoardItem
{
    private static AppContext context;

    private final ImageRef image;
    private final ImageRef hoverImage;
    private final String label;
    private final Font font;
    private final Color textColour;

    /** Keeps the context the buttons load their images from. */
    public static void init( AppContext appContext )
    {
        context = appContext;
    }

    public LabelButton( int layer, String name, String image, String hoverImage, int height, int padding, String label, int fontSize, Color textColour, Color shadowColour, String command )
    {
        super( layer, name );
        this.image = context.getImage( image );
        this.hoverImage = context.getImage( hoverImage );
        this.label = label;
        this.font = TextView.font( false, false, fontSize );
        this.textColour = textColour;
        FontRenderContext frc = new FontRenderContext( null, false, false );
        // The label width is rounded up, then padding is added on both sides plus 8 more: a
        // 41.3-wide label with padding 6 gives 42 + 12 + 8 = 62.
        this.width = (int)Math.ceil( font.getStringBounds( label, frc ).getWidth() ) + 2 * padding + 8;
        this.height = height;
        setActionCommand( command );
    }

    public void collectImages( Set images )
    {
        ItemTile.addImages( images, new ImageRef[] { image, hoverImage } );
    }

    protected void paintItem( Graphics2D g, Rectangle r )
    {
        g.drawImage(( isHovered() ? hoverImage : image ).getImage(), r.x, r.y, r.width, r.height, null );
        g.setFont( font );
        FontMetrics metrics = g.getFontMetrics();
        int x = r.x + ( r.width - metrics.stringWidth( label )) / 2;
        // Places the baseline so the font's line height is centred vertically: with height 24,
        // line height 15 and ascent 12, it sits at r.y + 16.
        int y = r.y + ( r.height - metrics.getHeight() ) / 2 + metrics.getAscent();
        g.setColor( textColour );
        g.drawString( label, x, y );
    }
}
