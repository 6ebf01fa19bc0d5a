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

public class ScrollCap extends BoardItem
{
    public ScrollCap(int p0, Board p1, String p2, int p3, int p4, Component p5) { }
    public JScrollBar getComponent() { return null; }
}
