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

public class BaseView
{
    public BaseView() { }
    protected AppContext context;
}
