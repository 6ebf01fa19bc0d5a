package unnamed;

/**
 * One record of a session: an entry line of the data file, or a header made from a group line
 * (a header has a text, other entries have none).
 */
public class Entry
{
    public String name;
    public String title;
    public String label = "";
    public String path;
    public String group;
    public byte height;
    public boolean pinned;

    String icons = "";
    String tags = "";
    String text;
    String session;
    long size;

    Entry( String name, String title, String group, String text, long height )
    {
        this.name = name;
        this.title = title;
        this.group = group;
        this.text = text;
        this.height = (byte)height;
    }

    public String[] getTags()
    {
        return split( tags );
    }

    public String[] getIcons()
    {
        return split( icons );
    }

    /** The header's text; null for other entries. */
    public String getText()
    {
        return text;
    }

    public long getByteSize()
    {
        return size;
    }

    private static String[] split( String list )
    {
        return list.isEmpty() ? new String[ 0 ] : list.split( "," );
    }
}
