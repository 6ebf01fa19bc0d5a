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

public class Style
{
    public static Style of(String p0, int p1, String p2) { return null; }
    public static Style named(String p0) { return null; }
    public Color getForeground() { return null; }
}
