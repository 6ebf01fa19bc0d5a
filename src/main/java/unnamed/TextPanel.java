package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Shows a TextView in its rectangle, inset px in from its sides, and repaints the board when the
 * view's scroll bar moves.
 */
public class TextPanel extends BoardItem
{
    private final Board board;
    private final TextView view = new TextView();
    private final int inset;

    public TextPanel( int layer, AppContext context, Board board, String name, int w, int h, boolean p6, int inset, int p8, boolean p9 )
    {
        super( layer, name );
        this.board = board;
        this.inset = inset;
        setPanelSize( w, h );
        view.scroller.getBar().addAdjustmentListener( new AdjustmentListener()
        {
            public void adjustmentValueChanged( AdjustmentEvent event )
            {
                board.repaint();
            }
        });
    }

    public TextView getView()
    {
        return view;
    }

    /**
     * The panel's text is not selectable either way.
     */
    public void setSelectable( boolean selectable )
    {
    }

    /** Sets the panel's size and the view's: the panel's height, the width inset on each side. */
    public void setPanelSize( int w, int h )
    {
        width = w;
        height = h;
        view.setViewSize( w - 2 * inset, h );
    }

    /** Replaces the view's text with the markup. */
    public void setText( String markup )
    {
        clearText();
        view.append( markup, false, false );
    }

    /** Clears the view's text and repaints the board. */
    public void clearText()
    {
        view.clear();
        if( board != null )
        {
            board.repaint();
        }
    }

    protected void paintItem( Graphics2D g, Rectangle r )
    {
        view.paint( g, r.x + inset, r.y );
    }
}
