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

public class LabelButton extends BoardItem
{
    public LabelButton(int p0, String p1, String p2, String p3, int p4, int p5, String p6, int p7, Color p8, Color p9, String p10) { }
    public static void init(AppContext p0) { }
}
