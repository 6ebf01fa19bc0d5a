package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The sessions and their entries from the data file (see the sample sessions.txt). The pinned
 * session _b.a( -6986 ) is built from the pin list, the only thing written back to the file.
 */
public class SessionStore
{
    public static Entry MISSING_ENTRY = new Entry( "", "", null, null, 0 );
    private static final String PINNED = _b.a( -6986 );

    private final File file;
    private final List views = new ArrayList();
    private List sessions = new ArrayList();
    private Map entries = new HashMap();
    private Map sources = new HashMap();
    private Map settings = new HashMap();
    private List pins = new ArrayList();
    private boolean ready;
    private boolean activity;

    /** Remembers the data file (null: the shipped sample). Not ready until load() has run. */
    public SessionStore( File file )
    {
        this.file = file;
    }

    /** Reads everything again, becomes ready and calls refreshState() on the views. */
    public void load()
    {
        sessions = new ArrayList();
        entries = new HashMap();
        sources = new HashMap();
        settings = new HashMap();
        pins = new ArrayList();
        parse( readLines() );
        markPinned();
        ready = true;
        for( Iterator i = getViews().iterator(); i.hasNext(); )
        {
            ((SessionView)i.next()).refreshState();
        }
    }

    /** Reads the records; comments, blank lines and unknown records match no kind. */
    private void parse( List source )
    {
        String session = null;
        String group = null;
        for( Iterator i = source.iterator(); i.hasNext(); )
        {
            // The tabs added give every record its nine fields, the missing ones empty.
            String[] f = ( i.next() + "\t\t\t\t\t\t\t\t" ).split( "\t", -1 );
            List list = (List)entries.get( session );
            if( f[ 0 ].equals( "session" ))
            {
                session = f[ 1 ];
                group = null;
                sessions.add( session );
                sources.put( session, f[ 2 ] );
                entries.put( session, new ArrayList() );
            }
            else if( f[ 0 ].equals( "set" ))
            {
                settings.put( f[ 1 ], f[ 2 ].trim() );
            }
            else if( f[ 0 ].equals( "pin" ))
            {
                pins.add( f[ 1 ] );
            }
            else if( f[ 0 ].equals( "group" ))
            {
                String kind = f[ 4 ];
                group = kind.equals( "combined" ) ? _b.a( 20226 ) : f[ 1 ];
                String text = kind.equals( "links" ) || kind.equals( "combined" ) ? _b.a( -6210 ) : f[ 2 ];
                list.add( new Entry( _b.a( -7055 ), group, group, text, number( f[ 3 ] )));
            }
            else if( f[ 0 ].equals( "entry" ))
            {
                Entry entry = new Entry( f[ 1 ], f[ 2 ], group, null, number( f[ 5 ] ));
                entry.path = f[ 3 ].isEmpty() ? null : f[ 3 ];
                entry.label = f[ 4 ];
                entry.size = number( f[ 6 ] );
                entry.icons = f[ 7 ];
                entry.tags = f[ 8 ];
                entry.session = session;
                list.add( entry );
            }
        }
    }

    private static long number( String s )
    {
        return s.trim().isEmpty() ? 0 : Long.parseLong( s.trim() );
    }

