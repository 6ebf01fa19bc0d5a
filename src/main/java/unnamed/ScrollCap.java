package unnamed;

import java.awt.Component;
import javax.swing.JScrollBar;

/**
 * Holds a Swing component (a scroll bar) as a child of the board, kept on the cap's rectangle and
 * hidden while the cap is hidden. A later cap's component is put in front, as a later item paints
 * over an earlier one.
 */
public class ScrollCap extends BoardItem
{
    private final Board board;
    private final Component component;

    public ScrollCap( int layer, Board board, String name, int width, int height, Component component )
    {
        super( layer, name );
        this.board = board;
        this.component = component;
        this.width = width;
        this.height = height;
        component.setVisible( false );
        board.add( component, 0 );
    }

    public JScrollBar getComponent()
    {
        return (JScrollBar)component;
    }

    protected void beforePaint( boolean shown )
    {
        // Both are no-ops when nothing changed.
        component.setBounds( getBounds() );
        component.setVisible( shown );
    }

    protected void onRemoved()
    {
        board.remove( component );
    }
}
