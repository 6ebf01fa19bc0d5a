package unnamed;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Set;

/**
 * A tile of its icon images (prefix + icon name) side by side. Its placeholder shows until its
 * icons fade in; hovered longer than its hover delay, it paints on its hover layer.
 */
public class ItemTile extends BoardItem
{
    private final String imagePrefix;
    private final String[] icons;
    private final String[] tags;
    private final ImageRef[] images;
    private ImageRef placeholder;
    private Rectangle hitArea;
    private int hoverLayer;
    private long loadDuration;
    private long fadeInDelay;
    private long hoverDelay;
    private long addedAt;

    public ItemTile( int layer, String name, String imagePrefix, String[] icons, String[] tags, AppContext context )
    {
        super( layer, name );
        this.imagePrefix = imagePrefix;
        this.icons = icons;
        this.tags = tags;
        this.hoverLayer = layer;
        images = new ImageRef[ icons.length ];
        for( int i = 0; i < icons.length; i ++ )
        {
            images[ i ] = context.getImage( imagePrefix + icons[ i ] );
        }
    }

    public String getImagePrefix()
    {
        return imagePrefix;
    }

    public String[] getIcons()
    {
        return icons;
    }

    public String[] getTags()
    {
        return tags;
    }

    public void setLoadDuration( long loadDuration )
    {
        this.loadDuration = loadDuration;
    }

    /** The hit area's width x height, around the tile's centre. */
    public void setHitArea( Rectangle hitArea )
    {
        this.hitArea = hitArea;
    }

    public void setHoverLayer( int hoverLayer )
    {
        this.hoverLayer = hoverLayer;
    }

    public void setPlaceholder( ImageRef placeholder )
    {
        this.placeholder = placeholder;
    }

    public void setFadeInDelay( long fadeInDelay )
    {
        this.fadeInDelay = fadeInDelay;
    }

    public void setHoverDelay( long hoverDelay )
    {
        this.hoverDelay = hoverDelay;
    }

    /** True when one of its images has more than one frame. */
    public boolean isAnimated()
    {
        for( int i = 0; i < images.length; i ++ )
        {
            if( images[ i ].getFrameCount() > 1 )
            {
                return true;
            }
        }
        return false;
    }

    public void collectImages( Set set )
    {
        addImages( set, images );
        addImages( set, new ImageRef[] { placeholder } );
    }

    protected Rectangle getHitBounds()
    {
        Rectangle r = getBounds();
        return hitArea == null ? r : new Rectangle( r.x + ( r.width - hitArea.width ) / 2,
                r.y + ( r.height - hitArea.height ) / 2, hitArea.width, hitArea.height );
    }

    protected int getPaintLayer()
    {
        return isHovered() && System.currentTimeMillis() - getHoverStart() >= hoverDelay ? hoverLayer : layer;
    }

    protected boolean isAnimating()
    {
        // Hovered but not yet on the hover layer: repaint until the hover delay has passed.
        return loaded() < 1 || isHovered() && getPaintLayer() != hoverLayer;
    }

    protected void onAdded()
    {
        addedAt = System.currentTimeMillis();
        wake();
    }

    protected void paintItem( Graphics2D g, Rectangle r )
    {
        float loaded = images.length == 0 ? 0 : loaded();
        if( loaded < 1 && placeholder != null )
        {
            drawCentred( withAlpha( g, 1 - loaded ), new ImageRef[] { placeholder }, r );
        }
        if( loaded > 0 )
        {
            drawCentred( withAlpha( g, loaded ), images, r );
        }
    }

    /** How far the icons have faded in, 0 to 1 (0 before the tile is added). */
    private float loaded()
    {
        long elapsed = addedAt == 0 ? -1 : System.currentTimeMillis() - addedAt - fadeInDelay;
        return elapsed < 0 ? 0 : elapsed >= loadDuration ? 1 : elapsed / (float)loadDuration;
    }

    /** Draws the images side by side, 2 px apart, centred in r; disposes g. */
    private static void drawCentred( Graphics2D g, ImageRef[] refs, Rectangle r )
    {
        int total = -2;
        for( int i = 0; i < refs.length; i ++ )
        {
            total += refs[ i ].getImage().getWidth( null ) + 2;
        }
        int x = r.x + ( r.width - total ) / 2;
        for( int i = 0; i < refs.length; i ++ )
        {
            Image image = refs[ i ].getImage();
            g.drawImage( image, x, r.y + ( r.height - image.getHeight( null )) / 2, null );
            x += image.getWidth( null ) + 2;
        }
        g.dispose();
    }

    /** Adds the non-null references to the set. */
    static void addImages( Set set, ImageRef[] refs )
    {
        for( int i = 0; i < refs.length; i ++ )
        {
            if( refs[ i ] != null )
            {
                set.add( refs[ i ] );
            }
        }
    }

    /** A copy of g whose alpha is g's times the factor. */
    static Graphics2D withAlpha( Graphics2D g, float factor )
    {
        Graphics2D g2 = (Graphics2D)g.create();
        Composite composite = g2.getComposite();
        float alpha = composite instanceof AlphaComposite ? ((AlphaComposite)composite).getAlpha() : 1f;
        g2.setComposite( AlphaComposite.SrcOver.derive( alpha * factor ));
        return g2;
    }
}
