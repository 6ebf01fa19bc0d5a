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

public class BoardItem
{
    public BoardItem() { }
    public String getName() { return null; }
    public void setGroup(String p0) { }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public void setWidth(int p0) { }
    public void setHeight(int p0) { }
    public void addMotion(Motion p0) { }
    public void clearMotions() { }
    public Motion getMotion() { return null; }
    public void addFade(Fade p0) { }
    public Point2D getPosition() { return null; }
    public void setCursor(Cursor p0) { }
    public Cursor getCursor() { return null; }
    public void setPressedCursor(Cursor p0) { }
    public Cursor getPressedCursor() { return null; }
    public void setActionCommand(Object p0) { }
    public void addMouseHandler(EventListener p0) { }
    public void collectImages(Set p0) { }
    public boolean isRightClick() { return false; }
    public void setBordered(boolean p0) { }
    public void setText(String p0) { }
}
