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

public class TextPanel extends BoardItem
{
    public TextPanel(int p0, AppContext p1, Board p2, String p3, int p4, int p5, boolean p6, int p7, int p8, boolean p9) { }
    public TextView getView() { return null; }
    public void setSelectable(boolean p0) { }
    public void setPanelSize(int p0, int p1) { }
    public void clearText() { }
}
