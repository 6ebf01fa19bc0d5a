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

public class TextView
{
    public WheelScroller scroller;
    public BoardRenderer renderer;
    public void setOwner(Frame p0) { }
    public void setAutoScroll(boolean p0) { }
    public void updateLayout(boolean p0, boolean p1) { }
    public int getContentHeight() { return 0; }
    public void clear() { }
    public void append(String p0, boolean p1, boolean p2) { }
    public void insertMarkup(String p0) { }
    public void setEditable(boolean p0) { }
    public void setCaretVisible(boolean p0) { }
    public void setTextColor(Color p0) { }
    public TextElement getElement(int p0) { return null; }
    public static String truncate(String p0, int p1, Font p2, String p3) { return null; }
    public static Font font(boolean p0, boolean p1, int p2) { return null; }
}