    private List readLines()
    {
        try( InputStream in = file == null ? SessionStore.class.getResourceAsStream( "/unnamed/sessions.txt" )
                : new FileInputStream( file ))
        {
            return Arrays.asList( new String( in.readAllBytes(), StandardCharsets.UTF_8 ).split( "\r?\n" ));
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /** Writes the file back as it is now, its pin lines replaced by the pin list (not the sample). */
    private void save()
    {
        if( file == null )
        {
            return;
        }
        List out = new ArrayList( readLines() );
        int at = out.size();
        for( int i = out.size() - 1; i >= 0; i -- )
        {
            if( ((String)out.get( i )).startsWith( "pin\t" ))
            {
                out.remove( i );
                at = i;
            }
        }
        for( int i = pins.size() - 1; i >= 0; i -- )
        {
            out.add( at, "pin\t" + pins.get( i ));
        }
        try
        {
            Files.write( file.toPath(), out, StandardCharsets.UTF_8 );
        }
        catch( IOException e )
        {
            Env.log( "could not write " + file + ": " + e );
        }
    }

    /** The entries (no headers) of the file's sessions, in order. */
    private List allEntries()
    {
        List all = new ArrayList();
        for( Iterator s = sessions.iterator(); s.hasNext(); )
        {
            for( Iterator i = ((List)entries.get( s.next() )).iterator(); i.hasNext(); )
            {
                Entry entry = (Entry)i.next();
                if( entry.text == null )
                {
                    all.add( entry );
                }
            }
        }
        return all;
    }

    private void markPinned()
    {
        for( Iterator i = allEntries().iterator(); i.hasNext(); )
        {
            Entry entry = (Entry)i.next();
            entry.pinned = pins.contains( entry.name );
        }
    }

    public void addView( SessionView view )
    {
        views.add( view );
    }

    public void removeView( SessionView view )
    {
        views.remove( view );
    }

    /** A copy of the views added. */
    public List getViews()
    {
        return new ArrayList( views );
    }

    public boolean isReady()
    {
        return ready;
    }

    public int getAnchorCorner()
    {
        return Integer.parseInt( (String)settings.getOrDefault( "corner", "0" ));
    }

    public boolean isExpanded()
    {
        return Boolean.parseBoolean( (String)settings.getOrDefault( "expanded", "true" ));
    }

    public boolean isAutoHide()
    {
        return Boolean.parseBoolean( (String)settings.get( "autohide" ));
    }

    public boolean isLargeIcons()
    {
        return Boolean.parseBoolean( (String)settings.get( "largeicons" ));
    }

    public boolean isAnimated()
    {
        return Boolean.parseBoolean( (String)settings.getOrDefault( "animated", "true" ));
    }

    /** Null until loaded; then the pinned session first and the file's sessions in order. */
    public List getSessionNames()
    {
        List names = new ArrayList( sessions );
        names.add( 0, PINNED );
        return ready ? names : null;
    }

    public boolean hasSession( String key )
    {
        return PINNED.equals( key ) || entries.containsKey( key );
    }

    /** A session's entries; the pinned one's has a header of height 0 before each change of group. */
    public Entry[] getEntries( String key )
    {
        List list = (List)entries.get( key );
        if( PINNED.equals( key ))
        {
            list = new ArrayList();
            String group = null;
            for( Iterator i = pins.iterator(); i.hasNext(); )
            {
                Entry entry = findEntry( (String)i.next() );
                if( entry != null && !Objects.equals( entry.group, group ))
                {
                    group = entry.group;
                    list.add( new Entry( _b.a( -7055 ), group, group, "", 0 ));
                }
                if( entry != null )
                {
                    list.add( entry );
                }
            }
        }
        return list == null ? null : (Entry[])list.toArray( new Entry[ list.size() ] );
    }

    public String getSource( String key )
    {
        return (String)sources.get( key );
    }

    /** The entry whose group + separator + name is id, else MISSING_ENTRY. */
    public Entry getEntry( String id )
    {
        Entry entry = find( id, null );
        return entry == null ? MISSING_ENTRY : entry;
    }

    /** The first entry of that name in any session, null if none. */
    public Entry findEntry( String name )
    {
        return find( null, name );
    }

    private Entry find( String id, String name )
    {
        for( Iterator i = allEntries().iterator(); i.hasNext(); )
        {
            Entry entry = (Entry)i.next();
            if( entry.name.equals( name ) || ( entry.group + _b.a( -7043 ) + entry.name ).equals( id ))
            {
                return entry;
            }
        }
        return null;
    }

    /** 0 for null; else a hash of the entries' groups, names and pinned flags in order, never 0. */
    public long computeVersion( Entry[] list )
    {
        long hash = 17;
        for( int i = 0; list != null && i < list.length; i ++ )
        {
            hash = hash * 31 + ( list[ i ].group + _b.a( -7043 ) + list[ i ].name + list[ i ].pinned ).hashCode();
        }
        return list == null ? 0 : hash == 0 ? 1 : hash;
    }

    /** Keeps entries and source; for the pinned session the names become the pin list, saved. */
    public void saveEntries( String key, Entry[] list, String source )
    {
        sources.put( key, source );
        if( !PINNED.equals( key ))
        {
            entries.put( key, new ArrayList( Arrays.asList( list )));
            return;
        }
        pins = new ArrayList();
        for( int i = 0; i < list.length; i ++ )
        {
            if( list[ i ].text == null && !pins.contains( list[ i ].name ))
            {
                pins.add( list[ i ].name );
            }
        }
        markPinned();
        save();
    }

    /** Moves the moved entries just before the anchor's pin (none: the order stays); saves. */
    public void moveEntries( List moved, String anchorName )
    {
        List names = new ArrayList();
        for( Iterator i = moved.iterator(); i.hasNext(); )
        {
            names.add( ((Entry)i.next()).name );
        }
        List rest = new ArrayList( pins );
        rest.removeAll( names );
        int index = rest.indexOf( anchorName );
        if( index >= 0 )
        {
            rest.addAll( index, names );
            pins = rest;
        }
        save();
    }

    /** The shell's pin and unpin: appends the names to the pin list or removes them, saves. */
    public void setPinned( List names, boolean pinned )
    {
        List added = new ArrayList( names );
        added.removeAll( pins );
        if( pinned )
        {
            pins.addAll( added );
        }
        else
        {
            pins.removeAll( names );
        }
        markPinned();
        save();
        for( Iterator i = getViews().iterator(); i.hasNext(); )
        {
            ((SessionView)i.next()).onDataChanged( PINNED );
        }
    }

    /** Reads that session again from its file. */
    public void resetSession( String key )
    {
        SessionStore fresh = new SessionStore( file );
        fresh.parse( fresh.readLines() );
        if( fresh.entries.containsKey( key ))
        {
            entries.put( key, fresh.entries.get( key ));
            sources.put( key, fresh.sources.get( key ));
        }
        markPinned();
    }

    /** Hands the views the entries whose name or title contains the query, as markup lines. */
    public void search( String query )
    {
        String q = query.toLowerCase( Locale.ROOT );
        StringBuilder results = new StringBuilder();
        for( Iterator i = allEntries().iterator(); i.hasNext(); )
        {
            Entry entry = (Entry)i.next();
            if( entry.name.toLowerCase( Locale.ROOT ).contains( q ) || entry.title.toLowerCase( Locale.ROOT ).contains( q ))
            {
                results.append( results.length() > 0 ? "<br>" : "" ).append( "<a href=\"" );
                results.append( URLEncoder.encode( entry.name, StandardCharsets.UTF_8 )).append( "\">" );
                results.append( Markup.escape( entry.title )).append( "</a> " ).append( Markup.escape( entry.session ));
            }
        }
        for( Iterator i = getViews().iterator(); i.hasNext(); )
        {
            ((SessionView)i.next()).onRenamed( query, results.toString() );
        }
    }

    /** Logs the action; hasActivity() is true from then on. */
    public void logAction( String action )
    {
        activity = true;
        Env.log( "action " + action );
    }

    public boolean hasActivity()
    {
        return activity;
    }
}
