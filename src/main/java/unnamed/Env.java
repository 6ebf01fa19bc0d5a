package unnamed;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;

/** The program's environment: the debug switch, environment events and the log. */
public class Env
{
    public static boolean debug = Boolean.getBoolean( "debug" );

    /** Environment changes; the main window relays its screen configuration here. */
    public static final PropertyChangeSupport events = new PropertyChangeSupport( Env.class );

    /** Gives the frame the size that leaves w x h inside its insets. */
    public static void setFrameSize( Frame frame, int w, int h )
    {
        Insets insets = frame.getInsets();
        frame.setSize( w + insets.left + insets.right, h + insets.top + insets.bottom );
    }

    public static void log( String message )
    {
        System.out.println( message );
    }

    public static Point getScreenPoint( MouseEvent event )
    {
        return event.getLocationOnScreen();
    }
}
