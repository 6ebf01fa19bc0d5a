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

public class ItemTile extends BoardItem
{
    public ItemTile(int p0, String p1, String p2, String[] p3, String[] p4, AppContext p5) { }
    public String getImagePrefix() { return null; }
    public String[] getIcons() { return null; }
    public String[] getTags() { return null; }
    public void setAlpha(int p0) { }
    public void setLoadDuration(long p0) { }
    public void setHitArea(Rectangle p0) { }
    public void setHoverLayer(int p0) { }
    public void setPlaceholder(ImageRef p0) { }
    public void setFadeInDelay(long p0) { }
    public void setHoverDelay(long p0) { }
    public boolean isAnimated() { return false; }
    public boolean isMoving() { return false; }
}
