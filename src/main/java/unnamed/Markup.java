/*
 * Converts between plain text and a small link markup. escape turns the four special characters
 * into entities, and parse splits markup into TextElement runs plus line-break elements, each run
 * carrying the link target in force when it was read. Text is gathered until a link tag, a closing
 * tag or a break, then flushed with its entities undone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The plainest markup links need: <a href="...">text</a>, <br>, a "\n" as a line break, and the
 * entities &amp; &lt; &gt; &quot;. Anything else is text.
 */
public class Markup
{
    private static final String[] ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;" };
    private static final String CHARS = "&<>\"";

    public static String escape( String text )
    {
        StringBuilder out = new StringBuilder();
        for( int i = 0; i < text.length(); i ++ )
        {
            // Each special character's position in CHARS matches its entity's position in
            // ENTITIES, so escape("a<b") gives "a&lt;b".
            int index = CHARS.indexOf( text.charAt( i ));
            if( index >= 0 )
            {
                out.append( ENTITIES[ index ] );
            }
            else
            {
                out.append( text.charAt( i ));
            }
        }
        return out.toString();
    }

    /** Parses markup into TextElements: text runs, link runs and line breaks. */
    static List parse( String markup )
    {
        List elements = new ArrayList();
        StringBuilder text = new StringBuilder();
        String href = null;
        int i = 0;
        while( i < markup.length() )
        {
            char c = markup.charAt( i );
            int end = c == '\n' ? i : c == '<' ? markup.indexOf( '>', i ) : -1;
            // A newline counts as a br tag. A '<' with no later '>' gives an empty tag, so it
            // stays text.
            String tag = c == '\n' ? "br" : end > 0 ? markup.substring( i + 1, end ).trim() : "";
            int start = tag.indexOf( "href=\"" );
            int close = start > 0 ? tag.indexOf( '"', start + 6 ) : -1;
            // A link needs the tag to start with "a " and to have a closing quote after href=";
            // any other tag, such as <b>, is kept as text.
            boolean link = tag.startsWith( "a " ) && close > 0;
            boolean br = tag.equals( "br" );
            if( link || br || tag.equals( "/a" ))
            {
                flush( elements, text, href );
                if( br )
                {
                    elements.add( new TextElement( "\n", null ));
                }
                else
                {
                    // For x<a href="p?a=1&amp;b">y</a> this yields "x" with no link, then "y"
                    // linking to p?a=1&b; the closing tag resets the target to null.
                    href = link ? unescape( tag.substring( start + 6, close )) : null;
                }
                i = end + 1;
                continue;
            }
            text.append( c );
            i ++;
        }
        flush( elements, text, href );
        return elements;
    }

    private static void flush( List elements, StringBuilder text, String href )
    {
        if( text.length() > 0 )
        {
            elements.add( new TextElement( unescape( text.toString() ), href ));
            text.setLength( 0 );
        }
    }

    private static String unescape( String text )
    {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while( i < text.length() )
        {
            int index = -1;
            // Only an '&' starts the entity check; an '&' that matches no entity is copied as is.
            for( int e = 0; e < ENTITIES.length && text.charAt( i ) == '&'; e ++ )
            {
                if( text.startsWith( ENTITIES[ e ], i ))
                {
                    index = e;
                }
            }
            if( index >= 0 )
            {
                out.append( CHARS.charAt( index ));
                i += ENTITIES[ index ].length();
            }
            else
            {
                out.append( text.charAt( i ++ ));
            }
        }
        return out.toString();
    }
}
