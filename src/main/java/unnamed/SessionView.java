package unnamed;

/** What the store and the shell call on the views. */
public interface SessionView
{
    /** The store has been (re)loaded. */
    void refreshState();

    /** The entries of this session have changed; null for any session. */
    void onDataChanged( String key );

    /** Delivers the results of a search, as markup. */
    void onRenamed( String query, String results );

    /** Shows this session. */
    void showSession( String key );
}
