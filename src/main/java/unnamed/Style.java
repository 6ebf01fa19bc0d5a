package unnamed;

import java.awt.Color;

/**
 * A plain style value. Its image, fill and name are hidden strings that name the program's art,
 * so only its edge mask (bit 1 top, 2 right, 4 bottom, 8 left; 511 all) is drawn; its foreground
 * is black.
 */
public class Style
{
    private int mask;

    public static Style of( String image, int mask, String fill )
    {
        Style style = new Style();
        style.mask = mask;
        return style;
    }

    public static Style named( String name )
    {
        return new Style();
    }

    public Color getForeground()
    {
        return Color.BLACK;
    }

    public int getMask()
    {
        return mask;
    }
}
