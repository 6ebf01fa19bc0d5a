/*
 * Wheel events do nothing while the bar is disabled. Otherwise the value moves by rotation times
 * unit increment, so rotation -2 with increment 3 takes 10 to 4. When a board was given, it is
 * repainted afterwards.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/**
 * Moves a scroll bar by the wheel rotation times the bar's unit increment.
 */
public class WheelScroller implements MouseWheelListener
{
    private final JScrollBar bar;
    private final Board board;

    public WheelScroller( JScrollBar bar, Board board )
    {
        this.bar = bar;
        this.board = board;
    }

    public JScrollBar getBar()
    {
        return bar;
    }

    public void mouseWheelMoved( MouseWheelEvent event )
    {
        if( !bar.isEnabled() )
        {
            return;
        }
        bar.setValue( bar.getValue() + event.getWheelRotation() * bar.getUnitIncrement() );
        if( board != null )
        {
            board.repaint();
        }
    }
}
