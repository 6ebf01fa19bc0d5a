package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JScrollBar;

/**
 * A list of TextElements parsed from markup, wrapped to the view's width and painted scrolled by
 * its vertical scroll bar. Fonts are measured without a screen.
 */
public class TextView
{
    private static final FontRenderContext FRC = new FontRenderContext( null, false, false );

    public WheelScroller scroller;
    public BoardRenderer renderer;

    private final JScrollBar bar;
    private final List elements = new ArrayList();
    private final List fragments = new ArrayList();
    private Font font = font( false, false, 12 );
    private Color textColor;
    private boolean dirty;
    private int viewWidth;
    private int viewHeight;
    private int lineHeight;
    private float ascent;
    private int contentHeight;

    /** A piece of an element placed on a line. */
    private static class Fragment
    {
        TextElement element;
        String text;
        int x;
        int line;
    }

    public TextView()
    {
        bar = new JScrollBar( JScrollBar.VERTICAL );
        bar.setMinimum( 0 );
        scroller = new WheelScroller( bar, null );
        renderer = new BoardRenderer();
    }

    // The view is read-only, has no caret, opens no window of its own and scrolls only by its bar.

    public void setOwner( Frame owner )
    {
    }

    public void setEditable( boolean editable )
    {
    }

    public void setCaretVisible( boolean caretVisible )
    {
    }

    public void setAutoScroll( boolean autoScroll )
    {
    }

    public void setTextColor( Color textColor )
    {
        this.textColor = textColor;
    }

    /** The width the text wraps to (0: no wrapping) and the visible height. */
    public void setViewSize( int width, int height )
    {
        dirty |= viewWidth != width || viewHeight != height;
        viewWidth = width;
        viewHeight = height;
    }

    public int getContentHeight()
    {
        return contentHeight;
    }

    public void clear()
    {
        elements.clear();
        bar.setValue( 0 );
        dirty = true;
    }

    public void append( String markup, boolean p1, boolean p2 )
    {
        elements.addAll( Markup.parse( markup ));
        dirty = true;
    }

    /** Inserts at the caret, which is the end. */
    public void insertMarkup( String markup )
    {
        append( markup, false, false );
    }

    /** The i-th element, null past the end. */
    public TextElement getElement( int i )
    {
        return i < elements.size() ? (TextElement)elements.get( i ) : null;
    }

    /** The plain text of the elements, a line break as "\n". */
    public String getText()
    {
        StringBuilder text = new StringBuilder();
        for( Iterator iterator = elements.iterator(); iterator.hasNext(); )
        {
            text.append( ((TextElement)iterator.next()).getText() );
        }
        return text.toString();
    }

    /**
     * Wraps the words to the view's width (a word longer than a line is broken) and sets the
     * content height and the bar. Changes to the text or the size lay the view out when it next
     * paints, so the height's property change reaches its listeners after their own updates.
     */
    public void updateLayout( boolean force, boolean debug )
    {
        dirty = false;
        LineMetrics metrics = font.getLineMetrics( "Xg", FRC );
        lineHeight = (int)Math.ceil( metrics.getHeight() );
        ascent = metrics.getAscent();

        fragments.clear();
        int x = 0;
        int line = 0;
        for( Iterator iterator = elements.iterator(); iterator.hasNext(); )
        {
            TextElement element = (TextElement)iterator.next();
            String text = element.getText();
            if( text.equals( "\n" ))
            {
                x = 0;
                line ++;
                continue;
            }
            int start = 0;
            while( start < text.length() )
            {
                // The next token: a run of spaces or a word
                boolean space = Character.isWhitespace( text.charAt( start ));
                int end = start;
                while( end < text.length() && Character.isWhitespace( text.charAt( end )) == space )
                {
                    end ++;
                }
                String token = text.substring( start, end );
                start = end;
                int width = width( token, font );
                if( viewWidth > 0 && x + width > viewWidth && x > 0 )
                {
                    x = 0;
                    line ++;
                    if( space )
                    {
                        continue;
                    }
                }
                // A word longer than a line is broken
                while( viewWidth > 0 && width > viewWidth )
                {
                    int cut = 1;
                    while( cut < token.length() && width( token.substring( 0, cut + 1 ), font ) <= viewWidth )
                    {
                        cut ++;
                    }
                    place( element, token.substring( 0, cut ), 0, line ++ );
                    token = token.substring( cut );
                    width = width( token, font );
                }
                place( element, token, x, line );
                x += width;
            }
        }

        int oldHeight = contentHeight;
        contentHeight = elements.isEmpty() ? 0 : ( line + 1 ) * lineHeight;
        int extent = Math.min( viewHeight, contentHeight );
        int value = Math.max( 0, Math.min( bar.getValue(), contentHeight - extent ));
        bar.setValues( value, extent, 0, contentHeight );
        if( oldHeight != contentHeight )
        {
            bar.firePropertyChange( _b.a( -4606 ), oldHeight, contentHeight );
        }
    }

    private void place( TextElement element, String text, int x, int line )
    {
        Fragment fragment = new Fragment();
        fragment.element = element;
        fragment.text = text;
        fragment.x = x;
        fragment.line = line;
        fragments.add( fragment );
    }

    /**
     * Paints the visible part with its top-left at (x, y), clipped to the view size and scrolled
     * up by the bar's value.
     */
    public void paint( Graphics2D g, int x, int y )
    {
        if( dirty )
        {
            updateLayout( true, false );
        }
        Graphics2D g2 = (Graphics2D)g.create();
        g2.clipRect( x, y, viewWidth, viewHeight );
        g2.setFont( font );
        Color[] palette = renderer.getPalette();
        int top = y - bar.getValue();
        for( Iterator iterator = fragments.iterator(); iterator.hasNext(); )
        {
            Fragment fragment = (Fragment)iterator.next();
            int lineTop = top + fragment.line * lineHeight;
            if( lineTop + lineHeight < y || lineTop > y + viewHeight )
            {
                continue;
            }
            Color color = fragment.element.getColor();
            if( color == null )
            {
                color = fragment.element.getHref() != null ? palette[ 1 ]
                        : textColor != null ? textColor : palette[ 0 ];
            }
            g2.setColor( color );
            g2.drawString( fragment.text, x + fragment.x, lineTop + ascent );
        }
        g2.dispose();
    }

    /** The text when it fits the width, else the longest prefix that fits with the ellipsis. */
    public static String truncate( String text, int width, Font font, String ellipsis )
    {
        if( width( text, font ) <= width )
        {
            return text;
        }
        for( int i = text.length() - 1; i > 0; i -- )
        {
            String cut = text.substring( 0, i ) + ellipsis;
            if( width( cut, font ) <= width )
            {
                return cut;
            }
        }
        return ellipsis;
    }

    public static Font font( boolean bold, boolean italic, int size )
    {
        return new Font( Font.DIALOG, ( bold ? Font.BOLD : 0 ) | ( italic ? Font.ITALIC : 0 ), size );
    }

    private static int width( String text, Font font )
    {
        return (int)Math.ceil( font.getStringBounds( text, FRC ).getWidth() );
    }
}
