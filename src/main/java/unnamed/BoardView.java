package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.awt.geom.*;
import java.awt.image.*;
import java.beans.*;
import java.io.*;
import java.util.*;
import java.util.List;
import javax.swing.*;

public class BoardView extends BaseView implements ActionListener
{
    protected Board board;
    protected TextView activeView;
    public BoardView(ViewHost p0, AppContext p1, Container p2, Hashtable p3) { }
    protected void onBoundsChanged(int p0, int p1, int p2, int p3) { }
    protected void onPaintOverlay(Graphics p0, int p1, int p2, ImageObserver p3) { }
    public void actionPerformed(ActionEvent p0) { }
    public void close() { }
    public Frame getFrame() { return null; }
    protected ViewHost getShell() { return null; }
    protected void setTransitionTime(int p0) { }
    protected void refresh() { }
    protected ImageRef loadImage(String p0) { return null; }
    public void onPaint(Graphics g, int a, int p, ImageObserver obs) { }
    public void onPaintExtra(Graphics g, int pad, int gradient, ImageObserver obs) { }
}
