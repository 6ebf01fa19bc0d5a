/*
 * Opens a new window on each call, listing the context's image names as copied into a Vector when
 * it opens, so later changes to the context do not show.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** A debug window listing the images the context holds. */
public class Inspector
{
    public static void open( AppContext context )
    {
        JFrame frame = new JFrame( "Images" );
        frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
        frame.getContentPane().add( new JScrollPane( new JList( new Vector( context.getImageNames() ))));
        frame.setSize( 320, 400 );
        frame.setVisible( true );
    }
}
