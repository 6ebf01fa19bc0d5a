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

public class SessionTab extends BoardItem
{
    public SessionTab(int p0, String p1, String p2, int p3, int p4, boolean p5, int p6, Color p7, Color p8, ImageRef[] p9, ImageRef[] p10, ImageRef[] p11, String p12) { }
    public void setHoverCursor(Cursor p0) { }
    public void setToggle(boolean p0) { }
    public void setSelected(boolean p0) { }
    public boolean isSelected() { return false; }
    public void setScale(double p0) { }
    public void setTint(Color p0) { }
}
