package unnamed;

/** A request to open a path, with the flags it was made with. */
public class LoadEvent
{
    private final String path;
    private final boolean showInterface;
    private final boolean homePage;
    private final boolean allowCache;

    public LoadEvent( String path, boolean showInterface, boolean homePage, boolean allowCache )
    {
        this.path = path;
        this.showInterface = showInterface;
        this.homePage = homePage;
        this.allowCache = allowCache;
    }

    public String toString()
    {
        return "load " + path + " (interface " + showInterface + ", home " + homePage + ", cache " + allowCache + ")";
    }
}
