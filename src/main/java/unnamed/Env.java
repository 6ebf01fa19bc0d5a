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

public class Env
{
    public static PropertyChangeSupport events;
    public static boolean debug;
    public static void setFrameSize(Frame p0, int p1, int p2) { }
    public static void log(String p0) { }
    public static Point getScreenPoint(MouseEvent p0) { return null; }
}
