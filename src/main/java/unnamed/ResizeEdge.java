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

public class ResizeEdge extends BoardItem
{
    public ResizeEdge(int p0, String p1, ImageRef p2, ImageRef p3, boolean p4, String p5) { }
}
