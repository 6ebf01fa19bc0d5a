/*
 * Paints a translucent rounded tab, tinted by a colour. Two icons sit at the left, a third at the
 * right edge, and the label follows the left icons. One look index (0 normal, 1 hover, 2 selected
 * or pressed) chooses both the icon row and the tint's opacity. The scale applies to all icons and
 * is read at each paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Set;

/**
 * A tinted tab with three icons (normal, hover or selected look) and its label. Its command is its
 * name; a click never flips the selection (the caller sets it).
 */
public class SessionTab extends BoardItem
{
    private final String label;
    private final Font font;
    private final Color labelColour;
    /**
     * Rows are indexed by look (normal, hover, selected). paintItem reads entries 0 to 2 of a row,
     * so each row needs at least three icons.
     */
    private final ImageRef[][] looks;
    private boolean selected;
    private boolean toggle;
    private double scale = 1;
    private Color tint;

    public SessionTab( int layer, String name, String label, int height, int fontSize, boolean selected, int width, Color tint, Color labelColour, ImageRef[] icons, ImageRef[] hoverIcons, ImageRef[] selectedIcons, String key )
    {
        super( layer, name );
        this.label = label;
        this.height = height;
        this.width = width;
        this.font = TextView.font( false, false, fontSize );
        this.selected = selected;
        this.tint = tint;
        this.labelColour = labelColour == null ? Color.BLACK : labelColour;
        this.looks = new ImageRef[][] { icons, hoverIcons, selectedIcons };
        setActionCommand( name );
    }

    public void setHoverCursor( Cursor cursor )
    {
        setCursor( cursor );
    }

    /** With toggle on, the tab keeps its selected look while selected. */
    public void setToggle( boolean toggle )
    {
        this.toggle = toggle;
    }

    public void setSelected( boolean selected )
    {
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setScale( double scale )
    {
        this.scale = scale;
    }

    public void setTint( Color tint )
    {
        this.tint = tint;
    }

    public void collectImages( Set images )
    {
        for( int i = 0; i < looks.length; i ++ )
        {
            ItemTile.addImages( images, looks[ i ] );
        }
    }

    protected void paintItem( Graphics2D g, Rectangle r )
    {
        // && binds tighter than ||, so pressing always gives look 2; being selected gives it only
        // with toggle on. For example, toggle off, selected and hovered gives 1.
        int look = toggle && selected || isPressed() ? 2 : isHovered() ? 1 : 0;
        g.clipRect( r.x, r.y, r.width, r.height );
        // Alpha is 60, 115 or 170 for looks 0, 1 and 2.
        g.setColor( new Color( tint.getRed(), tint.getGreen(), tint.getBlue(), 60 + 55 * look ));
        // Extending the fill 8 px below the clip hides the bottom rounded corners, so only the top
        // corners show round.
        g.fillRoundRect( r.x, r.y, r.width - 1, r.height + 8, 8, 8 );

        ImageRef[] icons = looks[ look ];
        int x = r.x + drawIcon( g, icons[ 0 ], r.x, r );
        x += drawIcon( g, icons[ 1 ], x, r );
        Image right = icons[ 2 ].getImage();
        // Placed so the scaled right icon ends at the tab's right edge.
        drawIcon( g, icons[ 2 ], r.x + r.width - (int)( right.getWidth( null ) * scale ), r );

        g.setFont( font );
        g.setColor( labelColour );
        FontMetrics metrics = g.getFontMetrics();
        // The baseline centres the font's line height in the tab, 2 px after the left icons.
        g.drawString( label, x + 2, r.y + ( r.height - metrics.getHeight() ) / 2 + metrics.getAscent() );
    }

    /** Draws the icon scaled and vertically centred at x; returns its width. */
    private int drawIcon( Graphics2D g, ImageRef icon, int x, Rectangle r )
    {
        Image image = icon.getImage();
        // The cast truncates; a 15 px icon at scale 1.5 draws 22 px wide.
        int w = (int)( image.getWidth( null ) * scale );
        int h = (int)( image.getHeight( null ) * scale );
        g.drawImage( image, x, r.y + ( r.height - h ) / 2, w, h, null );
        return w;
    }
}
