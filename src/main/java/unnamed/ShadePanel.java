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

public class ShadePanel extends BoardItem
{
    public ShadePanel(int p0, String p1, int p2, int p3, Color p4, Color p5) { }
    public ShadePanel(int p0, String p1, int p2, int p3, Style p4) { }
    public void setBorderStyle(Style p0) { }
}
