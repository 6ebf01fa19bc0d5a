package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/**
 * One line of text. Setting the text shows it, then fades it out and in (shown for the display
 * time, out and in over the fade time) repeat times; then it stays shown.
 */
public class Ticker extends BoardItem
{
    private static final FontRenderContext FRC = new FontRenderContext( null, false, false );

    private final Font font;
    private final Color colour;
    private String text;
    private float ascent;
    private int displayTime;
    private int fadeTime;
    private int repeat;
    private long startedAt;

    public Ticker( String name, int layer, String text, Object font, int fontSize, int style, Color colour, Color background, int p8, int p9 )
    {
        super( layer, name );
        this.font = TextView.font( false, false, fontSize );
        this.colour = colour;
        measure( text );
    }

    /**
     * The ticker shows one line, so there is no spacing to keep.
     */
    public void setSpacing( int spacing )
    {
    }

    public void setDisplayTime( int displayTime )
    {
        this.displayTime = displayTime;
    }

    public void setFadeTime( int fadeTime )
    {
        this.fadeTime = fadeTime;
    }

    public void setRepeat( int repeat )
    {
        this.repeat = repeat;
    }

    /** Shows the text and starts its fade cycles. */
    public void setText( String text )
    {
        measure( text );
        startedAt = System.currentTimeMillis();
        wake();
    }

    protected boolean isAnimating()
    {
        return startedAt != 0 && fadeTime > 0 && System.currentTimeMillis() - startedAt < repeat * ( displayTime + 2L * fadeTime );
    }

    protected void paintItem( Graphics2D g, Rectangle r )
    {
        float alpha = 1;
        if( isAnimating() )
        {
            // The time since this cycle's display ended: fading out, then in.
            long t = ( System.currentTimeMillis() - startedAt ) % ( displayTime + 2L * fadeTime ) - displayTime;
            alpha = t < 0 ? 1 : t < fadeTime ? 1 - t / (float)fadeTime : ( t - fadeTime ) / (float)fadeTime;
        }
        Graphics2D g2 = ItemTile.withAlpha( g, alpha );
        g2.setFont( font );
        g2.setColor( colour );
        g2.drawString( text, r.x, r.y + ascent );
        g2.dispose();
    }

    private void measure( String text )
    {
        this.text = text;
        LineMetrics metrics = font.getLineMetrics( text, FRC );
        ascent = metrics.getAscent();
        width = (int)Math.ceil( font.getStringBounds( text, FRC ).getWidth() );
        height = (int)Math.ceil( metrics.getAscent() + metrics.getDescent() );
    }
}
