package unnamed;

import java.awt.Color;

/**
 * The colours a board or a text view paints with: text, link.
 */
public class BoardRenderer
{
    private Color[] palette = { Color.BLACK, new Color( 0, 0, 200 ) };

    public BoardRenderer()
    {
    }

    public void setPalette( Color[] palette )
    {
        this.palette = palette;
    }

    public Color[] getPalette()
    {
        return palette;
    }
}
