/*
 * Paints an image, swapped for its hover image while hovered, centred in the rectangle it is
 * given. getWidth and getHeight take the plain image's size unless a positive hit size overrides
 * it, so the hit area can be larger than the art.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Set;

/**
 * An image (its hover image while hovered) centred in its bounds. Its size is the image's (0
 * without one) unless a hit width or height is set.
 */
public class ImageButton extends BoardItem
{
    private ImageRef image;
    private ImageRef hoverImage;
    private int hitWidth;
    private int hitHeight;

    public ImageButton( int layer, String name, ImageRef image, ImageRef hoverImage, ImageRef pressedImage, String command )
    {
        super( layer, name );
        this.image = image;
        this.hoverImage = hoverImage;
        setActionCommand( command );
    }

    public ImageButton( int layer, ImageRef image, ImageRef hoverImage, ImageRef pressedImage, String command )
    {
        this( layer, null, image, hoverImage, pressedImage, command );
    }

    public void setHitWidth( int hitWidth )
    {
        this.hitWidth = hitWidth;
    }

    public void setHitHeight( int hitHeight )
    {
        this.hitHeight = hitHeight;
    }

    public void setImage( ImageRef image )
    {
        this.image = image;
    }

    public void setHoverImage( ImageRef hoverImage )
    {
        this.hoverImage = hoverImage;
    }

    public int getWidth()
    {
        // A hit width of 0 or less falls back to the image's width; with neither set, the width is
        // 0.
        return hitWidth > 0 ? hitWidth : image == null ? 0 : image.getImage().getWidth( null );
    }

    public int getHeight()
    {
        return hitHeight > 0 ? hitHeight : image == null ? 0 : image.getImage().getHeight( null );
    }

    public void collectImages( Set images )
    {
        ItemTile.addImages( images, new ImageRef[] { image, hoverImage } );
    }

    protected void paintItem( Graphics2D g, Rectangle r )
    {
        // Falls back to the plain image when no hover image is set; with neither image, nothing is
        // drawn.
        ImageRef shown = isHovered() && hoverImage != null ? hoverImage : image;
        if( shown != null )
        {
            Image img = shown.getImage();
            // Centring uses the shown image's own size, so a 16-pixel image in a 40-wide hit area
            // lands at r.x + 12.
            g.drawImage( img, r.x + ( r.width - img.getWidth( null )) / 2, r.y + ( r.height - img.getHeight( null )) / 2, null );
        }
    }
}
