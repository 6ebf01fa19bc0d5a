/*
 * Writes a data file to a temporary file, loads it into a SessionStore and checks what the store
 * gives back: settings, session order, entries with their group headers, look-ups by key, version
 * numbers, the pin lines written back, and search results sent to a registered view. Each test
 * calls load, which replaces the shared file field, so text() reads whichever file was loaded
 * last. The last test builds a store with no file and checks that the bundled sample resource
 * keeps its bytes after edits and a save.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

/** The data file: parsing, the pinned session, look-ups, versions, write-back and search. */
public class StoreTest
{
    /**
     * These values are built with _b.a and used only inside expected strings and keys, so the
     * assertions hold whatever they spell.
     */
    static final String PIN = _b.a( -6986 ), SEP = _b.a( -7043 ), HEADER = _b.a( -7055 ), LINKS = _b.a( -6210 ), COMBINED = _b.a( 20226 );
    /**
     * The pin block is kept as its own string so the write-back test can swap exactly these lines
     * in DATA; "ghost" names no entry.
     */
    static final String PINS = "pin\tb one\npin\ta1\npin\tghost\npin\ta2\npin\tl1\n";
    /**
     * Covers set lines, a blank line, comment lines, an entry before any group, an entry commented
     * out with #, a links group, a combined group and a second session, followed by PINS and a
     * closing comment.
     */
    static final String DATA = Program.lines( "# comment\tsession\tnone", "set\tcorner\t2", "set\texpanded\tfalse",
            "set\tautohide\ttrue", "set\tlargeicons\ttrue", "set\tanimated\tfalse", "", "session\tfirst\tSee <a href=\"x\">x</a>",
            "entry\tloose\tLoose\t\tl\t3\t5\ti1,i2\tt1", "group\tga\tGroup A\t20", "entry\ta1\tA <one> & \"1\"\t/p/a1",
            "#entry\thidden\tone\t/p/h", "entry\ta2\tA two\t/p/a2", "group\tgl\tLinks\t0\tlinks",
            "entry\tl1\tL\t/p/l1", "group\tgc\tComb\t12\tcombined", "entry\tc1\tC\t/p/c1",
            "session\tsecond\t", "group\tgb\tB\t0", "entry\tb one\tBee\t/p/b1" ) + PINS + "# end\n";

    /**
     * Set by each load and read by text().
     */
    File file;

    /**
     * Each call writes a fresh temporary file, deleted when the JVM exits, so no test sees another
     * test's edits.
     */
    SessionStore load( String data ) throws Exception
    {
        file = File.createTempFile( "store", ".txt" );
        file.deleteOnExit();
        Files.write( file.toPath(), data.getBytes( UTF_8 ));
        SessionStore store = new SessionStore( file );
        store.load();
        return store;
    }

    String text() throws Exception
    {
        return new String( Files.readAllBytes( file.toPath() ), UTF_8 );
    }

    /** name|title|group|text|height for each entry, * when pinned. */
    static String describe( Entry[] entries )
    {
        // Entries are joined by single spaces, and unset fields print as null.
        return Arrays.stream( entries ).map( e -> e.name + "|" + e.title + "|" + e.group + "|" + e.getText() + "|" + e.height
                + ( e.pinned ? "*" : "" )).collect( Collectors.joining( " " ));
    }

    static String settings( SessionStore s )
    {
        // Corner, expanded, autohide, large icons and animated, in the order of the set lines in
        // DATA.
        return s.getAnchorCorner() + " " + s.isExpanded() + " " + s.isAutoHide() + " " + s.isLargeIcons() + " " + s.isAnimated();
    }

    @Test
    public void parsesTheDataFile() throws Exception
    {
        // With no set lines the defaults read 0, true, false, false, true.
        assertEquals( "0 true false false true", settings( load( "session\tx\t\n" )));
        SessionStore s = load( DATA );
        assertEquals( "2 false true true false", settings( s ));
        // PIN comes first, before the file's sessions in file order.
        assertEquals( Arrays.asList( PIN, "first", "second" ), s.getSessionNames() );
        assertEquals( "See <a href=\"x\">x</a>", s.getSource( "first" ));
        // Each group is preceded by a header entry that carries the group's height (20, 0, 12).
        // The #entry line is absent, and a1, a2 and l1 carry * from the pin lines.
        assertEquals( "loose|Loose|null|null|3 " + HEADER + "|ga|ga|Group A|20 a1|A <one> & \"1\"|ga|null|0* a2|A two|ga|null|0* " + HEADER
                + "|gl|gl|" + LINKS + "|0 l1|L|gl|null|0* " + HEADER + "|" + COMBINED + "|" + COMBINED + "|" + LINKS + "|12 c1|C|" + COMBINED + "|null|0",
                describe( s.getEntries( "first" )));
        Entry loose = s.getEntries( "first" )[ 0 ];
        // The empty path field reads as null, the icon field splits on commas into two icons, and
        // the 5 becomes the byte size.
        assertEquals( "null [i1, i2] [t1] 5", loose.path + " " + Arrays.toString( loose.getIcons() ) + " "
                + Arrays.toString( loose.getTags() ) + " " + loose.getByteSize() );

        // The pinned session: a header of height 0 before each change of group; unknown pins are left out
        assertEquals( HEADER + "|gb|gb||0 b one|Bee|gb|null|0* " + HEADER + "|ga|ga||0 a1|A <one> & \"1\"|ga|null|0* a2|A two|ga|null|0* " + HEADER
                + "|gl|gl||0 l1|L|gl|null|0*", describe( s.getEntries( PIN )));

        // Keys are the group, SEP, then the entry name.
        assertEquals( "a1", s.getEntry( "ga" + SEP + "a1" ).name );
        // A look-up with the right name but the wrong group, or with a header's name, gives the
        // MISSING_ENTRY instance rather than null.
        assertEquals( "loose", s.getEntry( "null" + SEP + "loose" ).name );      // no group, as the deck's ids have it
        assertSame( SessionStore.MISSING_ENTRY, s.getEntry( "gb" + SEP + "a1" ));
        assertSame( SessionStore.MISSING_ENTRY, s.getEntry( "ga" + SEP + HEADER ));
        // The title and path of MISSING_ENTRY together print as null.
        assertEquals( "null", SessionStore.MISSING_ENTRY.title + SessionStore.MISSING_ENTRY.path );
    }

