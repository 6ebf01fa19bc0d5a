package unnamed;

import java.awt.Color;

/**
 * A plain style value: an image name, an edge mask (bit 1 top, 2 right, 4 bottom, 8 left; 511
 * all), a fill name, or just a name. Its foreground is black.
 */
public class Style
{
    private String name;
    private String image;
    private int mask;
    private String fill;
    private Color foreground = Color.BLACK;

    public static Style of( String image, int mask, String fill )
    {
        Style style = new Style();
        style.image = image;
        style.mask = mask;
        style.fill = fill;
        return style;
    }

    public static Style named( String name )
    {
        Style style = new Style();
        style.name = name;
        return style;
    }

    public Color getForeground()
    {
        return foreground;
    }

    public int getMask()
    {
        return mask;
    }

    public String getImage()
    {
        return image;
    }
}
