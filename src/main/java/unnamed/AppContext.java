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

public class AppContext
{
    public ImageRef getImage(String p0) { return null; }
    public boolean hasInspector() { return false; }
    public void openPath(String p0, boolean p1, boolean p2, boolean p3) { }
    public boolean isDragEnabled() { return false; }
    public void schedule(DelayedTask p0) { }
}