    @Test
    public void versionFollowsGroupsNamesOrderAndPins() throws Exception
    {
        SessionStore s = load( DATA );
        Entry[] e = s.getEntries( "first" ), swapped = e.clone();
        // Indexes 2 and 3 are a1 and a2, which share group ga, so only their order changes.
        swapped[ 2 ] = e[ 3 ];
        swapped[ 3 ] = e[ 2 ];
        long v = s.computeVersion( e );
        // A null array gives 0, while an empty array gives a nonzero version.
        assertEquals( 0, s.computeVersion( null ));
        assertNotEquals( 0, s.computeVersion( new Entry[ 0 ] ));
        // A separate load of the same data gives an equal version.
        assertEquals( v, s.computeVersion( load( DATA ).getEntries( "first" )));
        assertNotEquals( v, s.computeVersion( swapped ));
        // Clearing one pin flag, with the order unchanged, is enough to change the version.
        e[ 2 ].pinned = false;
        assertNotEquals( v, s.computeVersion( e ));
    }

    @Test
    public void savingRewritesThePinLinesOnly() throws Exception
    {
        SessionStore s = load( DATA );
        Entry[] pinned = s.getEntries( PIN );
        // The pinned entries are, by index: header gb, b one, header ga, a1, a2, header gl, l1.
        // Moving l1 and a2 in front of b one gives the pin order l1, a2, b one, a1, ghost, and
        // only that block of the file changes.
        s.moveEntries( Arrays.asList( pinned[ 6 ], pinned[ 4 ] ), "b one" );
        assertEquals( DATA.replace( PINS, "pin\tl1\npin\ta2\npin\tb one\npin\ta1\npin\tghost\n" ), text() );
        // The next check compares the whole file, which shows that saving this session leaves the
        // file alone.
        s.saveEntries( "second", new Entry[ 0 ], "new" );           // not the pinned session: kept, not written
        assertEquals( "0 new", s.getEntries( "second" ).length + " " + s.getSource( "second" ));
        // Saving headers gl and ga with l1 and a1 keeps pins l1 and a1 only; header entries add no
        // pin, and ghost is dropped.
        s.saveEntries( PIN, new Entry[] { pinned[ 5 ], pinned[ 6 ], pinned[ 2 ], pinned[ 3 ] }, null );
        assertEquals( DATA.replace( PINS, "pin\tl1\npin\ta1\n" ), text() );
        assertEquals( "false", "" + pinned[ 4 ].pinned );
        // This file has no pin lines, so the saved pin lines are appended at the end.
        String data = "session\tx\t\nentry\te\tE\t/p\n";
        s = load( data );
        s.saveEntries( PIN, s.getEntries( "x" ), null );
        assertEquals( data + "pin\te\n", text() );
    }

    @Test
    public void searchGivesTheViewsLinks() throws Exception
    {
        SessionStore s = load( DATA );
        String[] got = new String[ 1 ];
        // The anonymous view records only onRenamed, which is where search reports the query and
        // its results.
        s.addView( new SessionView()
        {
            public void refreshState() { }
            public void onDataChanged( String key ) { }
            public void showSession( String key ) { }

            public void onRenamed( String query, String results )
            {
                got[ 0 ] = query + "=" + results;
            }
        });
        s.search( "ONE" );
        // The match ignores case and also hits names (b one). Titles are HTML-escaped, the space
        // in the href becomes +, each link is followed by its session, and results are joined with
        // br.
        assertEquals( "ONE=<a href=\"a1\">A &lt;one&gt; &amp; &quot;1&quot;</a> first<br><a href=\"b+one\">Bee</a> second", got[ 0 ] );
    }

    @Test
    public void theShippedSampleIsNeverWritten() throws Exception
    {
        String before = sample();
        SessionStore s = new SessionStore( null );
        // With no file, the store has no sessions until load runs.
        assertNull( s.getSessionNames() );
        s.load();
        // With no file, load reads the bundled sample, whose sessions follow PIN.
        assertEquals( Arrays.asList( PIN, "work", "system", "notes", "reading" ), s.getSessionNames() );
        // Pinning, moving and saving each have a write step, and none of them may touch the
        // resource.
        s.setPinned( Arrays.asList( "todo" ), false );
        s.moveEntries( Arrays.asList( s.findEntry( "manual" )), "hostname" );
        s.saveEntries( PIN, new Entry[ 0 ], null );
        assertEquals( before, sample() );
    }

    static String sample() throws Exception
    {
        // Reads the sample from the classpath and closes the stream through try-with-resources.
        try( InputStream in = StoreTest.class.getResourceAsStream( "/unnamed/sessions.txt" ))
        {
            return new String( in.readAllBytes(), UTF_8 );
        }
    }
}
