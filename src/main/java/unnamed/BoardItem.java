package unnamed;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.EventListener;
import java.util.Set;

/**
 * SKELETON (being written): the hook signatures below are fixed; their bodies are not final.
 */
public class BoardItem
{
    protected String name;
    protected int layer;
    protected int width;
    protected int height;

    public BoardItem() { }
    public BoardItem( int layer, String name ) { this.layer = layer; this.name = name; }
    public String getName() { return name; }
    public void setGroup(String p0) { }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int p0) { width = p0; }
    public void setHeight(int p0) { height = p0; }
    public void addMotion(Motion p0) { }
    public void clearMotions() { }
    public Motion getMotion() { return null; }
    public void addFade(Fade p0) { }
    public Point2D getPosition() { return null; }
    public void setCursor(Cursor p0) { }
    public Cursor getCursor() { return null; }
    public void setPressedCursor(Cursor p0) { }
    public Cursor getPressedCursor() { return null; }
    public void setActionCommand(Object p0) { }
    public void addMouseHandler(EventListener p0) { }
    public void collectImages(Set p0) { }
    public boolean isRightClick() { return false; }
    public void setBordered(boolean p0) { }
    public void setText(String p0) { }
    public void setAlpha( int alpha ) { }
    public boolean isMoving() { return false; }

    // Hooks for the kinds of items.

    /** The item's rectangle on the board: width x height around its board position. */
    public Rectangle getBounds() { return new Rectangle(); }
    /** The rectangle that is hit; the bounds unless a kind says otherwise. */
    protected Rectangle getHitBounds() { return getBounds(); }
    /** Paints the item in r (its bounds); g already carries the item's alpha and its groups' clip. */
    protected void paintItem( Graphics2D g, Rectangle r ) { }
    /** Called on every paint for each live item, with whether it is shown (alpha and clip). */
    protected void beforePaint( boolean shown ) { }
    /** The board keeps repainting while any live item returns true (time-based looks). */
    protected boolean isAnimating() { return false; }
    /** The layer the item paints in now; its constructor's layer by default. */
    protected int getPaintLayer() { return layer; }
    protected boolean isHovered() { return false; }
    /** When the pointer entered it, in System.currentTimeMillis(); 0 when not hovered. */
    protected long getHoverStart() { return 0; }
    protected boolean isPressed() { return false; }
    /** True when the item has an action command or mouse handlers. */
    protected boolean isInteractive() { return false; }
    /** The board the item was added to, null before. */
    protected Board getBoard() { return null; }
    /** Called when the item becomes live on a board, and when it is removed from it. */
    protected void onAdded() { }
    protected void onRemoved() { }
    /** Starts the board's repaint timer, for kinds whose look changes with time. */
    protected void wake() { }
}
