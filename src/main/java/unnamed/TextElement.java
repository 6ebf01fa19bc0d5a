package unnamed;

import java.awt.Color;

/**
 * One run of text of a TextView: plain text, a link's text (with its href) or a line break ("\n").
 */
public class TextElement
{
    private final String text;
    private final String href;
    private Style style;
    private Style hoverStyle;
    private Color color;

    public TextElement( String text, String href )
    {
        this.text = text;
        this.href = href;
    }

    public String getText()
    {
        return text;
    }

    /** The link target, null outside links. */
    public String getHref()
    {
        return href;
    }

    /** Keeps the style; the element is painted in the given colour from now on. */
    public void setStyle( Style style, Color color, Style hoverStyle )
    {
        this.style = style;
        this.color = color;
        this.hoverStyle = hoverStyle;
    }

    /** The colour given by setStyle, null if none. */
    Color getColor()
    {
        return color;
    }
}
