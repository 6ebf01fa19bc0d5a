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

public class FieldBar extends BoardItem
{
    public FieldBar(int p0, String p1, ImageRef[] p2, int p3, int p4) { }
    public FieldBar(int p0, String p1, ImageRef p2, ImageRef p3, ImageRef p4, int p5, int p6) { }
}
