package unnamed;

/**
 * A motion that changes the alpha only.
 */
public class Fade extends Motion
{
    public Fade( int time, int alpha, boolean remove )
    {
        super( time, 0, 0, alpha, remove );
        moves = false;
    }
}
