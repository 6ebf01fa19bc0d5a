package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JobsSmokeTest
{
    @Test
    public void opensAClickedTile() throws Exception
    {
        Program p = new Program();
        p.click( p.tab( "alpha" ));
        assertTrue( Program.shown( p.tile( "ga", "two" )));
        p.click( p.tile( "ga", "two" ));
        assertEquals( "/no/such/two", p.document() );
    }
}
