package unnamed;

/**
 * Stand-in for the program's hidden string table, which is not part of the source. Each key
 * gives a token of its own, the one character (char)key, and no text of the original. Only the
 * few facts that callers rely on are kept: the session tab prefix is four characters long, the
 * pinned session's tab is that prefix plus the session's name, and the toolbar commands are the
 * toolbar prefix plus each button's state.
 */
public class _b
{
    public static String a( int key )
    {
        switch( key )
        {
            case -6263:
                return String.valueOf( new char[] { (char)key, (char)key, (char)key, (char)key } );
            case -5766:
                return a( -6263 ) + a( -6986 );
            case -5523:
                return a( -4544 ) + a( -4573 );
            case -5489:
                return a( -4544 ) + a( -4564 );
            case -5456:
                return a( -4544 ) + a( -4554 );
            default:
                return String.valueOf( (char)key );
        }
    }
}
