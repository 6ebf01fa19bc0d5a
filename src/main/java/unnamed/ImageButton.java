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

public class ImageButton extends BoardItem
{
    public ImageButton(int p0, String p1, ImageRef p2, ImageRef p3, ImageRef p4, String p5) { }
    public ImageButton(int p0, ImageRef p1, ImageRef p2, ImageRef p3, String p4) { }
    public void setHitWidth(int p0) { }
    public void setHitHeight(int p0) { }
    public void setImage(ImageRef p0) { }
    public void setHoverImage(ImageRef p0) { }
}
