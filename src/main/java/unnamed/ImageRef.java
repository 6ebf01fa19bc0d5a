package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * A named image of the program's art. The art itself is not part of the source, so every name
 * holds the same blank placeholder: a light 16 x 16 box with a thin outline.
 */
public class ImageRef
{
    private static Image placeholder;

    private final String path;

    public ImageRef( String path )
    {
        this.path = path;
    }

    public int getFrameCount()
    {
        return 1;
    }

    public int getHeight( ImageObserver observer )
    {
        return getImage().getHeight( observer );
    }

    public String getPath()
    {
        return path;
    }

    public boolean hasTag( String tag )
    {
        return false;
    }

    /**
     * The image file's bytes; null, as no file stands behind a placeholder.
     */
    public byte[] getData()
    {
        return null;
    }

    public synchronized Image getImage()
    {
        if( placeholder == null )
        {
            BufferedImage image = new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB );
            Graphics2D g = image.createGraphics();
            g.setColor( new Color( 235, 235, 240 ));
            g.fillRect( 0, 0, 16, 16 );
            g.setColor( Color.GRAY );
            g.drawRect( 0, 0, 15, 15 );
            g.dispose();
            placeholder = image;
        }
        return placeholder;
    }
}
