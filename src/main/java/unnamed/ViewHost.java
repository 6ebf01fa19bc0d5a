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

public class ViewHost
{
    public SidePanel getSidePanel() { return null; }
    public void run(String command, boolean p1, boolean p2) { }
    public void openPath(String path, boolean showInterface, boolean homePage, boolean allowCache) { }
    public static void main(String[] args) { }
}
