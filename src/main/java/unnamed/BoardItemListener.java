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

public interface BoardItemListener
{
    void onItemAdded(BoardItem item);
    void trackImages(BoardItem item);
}
