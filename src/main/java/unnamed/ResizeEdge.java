package unnamed;

/**
 * An invisible strip that is hit: it paints nothing and sends its command.
 */
public class ResizeEdge extends BoardItem
{
    public ResizeEdge( int layer, String name, ImageRef image, ImageRef hoverImage, boolean p4, String command )
    {
        super( layer, name );
        setActionCommand( command );
    }
}
