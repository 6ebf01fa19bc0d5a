package unnamed;

import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.Before;
import org.junit.Test;

/**
 * Window mode (--window): needs a display.
 */
public class WindowTest
{
    @Before
    public void needsDisplay()
    {
        assumeFalse( GraphicsEnvironment.isHeadless() );
    }

    @Test
    public void placeholder() throws Exception
    {
    }
}
