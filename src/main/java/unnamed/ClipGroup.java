package unnamed;

/**
 * A group of board items: its position is their origin, and its clip, when a motion set one,
 * bounds where they are painted and hit. It paints nothing itself.
 */
public class ClipGroup extends BoardItem
{
    public ClipGroup( int layer, String name )
    {
        super( layer, name );
    }
}
