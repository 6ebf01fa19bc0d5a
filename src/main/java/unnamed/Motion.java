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

public class Motion
{
    public Motion() { }
    public int alpha;
    public Motion(int p0, int p1) { }
    public Motion(int p0, int p1, int p2) { }
    public Motion(int p0, int p1, int p2, int p3) { }
    public Motion(int p0, int p1, int p2, int p3, boolean p4) { }
    public Motion(int p0, int p1, Rectangle p2) { }
}
