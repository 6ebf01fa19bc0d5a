package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/** The shell's document panel: a text view on white with its scroll bar at the right edge. */
public class SidePanel extends JComponent
{
    private final TextView view = new TextView();
    private final JScrollBar bar = view.scroller.getBar();

    public SidePanel()
    {
        add( bar );
        addMouseWheelListener( view.scroller );
        bar.addAdjustmentListener( new AdjustmentListener()
        {
            public void adjustmentValueChanged( AdjustmentEvent event )
            {
                repaint();
            }
        });
    }

    public TextView getView()
    {
        return view;
    }

    /** Keeps the bar on the right edge and the view on the rest. */
    public void setBounds( int x, int y, int w, int h )
    {
        super.setBounds( x, y, w, h );
        int barWidth = bar.getPreferredSize().width;
        bar.setBounds( w - barWidth, 0, barWidth, h );
        view.setViewSize( w - barWidth, h );
    }

    protected void paintComponent( Graphics g )
    {
        g.setColor( Color.WHITE );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        view.paint( (Graphics2D)g, 0, 0 );
    }
}
