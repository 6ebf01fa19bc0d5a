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

public class Entry
{
    public String name;
    public String title;
    public String label;
    public String path;
    public String group;
    public byte height;
    public boolean pinned;
    public String[] getTags() { return null; }
    public String[] getIcons() { return null; }
    public String getText() { return null; }
    public long getByteSize() { return 0; }
}
