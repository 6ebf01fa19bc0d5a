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

public class Board extends JComponent
{
    /** SKELETON (being written). The view's paint hooks are called around the items. */
    public Board( BoardView view ) { }
    /** The items of the next commit fade in over this time. */
    public void setTransitionTime( int ms ) { }
    public void setRenderer(BoardRenderer p0) { }
    public void setAnimated(boolean p0) { }
    public void setImageObserver(ImageObserver p0) { }
    public void addActionHandler(ActionListener p0) { }
    public void addBoardListener(BoardItemListener p0) { }
    public void setFocusable(boolean p0) { }
    public void setInteractive(boolean p0) { }
    public void addItem(BoardItem p0) { }
    public void insertItem(BoardItem p0) { }
    public void removeItem(BoardItem p0) { }
    public void addLayer(String p0) { }
    public ClipGroup addGroup(String p0, String p1) { return null; }
    public void clearGroup(String p0) { }
    public void commit() { }
    public BoardItem getItem(String p0) { return null; }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public Color[] getPalette() { return null; }
    public boolean isDebug() { return false; }
    public void setDebug(boolean p0) { }
    public void layoutRow(List p0, int p1, int p2, int p3, int p4, int p5, boolean p6, Object p7, boolean p8) { }
    public Vector findItemsAt(int p0, int p1, ItemPredicate p2) { return null; }
}
