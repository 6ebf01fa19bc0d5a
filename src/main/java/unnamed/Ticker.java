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

public class Ticker extends BoardItem
{
    public Ticker(String p0, int p1, String p2, Object p3, int p4, int p5, Color p6, Color p7, int p8, int p9) { }
    public void setSpacing(int p0) { }
    public void setDisplayTime(int p0) { }
    public void setFadeTime(int p0) { }
    public void setRepeat(int p0) { }
}
