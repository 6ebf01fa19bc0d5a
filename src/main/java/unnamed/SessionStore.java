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

public class SessionStore
{
    public static Entry MISSING_ENTRY;
    public void addView(SessionView p0) { }
    public void removeView(SessionView p0) { }
    public boolean isReady() { return false; }
    public int getAnchorCorner() { return 0; }
    public boolean isExpanded() { return false; }
    public List getSessionNames() { return null; }
    public Entry getEntry(String p0) { return null; }
    public Entry[] getEntries(String p0) { return null; }
    public String getSource(String p0) { return null; }
    public long computeVersion(Entry[] p0) { return 0; }
    public void saveEntries(String p0, Entry[] p1, String p2) { }
    public void moveEntries(List p0, String p1) { }
    public void logAction(String p0) { }
    public void resetSession(String p0) { }
    public boolean hasSession(String p0) { return false; }
    public void search(String p0) { }
    public boolean hasActivity() { return false; }
    public boolean isAutoHide() { return false; }
    public boolean isLargeIcons() { return false; }
    public boolean isAnimated() { return false; }
}
