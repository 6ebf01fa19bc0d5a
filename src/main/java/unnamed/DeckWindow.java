/*
 * Shows the sessions of a SessionStore as a panel drawn on a board. A row of session tabs runs
 * across the top, the selected session's entries fill a scrolled grid of item tiles with optional
 * text panels, and a search view, preview text, toolbar, status line and ticker sit around them.
 * The host supplies session names and entries: rebuildTiles turns names into tabs, loadSession
 * turns entries into item views, layoutItems places those views, and applySize sizes and places
 * everything else. The panel is anchored to one of three corners of the board, or fills a frame
 * once setFrame has given one. Layout is cached through layoutHash, and setting it to zero makes
 * the next applySize lay everything out again, which onPaint triggers. Inner mouse handlers pin
 * and reorder entries by dragging, resize the panel, switch its corner and move an undecorated
 * frame.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.JScrollBar;

public class DeckWindow
extends BoardView
implements ImageObserver, AdjustmentListener, SessionView, KeyEventPostProcessor, BoardItemListener, LoadListener, PropertyChangeListener
{
    /**
     * Maps some session names to an icon key. rebuildTiles gives a tab an empty label when its
     * name is a key here, and buildIcons uses the mapped value as the middle image's key, falling
     * back to a default key for names not listed.
     */
    private static final Map aliases = new HashMap();
    static
    {
        aliases.put(_b.a( -6986 ), _b.a( -6981 ));
        aliases.put(_b.a( -6967 ), _b.a( -6962 ));
    }
    /**
     * All six animation flags, this one included, are overwritten together from host.isAnimated()
     * by loadPreferences. In a frame, applySize also clears animateDrop and useFade.
     */
    private boolean animateDrop = true;
    private boolean animateSwap = true;
    private boolean useFade = true;
    private boolean pinned = false;
    private boolean animateSlow = true;
    private boolean keepPosition = true;
    private boolean fadeIn = true;

    /**
     * Motion time passed to layoutItems when applySize finds the panel size changed, so tiles
     * glide to their new cells.
     */
    private int tileMotionTime = 80;
    /**
     * Board corner the panel is pinned to, as computeOrigin reads it: 0 puts the panel at the
     * bottom right, 1 at the top right and 2 at the top left. The corner-switch action cycles 0,
     * 1, 2, 0.
     */
    private int anchorCorner = 0;
    /**
     * Starts at -1, which matches no corner, so the first applySize always counts as an anchor
     * change and places the footer.
     */
    private int lastAnchorCorner = -1;
    /**
     * The starting size of 326 x 282 equals the smallest size applySize lets through, minWidth and
     * the literal 282.
     */
    private int panelWidth = 326;
    private int panelHeight = 282;
    private final int minWidth = 326;
    private boolean largeIcons = false;
    private boolean snapToGrid = true;
    private boolean expanded = false;
    /**
     * Set when applySize first finds the expanded panel overlapping the side panel and collapses
     * it. A second overlap then hides the side panel instead of collapsing again.
     */
    private boolean wasOverlapping = false;
    /**
     * Sum of panel size, anchor corner and board size from the last full layout. applySize returns
     * early when the new sum matches it. Zero forces the next call to lay out, and onPaint calls
     * refreshLayout whenever it is zero.
     */
    private int layoutHash = 0;
    /**
     * Key of the selected session. rebuildTiles replaces it with the first name when the host's
     * list no longer contains it.
     */
    private String selectedKey;
    /**
     * True once rebuildTiles has built tabs from a non-empty name list. Several paths clear it so
     * that the next expanded layout or data change rebuilds the tabs.
     */
    private boolean tilesLoaded = false;
    private boolean autoHide = false;
    private boolean initialized = false;
    private boolean searchActive = false;
    /**
     * Version of the entries the current item views were built from, as the host computes it.
     * loadSession rebuilds the views only when the new version differs, so setting this to 0
     * forces a rebuild.
     */
    private long dataVersion;
    private int savedScroll;
    /**
     * Drag state for reordering: -2 means no reorder has happened in this drag, and mouseReleased
     * puts it back to -2. Otherwise it holds the last drop index reorderEntries used, which is -1
     * when the drop target was not found.
     */
    private int dragIndex = -2;
    /**
     * True only while the selected session's key equals the one pinItems treats specially.
     * Reordering by drag and the move cursor on tiles depend on it.
     */
    private boolean showsAllItems = false;
    /**
     * Names last returned by the host. showSession checks it before asking the host.
     */
    private List sessionNames = new ArrayList();
    /**
     * Only the session tabs, in host order. The overflow tab and the search field share their
     * board group but are never in this list.
     */
    private List tiles = new ArrayList();
    /**
     * Views of the current session in the order layoutItems places them: headers, group texts,
     * tiles, link texts and separators. After a drag reorder it holds only the item tiles.
     */
    private List items = new ArrayList();
    private JScrollBar scrollBar = new JScrollBar();
    private ItemMouseHandler mouseHandler = new ItemMouseHandler();

    private final SessionStore host;

    private String pendingSearch;
    /**
     * Ids of selected entries, each the tile name without its prefix, that is group, separator and
     * entry name. syncSelection drops ids whose tile is not on the board.
     */
    private Set selected = new HashSet();
    /**
     * Tick markers drawn over selected tiles. Each is named with the tick prefix plus the entry
     * id, which syncSelection strips off again to match it to the selection.
     */
    private List selectionMarkers = new LinkedList();
    private List toolbarItems = new ArrayList();
    /**
     * Entries of the current session in display order. reorderEntries replaces this array while
     * dragging, and pinItems copies it.
     */
    private Entry[] entries;
    /**
     * Source text of the current session. layoutPreview shows it below the items when it is not
     * blank and there is room.
     */
    private String currentSource;
    /**
     * Last text appended to the preview view, so layoutPreview does not append the same source
     * twice. It is cleared whenever the preview is hidden.
     */
    private String lastFilter;
    /**
     * Images that reported a zero size in trackImages. Held weakly so images dropped elsewhere
     * leave the set, and imageUpdate removes each one once its size arrives.
     */
    private Set pendingImages = Collections.newSetFromMap(new WeakHashMap());
    /**
     * Height of the laid-out items plus 4, or 0 with no items. layoutPreview starts the preview at
     * this offset.
     */
    private int contentHeight;
    /**
     * Entry order from before the current drag began. The drop in reorderEntries compares against
     * it and clears it after telling the host.
     */
    private Entry[] savedEntries;
    /**
     * Item tile under the pointer, set and cleared by ItemMouseHandler. updateHover builds the
     * status text from it.
     */
    private ItemTile hoverItem;
    private Frame frame;
    private WindowDragger dragHandler;
    private WheelScroller scrollDecorator;
    public DeckWindow(SessionStore host, ViewHost shell, AppContext context, Container container, Hashtable properties)
    {
        // The super constructor runs first, so board and context already exist when the items
        // below are created and added.
        super(shell, context, container, properties);
        this.host = host;

        LabelButton.init( context );
      
        Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

        // Registers as a view of the host and as a key post-processor. close undoes both, and the
        // property listener added at the end of the constructor.
        host.addView(this);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(this);
        
        // The board is set non-focusable, so key presses reach this class through
        // postProcessKeyEvent instead of a board listener.
        board.setRenderer(new BoardRenderer());
        board.setAnimated(true);
        board.setImageObserver(this);
        board.addActionHandler(this);
        board.addBoardListener(this);
        board.setFocusable( false );
        board.setInteractive( true );
        // The expand toggle. applySize places it at the board's bottom-right corner outside a
        // frame and hides it inside one, and its action flips expanded.
        ImageButton toggle = new ImageButton(0, _b.a( -5641 ), null, null, null, _b.a( -5641 ));
        toggle.setCursor( handCursor );
        toggle.setHitWidth( 37 );
        toggle.setHitHeight( 21 );
        board.addItem( toggle );
        // The base layer holds the whole panel, and applySize moves and fades it as one piece. The
        // tab group inside it is the one rebuildTiles clears and refills.
        board.addLayer( _b.a( -4922 ));
        board.addGroup(_b.a( -4918 ), _b.a( -4922 ));
        // Panel background. Its action command is the one actionPerformed answers by clearing the
        // selection, and the same command is put on headers, group texts, link texts and
        // separators, so clicks there also deselect.
        ShadePanel shaded = new ShadePanel( 0, _b.a( -6887 ), panelWidth, panelHeight, new Color(166, 170, 205), new Color(92, 117, 175) );
        shaded.setGroup( _b.a( -4922 ));
        shaded.setWidth( panelWidth );
        shaded.setHeight( panelHeight );
        shaded.addMotion( new Motion( 0, 0 ));
        shaded.setActionCommand( _b.a( -6278 ));
        board.addItem( shaded );

        // Resizers and trackers
        ImageButton cornerSwitcher = new ImageButton( 10000, _b.a( -5711 ),
                null, null, null, _b.a( -5711 ));
        // The corner switcher gets a move cursor while pressed because dragging it through
        // CornerSwitcher picks a new anchor corner. A plain click cycles the corner in
        // actionPerformed.
        cornerSwitcher.setCursor( handCursor );
        cornerSwitcher.setPressedCursor( moveCursor );
        cornerSwitcher.setGroup( _b.a( -4922 ));
        cornerSwitcher.setHitWidth( 15 );
        cornerSwitcher.setHitHeight( 15 );
        cornerSwitcher.addMouseHandler( new CornerSwitcher() );
        board.addItem( cornerSwitcher );

        // Closes the frame through actionPerformed. applySize shows it, at alpha 255, only in an
        // undecorated frame.
        ImageButton hider = new ImageButton( 10000, _b.a( -5701 ),
                context.getImage( _b.a( -4736 )), context.getImage( _b.a( -4704 )), null, _b.a( -5701 ));
        hider.setCursor( handCursor );
        hider.setGroup( _b.a( -4922 ));
        board.addItem( hider );

        // Diagonal resize grip. applySize puts it in the panel corner diagonally across from the
        // anchored board corner and chooses the matching cursor.
        ImageButton diagResizer = new ImageButton( 10002, _b.a( -5649 ),
                null, null, null, _b.a( -5649 ));
        diagResizer.setGroup( _b.a( -4922 ));
        diagResizer.setHitWidth( 14 );
        diagResizer.setHitHeight( 14 );
        diagResizer.addMouseHandler( new ResizeHandler() );
        board.addItem( diagResizer );

        // Each edge resizer gets its own ResizeHandler. The handler works out from the source
        // item's name which axes a drag changes.
        ResizeEdge resizerW = new ResizeEdge( 10000, _b.a( -4877 ), null, null, true, _b.a( -4877 ));
        resizerW.setGroup( _b.a( -4922 ));
        resizerW.setCursor( Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR) );
        resizerW.addMouseHandler( new ResizeHandler() );
        board.addItem( resizerW );

        ResizeEdge resizerN = new ResizeEdge( 10000, _b.a( -4868 ), null, null, true, _b.a( -4868 ));
        resizerN.setGroup( _b.a( -4922 ));
        resizerN.setCursor( Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR) );
        resizerN.addMouseHandler( new ResizeHandler() );
        board.addItem( resizerN );

        ResizeEdge resizerS = new ResizeEdge( 10000, _b.a( -4859 ), null, null, true, _b.a( -4859 ));
        resizerS.setGroup( _b.a( -4922 ));
        resizerS.setCursor( Cursor.getPredefinedCursor( Cursor.S_RESIZE_CURSOR ));
        resizerS.addMouseHandler( new ResizeHandler() );
        board.addItem( resizerS );

        ResizeEdge resizerE = new ResizeEdge( 10000, _b.a( -4850 ), null, null, true, _b.a( -4850 ));
        resizerE.setGroup( _b.a( -4922 ));
        resizerE.setCursor( Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) );
        resizerE.addMouseHandler( new ResizeHandler() );
        board.addItem( resizerE );

        // Cliprects
        board.addGroup(_b.a( -5143 ), _b.a( -4922 ));
        // Item views of the session live in this inner group. The outer group around it gets a
        // clip rectangle in layoutItems, and adjustmentValueChanged shifts the inner group by the
        // scroll value.
        ClipGroup clipRect = board.addGroup( _b.a( -6758 ), _b.a( -5143 ));
        clipRect.addMotion( new Motion( 0, 0 ) );
        board.addGroup( _b.a( -4801 ), _b.a( -4922 ));

        // Decorators
        ImageButton refresher = new ImageButton( 1000, _b.a( -5680 ), context.getImage( _b.a( -4666 )), context.getImage( _b.a( -4639 )), null, _b.a( -5680 ));
        // The refresh button sits to the right of the tabs. Its action asks the shell to refresh,
        // or toggles debug outlines when Env.debug is on and ctrl is held.
        refresher.setCursor( handCursor );
        refresher.setGroup( _b.a( -4922 ));
        board.addItem( refresher );

        // The tile scroll bar stays disabled until layoutItems finds the items taller than the
        // tile area.
        scrollBar.setEnabled( false );
        // The wheel scroller on the background drives the tile scroll bar. setFrame wraps it in a
        // WindowDragger for undecorated frames so wheel events still reach it.
        shaded.addMouseHandler( scrollDecorator = new WheelScroller( scrollBar, board ));
        scrollBar.addAdjustmentListener( this );
        scrollBar.setOpaque( true );

        // The starting cap height of panelHeight - 100 matches the tile area height layoutItems
        // uses, which resizes the cap later.
        ScrollCap scrollCap = new ScrollCap( 10000, board, _b.a( -6750 ), 20, panelHeight - 100, scrollBar );
        scrollCap.setBordered( false );

        scrollCap.setGroup( _b.a( -5143 ));
        board.addItem(scrollCap);

        // Status line along the bottom edge. setStatusText writes hover details into it, and
        // applySize widens it to the panel.
        TextPanel infoLine = new TextPanel( 2000, context, board, _b.a( -6883 ), panelWidth, 18, false, 5, 50, true);
        infoLine.getView().setOwner( getFrame() );

        infoLine.setGroup( _b.a( -4922 ));
        infoLine.setSelectable( false );
        infoLine.setBordered( false );
        board.addItem( infoLine );

        // Preview pane in the clipped group. layoutPreview shows the session source in it when the
        // items leave room.
        TextPanel previewPanel = new TextPanel( 2000, context, board, _b.a( -5173 ), panelWidth, panelHeight, false, 10, 100, true);
        previewPanel.getView().setOwner( getFrame() );
        previewPanel.setGroup( _b.a( -5143 ));

        previewPanel.addMouseHandler(new MouseWheelListener()
        {
            public void mouseWheelMoved( MouseWheelEvent event )
            {
            }
        });

        board.addItem( previewPanel );

        // Preview pane scroller
        JScrollBar previewBar = previewPanel.getView().scroller.getBar();
        // The preview cap wraps the preview view's own scroll bar.
        ScrollCap previewCap = new ScrollCap( 10000, board, _b.a( -5159 ), 20, 20, previewBar );
        previewCap.setGroup( _b.a( -5143 ));
        // When the preview bar reports a change of the watched property while expanded, the
        // preview is laid out again, since layoutPreview decides from the bar's maximum whether
        // the cap is shown.
        previewBar.addPropertyChangeListener( _b.a( -4606 ), new PropertyChangeListener()
        {
            public void propertyChange( PropertyChangeEvent event )
            {
                if( expanded )
                {
                    layoutPreview();
                }
            }
        });

        board.addItem(previewCap);

        // Ticker
        Ticker ticker = new Ticker( _b.a( -6624 ), 2000, _b.a( -6509 ), null, 12, 0, Color.BLACK, null, 500, 0 );
        // The ticker rotates text with these display, fade and repeat settings. refreshState
        // chooses its text from host.hasActivity.
        ticker.setSpacing( 4 );
        ticker.setDisplayTime( 5000 );
        ticker.setFadeTime( 1000 );
        ticker.setRepeat( 3 );
        ticker.setGroup( _b.a( -4922 ));

        board.insertItem( ticker );
        // Places the ticker for the starting panel size. applySize places it again whenever the
        // size or the corner changes.
        updateFooter( true );
        
        // Search preview
        TextPanel searchPreview = new TextPanel( 10000, context, board, _b.a( -6435 ), panelWidth - 34, panelHeight - 100, false, 20, 200, true);
        // Search results view. enterSearch fills it and layoutSearchPanel sizes it when
        // searchActive is set.
        searchPreview.setGroup( _b.a( -4922 ));
        final TextView searchText = searchPreview.getView();
        searchText.renderer.setPalette( board.getPalette() );
        searchText.setAutoScroll(false);
        searchText.setOwner(getFrame());
        searchPreview.addMouseHandler(new MouseWheelListener()
        {
            public void mouseWheelMoved(MouseWheelEvent event)
            {
            }
        });
        board.addItem( searchPreview );

        // Search preview scroller
        Component searchBar = searchPreview.getView().scroller.getBar();
        // As with the preview, a change of the results bar's watched property re-runs
        // layoutSearchPanel while expanded, so the cap and exit button follow the new scroll
        // range.
        searchBar.addPropertyChangeListener( _b.a( -4606 ), new PropertyChangeListener()
        {
            public void propertyChange( PropertyChangeEvent event )
            {
                if( expanded )
                {
                    layoutSearchPanel();
                }
            }
        });
        ScrollCap searchCap = new ScrollCap( 10000, board, _b.a( -5846 ), 20, 20, searchBar );
        searchCap.setGroup( _b.a( -4922 ));
        board.addItem(searchCap);

        // Leaves the search: actionPerformed calls exitSearch and reloads the selected session.
        ImageButton exitIcon = new ImageButton( 10010, _b.a( -5820 ),
                context.getImage( _b.a( -4736 )), context.getImage( _b.a( -4704 )), null, _b.a( -5820 ));
        exitIcon.setGroup( _b.a( -4922 ));
        exitIcon.setCursor( handCursor );
        board.addItem( exitIcon );

        // Backdrop drawn behind the search results, sized by layoutSearchPanel.
        ShadePanel searchShade = new ShadePanel( 2000, _b.a( -5830 ), panelWidth, panelHeight,
                Style.of( _b.a( -4591 ), 511, _b.a( -5084 )) );
        searchShade.setGroup( _b.a( -4922 ));
        board.addItem( searchShade );

        // Toolbar
        List buttons = new ArrayList();

        // Three toolbar labels. Each button is named with the prefix and its 1-based position, and
        // its action command is the prefix and its label text.
        buttons.add(_b.a( -4573 ));
        buttons.add(_b.a( -4564 ));
        buttons.add(_b.a( -4554 ));

        int index = 0;
        for( Iterator iterator = buttons.iterator(); iterator.hasNext(); )
        {
            String state = (String)iterator.next();

            LabelButton toolbarButton = new LabelButton( 1000, _b.a( -4544 ) + ( ++ index ), _b.a( -4536 ), _b.a( -4515 ), 26, 2, state, 12, Color.WHITE, null, _b.a( -4544 ) + state );
            toolbarButton.setGroup( _b.a( -4801 ));
            toolbarButton.setCursor( handCursor );
            toolbarButton.addMotion( new Motion( 0, 0, 0, 255 ));
            toolbarItems.add( toolbarButton );
            board.addItem(toolbarButton );
        }

        // Pin button. updateToolbar shows it only while a selection exists and sets its image and
        // action to pin or unpin.
        ImageButton pinButton = new ImageButton( 1000, _b.a( -5330 ), null, null, null, _b.a( -5330 ));
        pinButton.setGroup( _b.a( -4801 ));
        pinButton.setCursor( handCursor );
        pinButton.setHitWidth( 24 );
        pinButton.setHitHeight( 24 );
        pinButton.addMotion( new Motion( 0, 0, 0, 0 ));
        toolbarItems.add( pinButton );
        board.addItem(pinButton );

        // Other
        ImageButton hoverInfo = new ImageButton( 10000, _b.a( -6682 ), null, null, null, null );
        // Hover hint shown during drags over a session tab by showHoverInfo and hidden by
        // clearHoverInfo.
        hoverInfo.setCursor( handCursor );
        hoverInfo.setHitWidth( 24 );
        hoverInfo.setHitHeight( 24 );
        board.addItem( hoverInfo );

        ImageButton dummyImage = new ImageButton( 0, context.getImage( _b.a( -6258 )), null, null, null );
        dummyImage.setGroup( _b.a( -4922 ));
        // The placeholder image item is parked at y = -10000, outside the visible board.
        dummyImage.addMotion( new Motion( 0, -10000 ));
        board.addItem( dummyImage );
        board.commit();

        // Layout state comes from the host after every item exists, because loadPreferences looks
        // up the shaded panel by name.
        initialized = host.isReady();
        loadPreferences();
        anchorCorner = host.getAnchorCorner();
        this.expanded = host.isExpanded();
        host.getSessionNames();

        // Listens for one property on Env.events. propertyChange schedules a delayed relayout when
        // it fires outside a frame.
        Env.events.addPropertyChangeListener( _b.a( 2736 ), this );
    }

    /**
     * Rebuilds the tab row from the host's session names. It clears the tab group and inserts a
     * tab per name, then the overflow tab and the search field. Unless a search is shown, it then
     * reloads the selected session.
     */
    private final void rebuildTiles()
    {
        // Null means the host has no names yet. tilesLoaded stays false, so the next expanded
        // applySize calls this again.
        sessionNames = host.getSessionNames();
        if( sessionNames == null )
        {
            tilesLoaded = false;
            return;
        }

        // A selection that vanished from the list moves to the first name. An empty list leaves it
        // as it is.
        if( !sessionNames.contains( selectedKey ) && !sessionNames.isEmpty() )
        {
            selectedKey = (String)sessionNames.get( 0 );
        }
        
        // Clearing the group also removes the previous overflow tab and search field. Both are
        // created again below, so later getItem lookups find the new ones.
        board.clearGroup( _b.a( -4918 ));
        Color tileTint = Color.BLUE;
        List newTiles = new ArrayList();
        Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

        for( Iterator iterator = sessionNames.iterator(); iterator.hasNext(); )
        {
            String name = (String)iterator.next();
            ImageRef tileIcons[] = buildIcons(name, _b.a( -4793 ));
            ImageRef tileHoverIcons[] = buildIcons(name, _b.a( -4785 ));
            ImageRef tileSelectedIcons[] = buildIcons(name, _b.a( -4779 ));

            // Names match the selected key without regard to case, so a tab is selected even if
            // the host changes capitals.
            boolean selected = name.equalsIgnoreCase(selectedKey);
            SessionTab tile = new SessionTab(
                    1000, _b.a( -6263 ) + name, aliases.containsKey(name) ? "" : name, 29, 11, selected,
                    40, tileTint, null, tileIcons, tileHoverIcons, tileSelectedIcons, name
            );
            tile.setHoverCursor( handCursor );
            tile.setGroup( _b.a( -4918 ));
            tile.setToggle( true );
            tile.setSelected( selected );
            tile.setWidth( 64 );
            tile.setScale( 0.5D );
            tile.setTint( tileTint );
            // dragHandler is set only by setFrame for an undecorated frame, so tabs get a
            // window-drag handler only in that case.
            tile.addMouseHandler( dragHandler );

            board.insertItem(tile);
            newTiles.add(tile);
        }

        // overflow tab, shown when tiles do not fit
        String overflowName = _b.a( 8218 );
        // The overflow tab's name is the key actionPerformed answers with fitToContent. applySize
        // places it where the first hidden tab would have been.
        ImageRef overflowIcons[] = buildIcons(overflowName, _b.a( -4793 ));
        ImageRef overflowHoverIcons[] = buildIcons(overflowName, _b.a( -4785 ));
        ImageRef overflowSelectedIcons[] = buildIcons(overflowName, _b.a( -4779 ));
        SessionTab overflowTab = new SessionTab(
                1000, _b.a( -5692 ), overflowName, 29, 11, false, 40, tileTint, null,
                overflowIcons, overflowHoverIcons, overflowSelectedIcons, overflowName
        );
        overflowTab.setHoverCursor( handCursor );
        overflowTab.setGroup( _b.a( -4918 ));
        overflowTab.setToggle( true );
        overflowTab.setWidth( 30 );
        overflowTab.setScale( 0.5D );
        overflowTab.setTint( tileTint );
        overflowTab.addMouseHandler( dragHandler );
        
        board.insertItem( overflowTab );

        // The same image serves all three states of the search field.
        ImageRef searchImage = context.getImage( _b.a( -4765 ));
        FieldBar searchField = new FieldBar( 1000, _b.a( -4809 ), new ImageRef[] {
                searchImage, searchImage, searchImage
        }, 0, 29 );
        searchField.setGroup( _b.a( -4918 ));
        board.insertItem( searchField );

        // The tab list is swapped in whole, and the cleared layoutHash makes the next applySize
        // place the new tabs.
        tiles = newTiles;
        layoutHash = 0;
        // An empty name list leaves tilesLoaded false, so the row is rebuilt again on the next
        // expanded layout.
        tilesLoaded = !sessionNames.isEmpty();

        // Keep search visible when tiles rebuild
        if( !searchActive )
        {
            loadSession( selectedKey );
        }
    }

    /**
     * Lays out again at the current panel size. With changeSize it first clears layoutHash, so
     * applySize places everything even when size, corner and board size are unchanged.
     */
    private final void refreshLayout( boolean changeSize )
    {
        if( changeSize )
        {
            // Needed after changes the signature does not cover, such as expanded flipping or new
            // tabs.
            layoutHash = 0;
        }

        applySize( panelWidth, panelHeight );
    }

    /**
     * Clamps the requested size to the grid and the board, stores it, and then, unless the layout
     * signature is unchanged, moves every piece of the chrome into place. Synchronized, like
     * loadSession and refreshState.
     */
    private final synchronized void applySize( int w, int h )
    {
        // In a frame the board is the whole window. The panel takes the board's size and is always
        // expanded, and animations, grid snapping and large icons are switched off.
        // An undecorated frame anchors at corner 2.
        boolean usingWindow = hasFrame(), undecorated = false;
        if( usingWindow )
        {
            undecorated = frame.isUndecorated();
            expanded = true;
            anchorCorner = undecorated ? 2 : 0;
            autoHide = false;
            animateDrop = false;
            useFade = false;
            w = board.getWidth();
            h = board.getHeight();
            snapToGrid = false;
            largeIcons = false;
        }
        
        // Recorded before any early return, so a corner change is counted once even if the layout
        // signature turns out unchanged.
        boolean anchorChange = lastAnchorCorner != anchorCorner;
        lastAnchorCorner = anchorCorner;

        int padding = 0;
        int max = 10;
        int tileWidth = 74;
        int tileHeight = 46;

        // Snaps the width to 326 + n * 74, rounding down when within 10 px above a step and up
        // otherwise. For example, 405 gives 79 % 74 = 5, so w = 400. 420 gives 94 % 74 = 20, which
        // exceeds 10, so padding becomes -54 and w = 474. 300 gives -26, so w = 326.
        if( snapToGrid )
        {
            padding = ( w - minWidth ) % tileWidth;
            if( padding > max )
            {
                padding -= tileWidth;
            }
            w -= padding;
        }
     
        // Outside a frame, whole tile columns are removed until the panel fits the board. If the
        // board is narrower than minWidth, the next check raises the width back to 326.
        if( !usingWindow )
        {
            while( w > board.getWidth() )
            {
                w -= tileWidth;
            }
        }

        if( w < minWidth )
        {
            w = minWidth;
        }

        // Heights snap the same way to 282 + n * 46 with the same 10 px tolerance. For example,
        // 340 gives 58 % 46 = 12, so h = 374.
        if( snapToGrid )
        {
            padding = ( h - 282 ) % tileHeight;
            if( padding > max )
            {
                padding -= tileHeight;
            }
            h -= padding;
        }

        // Keeps 21 px of the board free below the panel, the same amount computeOrigin leaves
        // under a panel anchored at corner 0.
        if( !usingWindow )
        {
            while( h > board.getHeight() - 21 )
            {
                h -= tileHeight;
            }
        }

        if( h < 282 )
        {
            h = 282;
        }

        // Measured after clamping, so a drag that snaps back to the same size counts as no resize.
        boolean resized = panelWidth != w || panelHeight != h;
        panelWidth = w;
        panelHeight = h;

        // A frame is resized to the clamped size even when the layout below is skipped.
        if( frame != null )
        {
            Env.setFrameSize(frame, panelWidth, panelHeight);
        }

        SidePanel neighbor = null;
        if( !usingWindow )
        {
            // Only outside a frame is the shell's side panel checked for overlap and shown or
            // hidden.
            neighbor = getShell().getSidePanel();
        }
        int boardWidth = board.getWidth();
        int boardHeight = board.getHeight();
        // A plain sum, so it changes whenever any single part changes, and it keeps the whole
        // block below from running when nothing it depends on moved.
        int layoutSignature = panelWidth + panelHeight + anchorCorner + boardWidth + boardHeight;
        if( layoutHash == layoutSignature )
        {
            return;
        }

        layoutHash = layoutSignature;

        // In a frame the toggle is hidden at alpha 0. Otherwise its image follows expanded and it
        // is centred 2 px in from the board's right edge and 1 px up from its bottom.
        ImageButton toggle = (ImageButton)board.getItem( _b.a( -5641 ));
        // Reposition window toggle
        if( usingWindow )
        {
            // Hide the toggle when shown in a window
            toggle.addMotion(new Motion(0, 0, 0, 0));
        }
        else
        {
            toggle.setImage(context.getImage(expanded ? _b.a( -5074 ) : _b.a(-5040)));
            toggle.setHoverImage(context.getImage(expanded ? _b.a( -5004 ) : _b.a(-4964)));
            toggle.addMotion(new Motion( boardWidth - toggle.getWidth() / 2 - 2, boardHeight - toggle.getHeight() / 2 - 1 ) );
        }

        BoardItem base = board.getItem( _b.a( -4922 ));
        Motion basePos = base.getMotion();
        Point computedOrigin = computeOrigin();
        if( basePos == null )
        {
            base.addMotion(new Motion( 0, computedOrigin.x, computedOrigin.y, 0 ));
        }
        base.clearMotions();
        // A collapsed panel fades the base layer to alpha 0 at its origin, over 250 ms when fadeIn
        // is on, and frees the side panel.
        if( !expanded )
        {
            base.addMotion(new Motion( fadeIn ? 250 : 0, computedOrigin.x, computedOrigin.y, 0 ));
            
            if( neighbor != null )
            {
                neighbor.setVisible(true);
            }
        }
        else
        {
            // After a resize the base moves at once, so the chrome does not lag behind the resize
            // grip. Other changes fade in over 250 ms when useFade is on.
            if( resized )
            {
                base.addMotion(new Motion( computedOrigin.x, computedOrigin.y) );
            }
            else
            {
                base.addMotion(new Motion( useFade ? 250 : 0, computedOrigin.x, computedOrigin.y));
            }

            // Tabs sit 14 px below the panel's top edge, and tabs are built lazily the first time
            // the panel is laid out expanded.
            board.getItem( _b.a( -4918 )).addMotion(new Motion( 0, 14 ));

            if( !tilesLoaded )
            {
                rebuildTiles();
            }

            // The border style is rebuilt here, so a changed largeIcons setting shows on the next
            // full layout.
            ShadePanel shadePanel = (ShadePanel)board.getItem( _b.a( -6887 ));
            shadePanel.setBorderStyle( buildBorder() );
            shadePanel.setWidth( panelWidth );
            shadePanel.setHeight( panelHeight );
            shadePanel.addMotion(new Motion( panelWidth / 2, panelHeight / 2) );

            ImageButton hider = (ImageButton)board.getItem( _b.a( -5701 ));
            // The close button is visible only in an undecorated frame. The corner switcher below
            // is visible only outside a frame, since a frame fixes the corner.
            int hiderAlpha = usingWindow && undecorated ? 255 : 0;
            hider.addMotion(new Motion( 0, panelWidth - hider.getWidth() / 2 - 7, hider.getHeight() / 2 + 6, hiderAlpha ) );

            ImageButton cornerSwitcher = (ImageButton)board.getItem( _b.a( -5711 ));
            cornerSwitcher.setImage(context.getImage( _b.a( -4913 ) + anchorCorner + _b.a( 18135 ) ));
            cornerSwitcher.setHoverImage(context.getImage( _b.a( -4913 ) + anchorCorner + _b.a( -4888 ) ));
            int switcherAlpha = usingWindow ? 0 : 255;
            cornerSwitcher.addMotion(new Motion( 0, panelWidth - cornerSwitcher.getWidth() / 2 - 5, cornerSwitcher.getHeight() / 2 + 5, switcherAlpha ) );

            ImageButton diagResizer = (ImageButton)board.getItem( _b.a( -5649 ));
            ResizeEdge resizerW = (ResizeEdge)board.getItem( _b.a( -4877 ));
            ResizeEdge resizerN = (ResizeEdge)board.getItem( _b.a( -4868 ));
            ResizeEdge resizerS = (ResizeEdge)board.getItem( _b.a( -4859 ));
            ResizeEdge resizerE = (ResizeEdge)board.getItem( _b.a( -4850 ));

            // In a decorated frame the diagonal grip and the W, N and S edges are faded out. The E
            // edge is left untouched on this path, and the overlap check below is skipped.
            if( usingWindow && !undecorated )
            {
                diagResizer.addFade(new Fade( 0, 0, false ));
                resizerW.addFade(new Fade( 0, 0, false ));
                resizerN.addFade(new Fade( 0, 0, false ));
                resizerS.addFade(new Fade( 0, 0, false ));
            }
            else
            {
                diagResizer.setImage(context.getImage(_b.a( -4841 ) + anchorCorner + _b.a( 18135 )));
                diagResizer.setHoverImage(context.getImage(_b.a( -4841 ) + anchorCorner + _b.a( -4888 )));

                // The grip goes to the panel corner facing away from the anchor: top left for
                // corner 0, bottom left for corner 1 and bottom right for corner 2, each 1 px
                // inset and with the matching resize cursor.
                int xPos = 0, yPos = 0, inset = 1;
                int width = diagResizer.getWidth(), height = diagResizer.getHeight();
                if( anchorCorner == 0 )
                {
                    xPos = inset;
                    yPos = inset;
                    diagResizer.setCursor( Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR) );
                }
                else if( anchorCorner == 1 )
                {
                    xPos = inset;
                    yPos = panelHeight - inset - height;
                    diagResizer.setCursor( Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR) );
                }
                else if( anchorCorner == 2 )
                {
                    xPos = panelWidth - inset - width;
                    yPos = panelHeight - inset - height;
                    diagResizer.setCursor( Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR) );
                }

                diagResizer.addMotion(new Motion( xPos + width / 2, yPos + height / 2 ));

                // Only the edges facing away from the board's edges stay active: N and W for
                // corner 0, S and W for corner 1, S and E for corner 2. The others are faded out.
                // Each active edge is a 5 px strip along that side.
                if( anchorCorner != 2 && anchorCorner != 1 )
                {
                    resizerS.addFade(new Fade( 0, 0, false ));
                }
                else
                {
                    resizerS.setWidth( panelWidth );
                    resizerS.setHeight( 5 );
                    resizerS.addMotion(new Motion( panelWidth / 2, panelHeight - 2) );
                }
                if( anchorCorner != 0 && anchorCorner != 1 )
                {
                    resizerW.addFade(new Fade( 0, 0, false ));
                }
                else
                {
                    resizerW.setWidth( 5 );
                    resizerW.setHeight( panelHeight  );
                    resizerW.addMotion(new Motion( 2, panelHeight / 2) );
                }
                if( anchorCorner == 0 )
                {
                    resizerN.setWidth( panelWidth );
                    resizerN.setHeight( 5  );
                    resizerN.addMotion(new Motion( panelWidth / 2, 2) );
                }
                else
                {
                    resizerN.addFade(new Fade( 0, 0, false ));
                }
                if( anchorCorner != 2 )
                {
                    resizerE.addFade(new Fade( 0, 0, false ));
                }
                else
                {
                    resizerE.setWidth( 5 );
                    resizerE.setHeight( panelHeight );
                    resizerE.addMotion(new Motion( panelWidth - 2, panelHeight / 2 ));
                }

                // Overlap with the side panel. The first time it is found, the panel collapses and
                // lays out again, and this call goes on to lay out the items for the new size. If
                // the overlap is still there after the panel is expanded again, the side panel is
                // hidden instead. wasOverlapping is cleared only when there is no side panel.
                if( neighbor != null )
                {
                    Rectangle panelRect = new Rectangle( computedOrigin.x, computedOrigin.y, panelWidth, panelHeight );
                    Rectangle neighborRect = new Rectangle( neighbor.getX(), neighbor.getY(), neighbor.getWidth(), neighbor.getHeight() );
                    if( panelRect.intersects( neighborRect ) )
                    {
                        if( !wasOverlapping )
                        {
                            expanded = false;
                            wasOverlapping = true;

                            base.clearMotions();
                            base.addMotion(new Motion(0, computedOrigin.x, computedOrigin.y, 0));
                            refreshLayout(true);
                        }
                        else
                        {
                            neighbor.setVisible(false);
                        }
                    }
                    else
                    {
                        neighbor.setVisible(true);
                    }
                }
                else
                {
                    wasOverlapping = false;
                }
            }

            // Reposition tiles
            int xOffset = 6;
            // The tab row starts 6 px from the panel's left edge and 3 px into the tab group.
            // tilesWidth sums the widths of the placed tabs and so becomes the x where the search
            // field starts.
            int yOffset = 3;
            int tilesWidth = 0;

            if( !tiles.isEmpty() )
            {
                List visibleTabs = new ArrayList( tiles );
                boolean overflowing = false;
                // Repeats until the row fits. Each pass hides at most one tile: the last one in
                // visibleTabs that is neither selected nor the tab with the reserved name. Then the
                // pass starts over. Index 0 is never hidden. When nothing more can be hidden, the
                // row is laid out as it is, even if it spills. The check keeps 40 px free, plus 30
                // px for the overflow tab once anything is hidden, plus 10 px outside a frame.
                while( true )
                {
                    // Worked case: panelWidth 326 outside a frame, five unselected tabs of 64 px.
                    // The fifth tab gives 320 + 40 + 10 = 370 > 326, so the last tab is hidden.
                    // With four left the overflow reserve applies, and 256 + 40 + 30 + 10 = 336
                    // still spills, so a second tab goes. Three tabs fit, followed by the overflow
                    // tab.
                    boolean fits = true;
                    int rowWidth = 0;

                    // hide one tile per pass while the row would spill off the panel
                    wrap:
                    for( int i = 0; i < visibleTabs.size(); i ++ )
                    {
                        SessionTab tile = (SessionTab)tiles.get(i);
                        rowWidth += tile.getWidth();
                        int overflowWidth = 30;
                        if( rowWidth + 40 + ( overflowing ? overflowWidth : 0 ) + ( usingWindow ? 0 : 10 ) > panelWidth )
                        {
                            for( int j = visibleTabs.size() - 1; j > 0; j -- )
                            {
                                SessionTab candidate = (SessionTab)visibleTabs.get(j);
                                if( !candidate.isSelected() && !_b.a(  -4818 ).equals(candidate.getName()))
                                {
                                    visibleTabs.remove( j );
                                    overflowing = true;
                                    fits = false;
                                    break wrap;
                                }
                            }
                        }
                    }

                    if( !fits )
                    {
                        continue;
                    }
                
                    // apply positioning for this set of tiles
                    boolean hasOverflow = false;
                    // Visible tabs are placed left to right. The first hidden tab's slot goes to
                    // the overflow tab, and later hidden tabs just fade out, so the overflow tab
                    // is placed at most once per layout.
                    for( int i = 0; i < tiles.size(); i ++ )
                    {
                        SessionTab tile = (SessionTab)tiles.get(i);
                        if( visibleTabs.contains( tile ) )
                        {
                            tile.addMotion(new Motion( xOffset + tilesWidth + tile.getWidth() / 2, yOffset ));
                            tilesWidth += tile.getWidth();
                        }
                        else
                        {
                            tile.addFade(new Fade( 0, 0, false ));
                            if( !hasOverflow )
                            {
                                hasOverflow = true;

                                // place the overflow tab where the first hidden tile was
                                SessionTab overflowTab = (SessionTab)board.getItem( _b.a( -5692 ));
                                overflowTab.addMotion(new Motion( xOffset + tilesWidth + overflowTab.getWidth() / 2, yOffset ));
                                tilesWidth += overflowTab.getWidth();
                            }
                        }
                    }

                    // nothing hidden, no overflow tab
                    if( !hasOverflow )
                    {
                        SessionTab overflowTab = (SessionTab)board.getItem( _b.a( -5692 ));
                        overflowTab.addFade(new Fade( 0, 0, false ));
                    }

                    break;
                }
            }

            // The search field takes the width left after the tabs, less 10 px, and starts right
            // after the last tab or the overflow tab.
            FieldBar searchField = (FieldBar)board.getItem( _b.a( -4809 ));
            searchField.setWidth( panelWidth - tilesWidth - 10 );
            searchField.addMotion(new Motion( xOffset + tilesWidth + searchField.getWidth() / 2, yOffset ));

            BoardItem refresher = board.getItem( _b.a( -5680 ));
            // The refresh button is placed 20 px past the tabs' total width, on the same line as
            // the search field.
            refresher.addMotion(new Motion( 20 + tilesWidth, 18 ));

            // The toolbar group sits 50 px above the panel's bottom edge.
            board.getItem( _b.a( -4801 )).addMotion(new Motion( 4, panelHeight - 50) );

            TextPanel infoLine = (TextPanel)board.getItem( _b.a( -6883 ));
            // With corner 1 the diagonal grip sits at the panel's bottom left, so the status line
            // starts 12 px in instead of 4 px.
            int indent = anchorCorner == 1 ? 12 : 4;
            infoLine.setPanelSize( panelWidth - indent, 18 );
            infoLine.addMotion(new Motion( indent + infoLine.getWidth() / 2, panelHeight - 10) );

            int buttonWidth = ((BoardItem)toolbarItems.get( 0 )).getWidth();
            board.layoutRow( toolbarItems, buttonWidth / 2, 13, 0, 0, 0, false, null, true);

            // layout everything
            if( resized || anchorChange )
            {
                // The ticker depends on panel size and corner, so it is placed again when either
                // changed.
                updateFooter( true );
            }

            if( resized )
            {
                // Search panel and item grid depend only on the size, so a corner change alone
                // leaves them in place.
                layoutSearchPanel();
                layoutItems(tileMotionTime);
            }
        }
    }

    /**
     * Sizes the panel to the tab row. In a frame the width becomes the tabs' total plus 40 px.
     * Outside one, the width is rounded up past the tabs onto the 74 px grid.
     */
    public void fitToContent()
    {
        int contentWidth = 0;
        for( int i = 0; i < tiles.size(); i ++ )
        {
            SessionTab tile = (SessionTab)tiles.get(i);
            contentWidth += tile.getWidth();
        }

        if( hasFrame() )
        {
            int windowWidth = contentWidth + 40;
            panelWidth = windowWidth;

            refreshLayout( true );
            Env.setFrameSize(frame, windowWidth, panelHeight);
        }
        else
        {
            // For example, four 64 px tabs give 256 + 50 = 306. Then (306 - 34) % 74 = 50, so the
            // width becomes 306 + 24 = 330, which applySize snaps down to 326. An exact grid value
            // still gains a full 74.
            int oldWidth = contentWidth + 50;
            int newWidth = oldWidth + ( 74 - ( oldWidth - 34 ) % 74 );
            applySize( newWidth, panelHeight );
        }
    }

    /**
     * Border style of the shaded panel, which depends only on largeIcons. applySize and
     * loadPreferences both apply it.
     */
    private final Style buildBorder()
    {
        return Style.of(
                largeIcons ? _b.a( -5133 ) : _b.a( -5109 ), 511, _b.a( -5084 ));
    }

    /**
     * Places the ticker at the bottom right, 8 px in and another 8 px with corner 2 where the grip
     * sits, or hides it at once when updateContents is false. setStatusText hides it while status
     * text is shown.
     */
    private final void updateFooter( boolean updateContents )
    {
        Ticker ticker = (Ticker)board.getItem(_b.a( -6624 ));
        ticker.clearMotions();

        if( updateContents )
        {
            Motion tickerPos = ticker.getMotion();
            if( tickerPos != null && tickerPos.alpha == 0 )
            {
                ticker.addFade(new Fade(200, 0, false));
            }
            ticker.addMotion(new Motion( 0, panelWidth - ticker.getWidth() / 2 - 8 - ( anchorCorner == 2 ? 8 : 0 ), panelHeight - 10));
        }
        else
        {
            ticker.addFade(new Fade(0, 0, false));
        }
    }

    /**
     * Top-left board position of the panel for the current corner. Corner 0 is bottom right, 21 px
     * above the board's bottom outside a frame, corner 1 is top right, and corner 2 or any other
     * value gives (0, 0).
     */
    private final Point computeOrigin()
    {
        int x = 0;
        int y = 0;
        if( anchorCorner == 0 )
        {
             x = board.getWidth() - panelWidth;
             y = board.getHeight() - panelHeight - ( hasFrame() ? 0 : 21 );
        }
        else if( anchorCorner == 1 )
        {
            x = board.getWidth() - panelWidth;
        }

        return new Point( x, y );
    }

    /**
     * Places the items of the current session in rows of 74 x 46 cells inside the clipped area and
     * sizes the scroll bar. It does nothing while a search is shown. motionTime is used as the
     * motion time for tiles, or 0 when keepPosition is off.
     */
    private final void layoutItems( int motionTime )
    {
        // While a search is shown the item grid is left alone. enterSearch has already cleared the
        // item group.
        if( searchActive )
        {
            return;
        }

        if( !keepPosition )
        {
            motionTime = 0;
        }

        contentHeight = 0;

        int currentX = 0;
        int currentY = 0;
        int itemWidth = 74;
        int itemHeight = 46;
        int paddingX = 34;
        int paddingY = 21;
        // Used only for the start height of pinned items, and recomputed after the loop. For
        // example, at panelWidth 326, 326 / 74 = 4 items per row, so 10 items give 3 rows and 138
        // px.
        int maxRows = (int)Math.ceil( items.size() / (double)( panelWidth / itemWidth ));
        int totalHeight = maxRows * itemHeight;

        for( Iterator iterator = items.iterator(); iterator.hasNext(); )
        {
            BoardItem item = (BoardItem)iterator.next();
            // Every text panel is laid out again first so its content height is known before it is
            // sized and placed.
            if( item instanceof TextPanel )
            {
                TextPanel group = (TextPanel)item;
                group.getView().updateLayout( true, board.isDebug() );

                // The shared group text is sized to its content height and spans the grid width.
                if( group.getName().startsWith(_b.a( -6196 )))
                {
                    group.setPanelSize( panelWidth - 34, group.getView().getContentHeight() );

                    group.clearMotions();
                    group.addMotion(new Motion( 0, group.getWidth() / 2, currentY + group.getHeight() / 2) );
                }
                else if( group.getName().startsWith(_b.a( -6201 )))
                {
                    // A group header always starts a fresh row, moving down one cell if tiles were
                    // already placed on the current row.
                    if( currentX > 0 )
                    {
                        currentY += itemHeight;
                    }
                
                    group.setPanelSize( panelWidth - 34, group.getHeight());
                    item.clearMotions();
                    group.addMotion(new Motion( 0, group.getWidth() / 2, currentY + group.getHeight() / 2) );
                }
                else if( group.getName().startsWith(_b.a( -6028 )))
                {
                    // The link text panel sits to the right of the tile just placed, because
                    // currentX has already advanced by 74, and it fills the rest of the width.
                    // After any text panel the next item starts a new row.
                    group.setPanelSize( panelWidth - currentX - 35, group.getHeight() );
                    group.getView().updateLayout( true, board.isDebug() );

                    group.clearMotions();
                    group.addMotion(new Motion( 0, currentX + group.getWidth() / 2, currentY + group.getHeight() / 2) );
                }

                // After any text panel, the next item starts at the left, 4 px below the panel's
                // bottom.
                currentX = 0;
                currentY += group.getHeight() + 4;
            }
            else if( item instanceof FieldBar )
            {
                // A separator spans the grid width just above the current y and does not advance
                // the position.
                FieldBar cappedField = (FieldBar)item;
                cappedField.setWidth( panelWidth - paddingX );

                item.clearMotions();
                item.addMotion(new Motion( 0, item.getWidth() / 2, currentY - 1 ) );
            }
            else
            {
                // A 70 px tile plus 34 px padding must fit in the width. At panelWidth 326 the x
                // values 0, 74, 148 and 222 fit (222 + 104 = 326), and the fifth tile wraps,
                // giving four tiles per row.
                if( currentX + 70 + paddingX > panelWidth )
                {
                    currentX = 0;
                    currentY += itemHeight;
                }
                item.clearMotions();

                if( pinned && item.getMotion() == null )
                {
                    item.addMotion(new Motion( 0, currentX + 35, -totalHeight - 100 + currentY + paddingY ) );
                }

                // Tiles are centred 35 px into their 74 px cell and 21 px down. motionTime lets
                // them glide from where they were.
                item.addMotion(new Motion( motionTime, currentX + 35, currentY + paddingY ) );
                currentX += itemWidth;
            }

            if( item instanceof ItemTile)
            {
                ((ItemTile)item).setLoadDuration( animateSlow ? 2500L : 150L );
            }
        }
        
        // The tile area is the panel minus 100 px for the tab row, toolbar and status line, so it
        // is at least 182 px at the minimum height of 282.
        int tileAreaHeight = panelHeight - 100;
        // The final height is the last row's top plus 42 px, one tile height, rather than the
        // estimate made from the row count.
        totalHeight = currentY + ( itemHeight - 4 );

        ScrollCap tileCap = (ScrollCap)board.getItem( _b.a( -6750 ));
        // Worked case: area 182 and totalHeight 400. 400 * 50 / 182 = 109, so the thumb is 182 and
        // the maximum 400 + 182 - 182 = 400. With a visible amount of 182 the value can then run
        // up to 218, the overflow height.
        if( totalHeight > tileAreaHeight )
        {
            tileCap.setHeight( tileAreaHeight );
            scrollBar.setSize( tileCap.getWidth(), tileCap.getHeight() );
            
            tileCap.addMotion(new Motion( panelWidth - 20, tileAreaHeight / 2 ));

            scrollBar.setEnabled( true );
            scrollBar.setMinimum( 1 );

            if( savedScroll > 0 )
            {
                scrollBar.setValue( savedScroll );
            }

            int thumbSize = Math.max(tileAreaHeight, totalHeight * 50 / tileAreaHeight);
            scrollBar.setMaximum( totalHeight + thumbSize - tileAreaHeight );
            scrollBar.setVisibleAmount( thumbSize );
            scrollBar.setUnitIncrement( itemHeight );
            scrollBar.setBlockIncrement( tileAreaHeight );

            scrollBar.doLayout();
        }
        else
        {
            savedScroll = scrollBar.getValue();
            scrollBar.setValue( 0 );
    
            tileCap.addFade(new Fade( 0, 0, false ));
            scrollBar.setEnabled( false );
        }
        savedScroll = 0;

        BoardItem clipTiles = board.getItem( _b.a( -5143 ));
        // The outer group clips item views to a rectangle 42 px below the panel's top, panelWidth
        // - 4 wide and as tall as the tile area.
        clipTiles.addMotion(new Motion( 6, 42, new Rectangle( panelWidth - paddingX + 30, tileAreaHeight )));
        // An empty session counts as zero height, so the preview can take the whole tile area.
        contentHeight = items.isEmpty() ? 0 : totalHeight + 4;

        // The preview must follow the grid, since it reads contentHeight, which is set just above.
        layoutPreview();
        updateToolbar();
    }

    /**
     * Shows the session source in the space left under the items, but only when that space exceeds
     * 42 px and the source is not blank. Otherwise it hides the preview and its cap and forgets
     * the appended text.
     */
    private final void layoutPreview()
    {
        int tileAreaHeight = panelHeight - 100;
        TextPanel previewFrame = (TextPanel)board.getItem( _b.a( -5173 ));
        ScrollCap previewCap = (ScrollCap)board.getItem( _b.a( -5159 ));
        
        if( contentHeight + 42 < tileAreaHeight && currentSource != null &&
                !"".equals( currentSource.trim() ))
        {
            // The text is appended only when the source changed, so repeated layouts do not
            // duplicate it in the view.
            TextView previewText = previewFrame.getView();

            if( lastFilter == null || !lastFilter.equals( currentSource ))
            {
                previewText.clear();
                previewText.append( currentSource, false, false );
                lastFilter = currentSource;
            }

            // y is where the items end. x = panelWidth - 12 is the preview width, which loses 20
            // px to the cap when the view's scroll range reaches the space left.
            int y = contentHeight, x = panelWidth - 34 + 22;
            JScrollBar previewScroll = previewCap.getComponent();
            if( previewScroll.getMaximum() >= tileAreaHeight - y )
            {
                previewCap.setHeight( tileAreaHeight - y );
                previewScroll.setSize( 20, tileAreaHeight - y );
                previewScroll.doLayout();
                x -= 20;
                previewCap.addMotion(new Motion( x + previewCap.getWidth() / 2 + 2, previewCap.getHeight() / 2 + y ));
            }
            else
            {
                previewCap.addFade(new Fade( 0, 0, false ));
            }

            // For example, at panelWidth 326, panelHeight 282 and no items, the preview is 314 x
            // 182 from y 0, or 294 wide once the scroll cap shows.
            previewFrame.setPanelSize( x, tileAreaHeight - y );
            previewFrame.addMotion(new Motion( previewFrame.getWidth() / 2, previewFrame.getHeight() / 2 + y ));
        }
        else
        {
            previewFrame.addFade(new Fade( 0, 0, false ));
            previewCap.addFade(new Fade( 0, 0, false ));

            lastFilter = null;
        }
    }

    private final void updateToolbar()
    {
        // Queued motions are dropped first, so the fade below decides the button's state.
        ImageButton pinButton = (ImageButton)board.getItem( _b.a( -5330 ));
        pinButton.clearMotions();

        if( !selected.isEmpty() )
        {
            boolean allPinned = true;
            // allPinned stays true only when every selected entry the host still knows is pinned.
            // Missing entries are skipped, and if all are missing it stays true. The button then
            // unpins when everything is pinned, and pins otherwise.
            for( Iterator iterator = selected.iterator(); iterator.hasNext(); )
            {
                String entryId = (String)iterator.next();
                Entry entry = host.getEntry( entryId );
                if( entry == SessionStore.MISSING_ENTRY )
                {
                    continue;
                }
                allPinned = entry.pinned;
                if( !allPinned )
                {
                    break;
                }
            }
            // When everything is pinned the button offers unpinning, and actionPerformed then
            // calls pinItems(false). Otherwise it offers pinning.
            pinButton.setImage(context.getImage( allPinned ? _b.a( -5321 ) : _b.a( -5287 )));
            pinButton.setHoverImage(context.getImage( allPinned ? _b.a( -5252 ): _b.a( -5213 )));
            pinButton.setActionCommand(allPinned ? _b.a( -5661 ) : _b.a( -5672 ));
            pinButton.addFade(new Fade( 100, 255, false ));
        }
        else
        {
            pinButton.addFade(new Fade( 100, 0, false ));
        }
    }

    /**
     * Set.remove reports whether the id was present, so one call either drops an existing id or
     * adds a new one.
     */
    private final void toggleSelection( String entryId )
    {
        if( !selected.remove( entryId ))
        {
            selected.add( entryId );
        }

        syncSelection();
    }

    private final void clearSelection()
    {
        selected.clear();
        syncSelection();
    }

    /**
     * Makes the board match the selection. Selected tiles get full alpha and a tick marker, and
     * ids whose tile is gone are removed from the selection. Markers for ids no longer selected
     * are removed and their tiles dimmed back to 128.
     */
    private final void syncSelection()
    {
        ImageRef tickTexture = context.getImage( _b.a( -5365 ));
        for( Iterator iterator = selected.iterator(); iterator.hasNext(); )
        {
            String entryId = (String)iterator.next();
            // Tiles are looked up by the item prefix plus the id, the same name loadSession gives
            // them.
            ItemTile itemEntry = (ItemTile)board.getItem( _b.a( -6873 ) + entryId );
            if( itemEntry != null )
            {
                itemEntry.setAlpha( 255 );

                BoardItem entryTick = board.getItem( _b.a( -5335 ) + entryId );
                if( entryTick == null )
                {
                    // The marker is grouped with its tile, so it moves and scrolls with it.
                    entryTick = new ImageButton( 1990, _b.a( -5335 ) + entryId, tickTexture, null, null, null);
                    entryTick.setGroup(_b.a( -6873 ) + entryId );
                    entryTick.addMotion(new Motion( 0, 0) );
                    
                    selectionMarkers.add(entryTick );
                    board.addItem( entryTick );
                }
            }
            else
            {
                iterator.remove();
            }
        }

        // Committed before the second loop so the markers added above are on the board before any
        // are removed.
        board.commit();
        for( Iterator iterator1 = selectionMarkers.iterator();
                iterator1.hasNext();)
        {
            BoardItem selectionMarker = (BoardItem)iterator1.next();
            String tileId = selectionMarker.getName().substring(_b.a( -5335 ).length());

            if( !selected.contains( tileId ))
            {
                board.removeItem(selectionMarker );
                iterator1.remove();

                ItemTile selectedItem = (ItemTile)board.getItem( _b.a( -6873 ) + tileId );
                if( selectedItem != null )
                {
                    // 128 is the alpha loadSession gives unselected tiles.
                    selectedItem.setAlpha( 128 );
                }
            }
        }

        // The pin button depends on the selection, so it is refreshed last.
        updateToolbar();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        // Ctrl, shift, alt, meta and the primary button are read from the event modifiers. Each
        // item branch below picks its behaviour from one combination.
        boolean fullDetail = ( event.getModifiers() & ActionEvent.CTRL_MASK ) != 0;
        boolean bulkAction = ( event.getModifiers() & ActionEvent.SHIFT_MASK ) != 0;
        boolean primaryButton = ( event.getModifiers() & InputEvent.BUTTON1_MASK ) != 0;
        boolean altDown = ( event.getModifiers() & ActionEvent.ALT_MASK ) != 0;
        boolean metaDown = ( event.getModifiers() & ActionEvent.META_MASK ) != 0;
        // Right clicks go to no branch at all, not even the superclass.
        boolean rightClick = ((BoardItem)event.getSource()).isRightClick();

        String actionKey = event.getActionCommand();

        Env.log( _b.a( -5757 ) + actionKey + _b.a( -5748 ) + fullDetail + _b.a( -5740 ) + primaryButton + _b.a( -5733 ) + altDown + _b.a( -5726 ) + metaDown + _b.a( -5719 ) + rightClick );

        if( !rightClick )
        {
            if( _b.a( -5711 ).equals( actionKey ))
            {
                // Cycles the corners 0, 1, 2, 0. The corner is part of the layout signature, so no
                // forced relayout is needed.
                anchorCorner = ( anchorCorner + 1 ) % 3;
                refreshLayout( false );
            }
            else if( _b.a( -5701 ).equals( actionKey ))
            {
                if( frame != null )
                {
                    frame.dispose();
                }
            }
            else if( _b.a( -5692 ).equals( actionKey ))
            {
                fitToContent();
            }
            else if( _b.a( -5680 ).equals( actionKey ))
            {
                // Ctrl is checked again here, though fullDetail already holds the same bit.
                if( Env.debug && ( event.getModifiers() & ActionEvent.CTRL_MASK ) != 0 )
                {
                    toggleOutlines();
                }
                else
                {
                    refreshSource();
                }
            }
            else if( _b.a( -5672 ).equals( actionKey ))
            {
                if( !selected.isEmpty() )
                {
                    pinItems( true, selected );
                }
            }
            else if( _b.a( -5661 ).equals( actionKey ))
            {
                if( !selected.isEmpty() )
                {
                    pinItems( false, selected );
                }
            }
            else if( _b.a( -5649 ).equals( actionKey ))
            {
                // resize handle, dragging is handled by its mouse handler
            }
            else if( _b.a( -5820 ).equals( actionKey ))
            {
                exitSearch();
                loadSession( selectedKey );
            }
            else if( _b.a( -6278 ).equals( actionKey ) && !fullDetail )
            {
                clearSelection();
            }
            else if( _b.a( -5641 ).equals( actionKey ))
            {
                if( metaDown && context.hasInspector() )
                {
                    Inspector.open( context );
                }
                else
                {
                    // The host logs the state before the flip. The forced layout then expands or
                    // collapses the panel.
                    host.logAction( expanded ? _b.a( -5631 ) : _b.a( -5626 ));
                    expanded = !expanded;
                    refreshLayout( true );
                }
            }
            else if( actionKey.equals( _b.a( -5621 )))
            {
                fitToContent();
            }
            else if( actionKey.startsWith( _b.a( -6263 )))
            {
                // Tab action keys are the tab prefix plus the session name, and everything after
                // the first four characters is taken as the session key. In debug with ctrl, the
                // host resets that session and dataVersion is zeroed so loadSession rebuilds it.
                if( fullDetail && Env.debug )
                {
                    host.resetSession(actionKey.substring(4));
                    
                    selectedKey = null;
                    dataVersion = 0;
                    loadSession(actionKey.substring(4));
                }
                selectTile(actionKey);
            }
            else if( actionKey.startsWith( _b.a( -6873 )))
            {
                // The rest of the key is group, separator and entry name. entryName keeps the part
                // after the first separator.
                actionKey = actionKey.substring(_b.a( -6873 ).length());
                String entryName = actionKey.substring(actionKey.indexOf(_b.a( -7043 )) + 1);
                Entry itemInfo = host.getEntry( actionKey );

                // Debug only, with ctrl and meta, into an active TextView: builds a markup table
                // with one column per tag not starting with the skipped prefix and one row per
                // image frame, up to the largest frame count. Each row is the tallest image plus
                // 10 px, and multi-frame columns have a pattern rewritten to carry the row number.
                if( fullDetail && metaDown && super.activeView instanceof TextView && Env.debug )
                {
                    String cols[] = itemInfo.getTags();
                    StringBuilder tableMaker = new StringBuilder();
                    tableMaker.append(_b.a( 917 ));

                    int maxFrames = 0;
                    int rowHeight = 0;
                    Map multis = new HashMap();
                    for( int i = 0; i < cols.length; i ++ )
                    {
                        String col = cols[ i ];
                        if( col.startsWith(_b.a( 10633 )))
                        {
                            continue;
                        }
                        ImageRef text = context.getImage( _b.a( -6034 ) + col);
                        maxFrames = Math.max( maxFrames, text.getFrameCount() );
                        rowHeight = Math.max( rowHeight, text.getHeight( null ));
                        multis.put( col, text.getFrameCount() > 1 );
                    }

                    // Build headers
                    tableMaker.append(_b.a( 8251 ));
                    for( int i = 0; i < cols.length; i ++ )
                    {
                        String col = cols[ i ];
                        if( col.startsWith(_b.a( 10633 )))
                        {
                            continue;
                        }
                        tableMaker.append(_b.a( 18753 ));
                        tableMaker.append(col);
                        tableMaker.append(_b.a( 18147 ));
                    }
                    tableMaker.append(_b.a( 8882 ));

                    // Build data rows
                    rowHeight += 10;
                    for( int row = 0; row < maxFrames; row ++ )
                    {
                        tableMaker.append((row + 1) + _b.a( 20238 ));

                        for( int col = 0; col < cols.length; col ++ )
                        {
                            String colItem = cols[ col ];
                            if( colItem.startsWith(_b.a( 10633 )))
                            {
                                continue;
                            }
                            tableMaker.append(_b.a( 18753 ));

                            if((Boolean)multis.get(colItem))
                            {
                                if( !colItem.contains(_b.a( 8218 )))
                                {
                                    colItem = colItem.replaceFirst(_b.a( -5613 ), _b.a( -5594 ));
                                }
                                colItem = colItem.replaceFirst(_b.a( -5613 ), _b.a( -5588 ) + row + _b.a( -5579 ));
                            }
                            tableMaker.append(colItem);
                            tableMaker.append(_b.a( 18147 ));
                        }
                        tableMaker.append(_b.a( -5575 ) + rowHeight + _b.a( -5558 ));
                        tableMaker.append(_b.a( -20240 ));
                    }
                    tableMaker.append(_b.a( 917 ));
                    ((TextView)super.activeView).insertMarkup( tableMaker.toString() );
                }
                else if( fullDetail & primaryButton )
                {
                    // Ctrl-click toggles this entry in the selection. The non-short-circuit &
                    // gives the same result as && here.
                    toggleSelection( actionKey );
                    host.logAction(_b.a( 17188 ));
                }
                else if( bulkAction && primaryButton )
                {
                    // Shift-click opens the entry's own path, if it has one, with all three open
                    // flags set.
                    if( itemInfo.path != null )
                    {
                        openPath(_b.a( -20240 ) + itemInfo.path, true, true, true);
                    }

                    host.logAction(_b.a( -5551 ));
                }
                else if( primaryButton )
                {
                    // A plain click drops the selection and opens the entry by name. With
                    // animateDrop a 70 x 42 copy of the tile then flies from it to below the
                    // board's bottom edge over 700 ms, and autoHide collapses the panel
                    // afterwards.
                    clearSelection();
                    openPath(_b.a( -20240 ) + entryName, false, false, false);

                    if( animateDrop )
                    {
                        ItemTile dropItem = (ItemTile)event.getSource();
                        ItemTile dropGhost = new ItemTile( 10000, _b.a( -5543 ), dropItem.getImagePrefix(), dropItem.getIcons(), dropItem.getTags(), context);
                        dropGhost.setWidth( 70 );
                        dropGhost.setHeight( 42 );
                        board.insertItem( dropGhost );
                        
                        Point2D dropPos = dropItem.getPosition();
                        dropGhost.addMotion(new Motion( (int)dropPos.getX(), (int)dropPos.getY() ));
                        dropGhost.addMotion(new Motion( 700, board.getWidth() / 3, board.getHeight() + 42, 255, true ));
                    }

                    host.logAction(_b.a( -5530 ));
                    if( autoHide )
                    {
                        expanded = false;
                        refreshLayout( true );
                    }
                }
                else if( altDown )
                {
                    // Alt-click flips the pin state of this entry alone. Meta-click starts a
                    // search for its name.
                    pinItem( !itemInfo.pinned, actionKey );
                }
                else if( metaDown )
                {
                    setSearchText( entryName );
                }
            }
            else if( actionKey.equals(_b.a( -5523 )))
            {
                // Toolbar commands send a shell command followed by the selected names, or the
                // pending search while a search is shown.
                getShell().run(_b.a( -5507 ) + selectedNames(), false, true);

                host.logAction(_b.a( -5495 ));
            }
            else if( actionKey.equals( _b.a(-5489 )))
            {
                getShell().run(_b.a( -5472 ) + selectedNames(), false, true);

                host.logAction( _b.a( -5461 ));
            }
            else if( actionKey.equals( _b.a(-5456 )))
            {
                getShell().run(_b.a( -5439 ) + selectedNames(), false, true);

                host.logAction( _b.a( -5431 ));
            }
            else if( actionKey.equals( _b.a( -5422 )))
            {
                getShell().run( _b.a( -5409 ), false, true );

                host.logAction(_b.a( -5371 ));
            }
            else
            {
                super.actionPerformed(event);
            }
        }
    }

    /**
     * In a frame the path goes to the context, and showInterface and homePage are not passed on.
     * Otherwise the shell opens it with all flags.
     */
    public void openPath( String path, boolean showInterface, boolean homePage, boolean allowCache )
    {
        if( hasFrame() )
        {
            context.openPath(path, false, allowCache, true);
        }
        else
        {
            getShell().openPath(path, showInterface, homePage, allowCache);
        }
    }

    /**
     * Each name is preceded by the same separator string. Selection order is the HashSet's
     * iteration order, not display order.
     */
    private final String selectedNames()
    {
        String sources = "";
        if( searchActive )
        {
            if( pendingSearch != null )
            {
                sources += _b.a( -20240 ) + pendingSearch;
            }
        }
        else
        {
            for( Iterator iterator = selected.iterator(); iterator.hasNext(); )
            {
                String id = (String)iterator.next();
                String itemName = id.substring(id.indexOf(_b.a( -7043 )) + 1);
                sources += _b.a( -20240 ) + itemName;
            }
        }

        return sources;
    }

    /**
     * Flips debug outlines, then lays the items out at once with no motion time.
     */
    private final void toggleOutlines()
    {
        board.setDebug( ! board.isDebug() );
        layoutItems( 0 );
    }
    
    private final void pinItem( boolean pinning, String entryPath )
    {
        Set objects = new HashSet();
        objects.add( entryPath );

        pinItems( pinning, objects );
    }

    /**
     * Sends one shell command that pins or unpins every path by entry name and updates pinned on
     * the host's cached entries. In the special session the moved entries also leave the list and
     * the shorter list is saved. Elsewhere, copies of the tiles fly to or from the pinned tab.
     */
    private final void pinItems( boolean pinning, Set paths )
    {
        String params = _b.a( -5797 ) + ( pinning ? _b.a( -5790 ) : _b.a( -5786 ));
        for( Iterator iterator = paths.iterator(); iterator.hasNext(); )
        {
            String entryPath = (String)iterator.next();
            // Only the part after the first separator reaches the shell command.
            String entryName = entryPath.substring(entryPath.indexOf(_b.a( -7043 )) + 1);
            params += _b.a( -20240 ) + entryName;

            Entry entryInfo = host.getEntry( entryPath );
            if( entryInfo != SessionStore.MISSING_ENTRY )
            {
                entryInfo.pinned = pinning;
            }
        }
        getShell().run(params, false, true);

        if( _b.a( -6986 ).equals(selectedKey) )
        {
            // The tiles leave the special session, so their copies fly off past the board's right
            // edge over 700 ms.
            if( animateSwap )
            {
                for( Iterator iterator2 = paths.iterator(); iterator2.hasNext(); )
                {
                    String path = (String)iterator2.next();
                    ItemTile pFrom = (ItemTile)board.getItem( _b.a( -6873 ) + path );
                    if( pFrom != null )
                    {
                        ItemTile pGhost = new ItemTile(10000, _b.a( -5782 ), pFrom.getImagePrefix(), pFrom.getIcons(), pFrom.getTags(), context);
                        pGhost.setWidth(70);
                        pGhost.setHeight(42);
                        board.insertItem(pGhost);

                        Point2D pFromPos = pFrom.getPosition();
                        pGhost.addMotion(new Motion( (int)pFromPos.getX(), (int)pFromPos.getY() ) );
                        pGhost.addMotion(new Motion(700, board.getWidth() + 100, (int)pFromPos.getY(), 255, true ) );
                    }
                }
            }

            // Entries are removed by name alone, so every entry with that name leaves the list
            // whatever its group.
            List state = new ArrayList();
            Collections.addAll(state, entries );

            for( Iterator iterator3 = paths.iterator(); iterator3.hasNext(); )
            {
                String entryPath = (String)iterator3.next();
                String entryName = entryPath.substring(entryPath.indexOf(_b.a( -7043 )) + 1);
                for( Iterator iterator4 = state.iterator(); iterator4.hasNext(); )
                {
                    Entry stateEntry = (Entry)iterator4.next();
                    if( entryName.equals(stateEntry.name))
                    {
                        iterator4.remove();
                    }
                }
            }

            host.saveEntries( _b.a( -6986 ), (Entry[])state.toArray( new Entry[ state.size() ] ), currentSource);
        }
        else
        {
            if( animateSwap )
            {
                BoardItem pinnedTab = board.getItem( _b.a( -5766 ));
                if( pinnedTab != null )
                {
                    Point2D pTo = pinnedTab.getPosition();
                    for( Iterator iterator1 = paths.iterator(); iterator1.hasNext(); )
                    {
                        String path = (String)iterator1.next();
                        ItemTile pFrom = (ItemTile)board.getItem( _b.a( -6873 ) + path );
                        if( pFrom != null )
                        {
                            ItemTile pGhost = new ItemTile(10000, _b.a( -5782 ), pFrom.getImagePrefix(), pFrom.getIcons(), pFrom.getTags(), context);
                            pGhost.setWidth( 70 );
                            pGhost.setHeight( 42 );
                            board.insertItem( pGhost );

                            Point2D pFromPos = pFrom.getPosition();
                            // Pinning flies from the tile to the pinned tab, and unpinning flies
                            // from the tab back to the tile.
                            if( pinning )
                            {
                                pGhost.addMotion(new Motion( (int) pFromPos.getX(), (int) pFromPos.getY() ));
                                pGhost.addMotion(new Motion(700, (int)pTo.getX(), (int)pTo.getY(), 255, true ));
                            }
                            else
                            {
                                pGhost.addMotion(new Motion( (int)pTo.getX(), (int)pTo.getY() ));

                                pGhost.addMotion(new Motion( 700, (int)pFromPos.getX(), (int)pFromPos.getY(), 255, true ));
                            }
                        }
                    }
                }
            }
        }

        updateToolbar();
    }

    private final void refreshSource()
    {
        getShell().run(_b.a( -5807 ), false, true);
    }
    
    /**
     * With a search active, places the results view in a box from 6 px to panelWidth - 6 across
     * and from 38 px down, 92 px short of the panel's height. For example, at 326 x 282 the box is
     * 314 x 190 centred at (163, 133). Otherwise it fades all four search items out.
     */
    private final void layoutSearchPanel()
    {
        TextPanel searchFrame = (TextPanel)board.getItem( _b.a( -6435 ));
        ScrollCap searchCap = (ScrollCap)board.getItem( _b.a( -5846 ));
        JScrollBar searchScroll = searchCap.getComponent();
        ShadePanel searchShade = (ShadePanel)board.getItem( _b.a( -5830 ));
        ImageButton exitIcon = (ImageButton)board.getItem( _b.a( -5820 ));

        if( searchActive )
        {
            int paddingX = 12;
            int paddingY = 92;
            int x = panelWidth - paddingX;
            int y = panelHeight - paddingY;

            // position shade
            int cenX = x / 2 + paddingX / 2;
            int cenY = y / 2 + 38;
            searchShade.setWidth( x + 8 );
            searchShade.setHeight( y + 8 );
            searchShade.addMotion(new Motion( cenX, cenY ));

            // When the results can scroll, 20 px are taken from the view for the cap and the
            // centre moves 10 px left to keep the left edge.
            int scrollbarTrick = searchScroll.getMaximum() >= y ? 20 : 0;
            x -= scrollbarTrick;
            cenX -= scrollbarTrick / 2;

            searchFrame.setPanelSize( x, y );
            searchFrame.addMotion(new Motion( cenX, cenY ));

            if( searchScroll.getMaximum() > y )
            {
                // The exit button moves 20 px further left while the cap is visible, so the two do
                // not overlap.
                exitIcon.addMotion(new Motion( panelWidth - 40, 50 ) );

                searchScroll.setSize( 20, y );
                searchScroll.doLayout();
                
                searchCap.setHeight( y );
                searchCap.addMotion(new Motion( panelWidth - 15, searchCap.getHeight() / 2 + 38 ) );
            }
            else
            {
                exitIcon.addMotion(new Motion( panelWidth - 20, 50 ) );
                searchCap.addFade(new Fade( 0, 0, false ));
            }
        }
        else
        {
            searchFrame.addFade(new Fade( 0, 0, false ));
            searchShade.addFade(new Fade( 0, 0, false ));
            exitIcon.addFade(new Fade( 0, 0, false ));
            searchCap.addFade(new Fade( 0, 0, false ));
        }
    }

    /**
     * Clears the item grid, fills the results view with the given text and shows the search panel.
     * host.logAction records the switch.
     */
    private final void enterSearch( String query )
    {
        resetScroll();

        TextPanel resultsFrame = (TextPanel)board.getItem( _b.a( -6435 ));
        TextView resultsText = resultsFrame.getView();
        resultsText.clear();
        resultsText.append( query, false, false );

        searchActive = true;
        layoutSearchPanel();
        host.logAction( _b.a( -6435 ));
    }

    /**
     * Clears the pending query and the results and hides the search items. The item grid stays
     * empty until loadSession rebuilds it.
     */
    private final void exitSearch()
    {
        pendingSearch = null;
        searchActive = false;
        ((TextPanel)board.getItem( _b.a( -6435 ))).getView().clear();

        layoutSearchPanel();
    }

    /**
     * Empties the item group and zeroes dataVersion so the next loadSession builds the views
     * again. It keeps the first scroll position saved and disables scrolling.
     */
    private final void resetScroll()
    {
        board.clearGroup( _b.a( -6758 ));
        dataVersion = 0;

        if( savedScroll == 0 )
        {
            savedScroll = scrollBar.getValue();
        }
        scrollBar.setValue( 0 );
        
        ScrollCap scrollCap = (ScrollCap)board.getItem( _b.a( -6750 ));
        scrollCap.addFade(new Fade( 0, 0, false));

        scrollBar.setEnabled( false );
    }

    /**
     * Does nothing for a click on the already selected tab unless a search is shown. Otherwise
     * exactly the tab whose name equals the key is marked, and the session after the first four
     * characters is loaded.
     */
    private final void selectTile( String actionKey )
    {
        SessionTab sessionTile = (SessionTab)board.getItem( actionKey );
        if( searchActive || sessionTile == null || !sessionTile.isSelected() )
        {
            for( Iterator sessionIter = tiles.iterator(); sessionIter.hasNext(); )
            {
                SessionTab tile = (SessionTab)sessionIter.next();

                tile.setSelected( actionKey.equals(tile.getName()));
            }
        
            loadSession(actionKey.substring(4));
        }
    }

    /**
     * Accepts names either in the last tab list or known to the host, then forces a layout so the
     * tabs show the new selection.
     */
    public void showSession( String sessionKey )
    {
        if( sessionNames.contains( sessionKey ) || host.hasSession( sessionKey ))
        {
            selectTile( _b.a( -6263 ) + sessionKey );
            refreshLayout( true );
        }
    }
    
    /**
     * Shows one session. A null key drops the entries and empties the item group. Otherwise item
     * views are rebuilt when the host's entries have a new version, the selection is kept or
     * cleared depending on whether the session changed, and everything is laid out.
     */
    private final synchronized void loadSession( String sessionKey )
    {
        if( searchActive )
        {
            exitSearch();
        }
        // String.valueOf lets a null key on either side be compared without a
        // NullPointerException.
        boolean sessionChanged = !String.valueOf( selectedKey ).equals(String.valueOf(sessionKey));
        selectedKey = sessionKey;
        showsAllItems = _b.a( -6986 ).equals( selectedKey );

        if( sessionKey == null )
        {
            // Suspend
            entries = null;
            // dataVersion is not touched here, so reloading a session with unchanged entries later
            // does not rebuild its emptied views.
            board.clearGroup( _b.a( -6758 ));
        }
        else
        {
            host.logAction( _b.a( -6263 ) + sessionKey );

            List itemViews = new ArrayList();
            Entry[] sessionEntries = host.getEntries( sessionKey );
            currentSource = host.getSource(sessionKey);
            long newVersion = host.computeVersion( sessionEntries );

            // A null entries array or an unchanged version leaves the views from last time in
            // place. Only the layout below runs again.
            if( sessionEntries != null && dataVersion != newVersion )
            {
                dataVersion = newVersion;

                setTransitionTime(500);
                board.clearGroup( _b.a( -6758 ));

                Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
                Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

                ImageRef defaultIcon = context.getImage(_b.a( -6258 ));

                String namespace = null;
                boolean combine = false;
                boolean hasLinks = false;
                int containerWidth = panelWidth - 34;
                TextPanel containerHint = null;

                for( int i = 0; i < sessionEntries.length; i ++ )
                {
                    Entry itemEntry = sessionEntries[ i ];
                    String itemName = itemEntry.name;

                    // Entries with either reserved name start a group. Their title becomes the
                    // namespace in item keys, and their text decides whether following entries get
                    // link text.
                    if(_b.a( -7055 ).equals(itemName) || _b.a( -7051 ).equals(itemName) )
                    {
                        // A shared group text still open is closed with a separator before the
                        // next group starts.
                        if( containerHint != null )
                        {
                            containerHint = null;
                            addSeparator( itemViews );
                        }

                        namespace = itemEntry.title;
                        combine = _b.a( 20226 ).equals( namespace );

                        hasLinks = _b.a( -6210 ).equals( itemEntry.getText() );

                        // A height of zero or less starts the group without a header panel.
                        byte height = itemEntry.height;
                        if( height <= 0 )
                        {
                            continue;
                        }

                        // Header row for the group
                        TextPanel rowHeader = new TextPanel( 2000, context, board, _b.a( -6201 ) + itemEntry.title,
                                containerWidth, height, false, 5, 25, true);
                        rowHeader.setActionCommand(_b.a( -6278 ));
                        rowHeader.setGroup(_b.a( -6758 ));
                        rowHeader.addMouseHandler(dragHandler);
                        TextView headerText = rowHeader.getView();
                        headerText.setOwner(getFrame());
                        headerText.setEditable(false);
                        headerText.setCaretVisible(false);
                        headerText.append( itemEntry.getText(), false, false );
                        headerText.setTextColor( Color.YELLOW );
                        headerText.renderer.setPalette( board.getPalette() );

                        board.addItem( rowHeader );
                        itemViews.add( rowHeader );
                    }
                    else if( hasLinks && combine )
                    {
                        // All entries of such a group share one text panel
                        StringBuilder groupText = new StringBuilder();
                        // The first entry of the group creates the shared panel. Later entries add
                        // a joining string before their own markup.
                        if( containerHint == null )
                        {
                            containerHint = new TextPanel( 2000, context, board, _b.a( -6196 ) + namespace,
                                    containerWidth, 20, false, 5, 25, true);
                            TextView groupView = containerHint.getView();
                            containerHint.setActionCommand(_b.a( -6278 ));
                            containerHint.setGroup(_b.a( -6758 ));
                            containerHint.addMouseHandler(dragHandler);
                            groupView.setOwner(getFrame());
                            groupView.setEditable(false);
                            groupView.setCaretVisible(false);
                            groupView.setTextColor( Color.YELLOW );
                            groupView.renderer.setPalette( board.getPalette() );
                            board.addItem( containerHint );
                            itemViews.add( containerHint );
                        }
                        else
                        {
                            groupText.append(_b.a( 18274 ));
                        }
                        groupText.append(_b.a( -6186 ));
                        groupText.append(_b.a( -6163 )).append(Markup.escape(itemEntry.label));
                        groupText.append(_b.a( -6157 )).append(Markup.escape(itemEntry.path));
                        groupText.append(_b.a( -6141 )).append(Markup.escape(itemEntry.label));
                        groupText.append(_b.a( -6114 ));
                        long groupSize = itemEntry.getByteSize();
                        if( groupSize > 0 )
                        {
                            groupText.append(_b.a( -6110 ) + groupSize + _b.a( -6089 ));
                        }
                        groupText.append(_b.a( -6057 )).append(itemEntry.height).append(_b.a( -6038 ));
                        containerHint.getView().append( groupText.toString(), false, false );
                    }
                    else
                    {
                        // Before the first group entry namespace is null, and string concatenation
                        // then writes null into the key.
                        String itemKey = namespace + _b.a( -7043 ) + itemName;
                        ItemTile itemFrame = new ItemTile(
                                2000, _b.a( -6873 ) + itemKey, _b.a( -6034 ), itemEntry.getIcons(), itemEntry.getTags(),
                                context
                        );
                        itemFrame.setGroup( _b.a( -6758 ));
                        itemFrame.setHitArea(new Rectangle( 70, 42 ));
                        itemFrame.setWidth( 70 );
                        itemFrame.setHeight( 42 );
                        itemFrame.setHoverLayer( 2001 );
                        // Tiles start at alpha 128. syncSelection raises selected tiles to 255.
                        itemFrame.setAlpha(128 );
                        itemFrame.setPlaceholder( defaultIcon );
                        itemFrame.setFadeInDelay( 100L );
                        itemFrame.setLoadDuration( animateSlow ? 2500L : 150L );
                        itemFrame.setHoverDelay( 150L );
                        itemFrame.setCursor( handCursor );
                        // The move cursor appears only in the session where reorderEntries acts.
                        if( showsAllItems )
                        {
                            itemFrame.setPressedCursor( moveCursor );
                        }
                        itemFrame.setActionCommand( _b.a( -6873 ) + itemKey );
                        itemFrame.addMouseHandler(mouseHandler);
                        board.addItem( itemFrame );

                        itemViews.add( itemFrame );

                        // In link groups each tile gets a text panel beside it, with label, path,
                        // name, height and size when known, followed by a separator. layoutItems
                        // places the panel right of the tile.
                        if( hasLinks )
                        {
                            TextPanel textFrame = new TextPanel( 2000, context, board, _b.a( -6028 ) + itemKey, 100, 42, false, 2, 20, true);

                            textFrame.setActionCommand(_b.a( -6278 ));
                            textFrame.setGroup(_b.a( -6758 ));
                            textFrame.addMouseHandler(dragHandler);
                        
                            TextView itemText = textFrame.getView();
                            itemText.setOwner(getFrame());
                            itemText.setEditable(false);
                            itemText.setCaretVisible(false);
                            itemText.setTextColor( Color.YELLOW );
                            itemText.renderer.setPalette( board.getPalette() );

                            if( itemEntry.path != null && itemEntry.label != null )
                            {
                                StringBuilder itemLabel = new StringBuilder();
                                itemLabel.append(_b.a( -6022 ));

                                itemLabel.append(_b.a( -6163 )).append(Markup.escape(itemEntry.label));
                                itemLabel.append(_b.a( -6157 )).append(Markup.escape(itemEntry.path));
                                itemLabel.append(_b.a( -5956 )).append(Markup.escape(itemEntry.name));
                                itemLabel.append(_b.a( -6114 ));

                                itemLabel.append(_b.a( -6057 )).append(itemEntry.height).append(_b.a( -6038 ));

                                long itemSize = itemEntry.getByteSize();
                                if( itemSize > 0 )
                                {
                                    itemLabel.append(_b.a( -5937 ));
                                    itemLabel.append(_b.a( -5911 ) + itemSize + _b.a( -5892 ));
                                }

                                itemLabel.append(_b.a( -5861 ));
                                itemText.append( itemLabel.toString(), false, false );
                            }
                            
                            board.addItem( textFrame );

                            itemViews.add( textFrame );
                            addSeparator( itemViews );
                        }
                    }
                }
                // Committed before the list swap so the new views are on the board when
                // layoutItems places them.
                board.commit();
                items = itemViews;
            }

            entries = sessionEntries;
            if( sessionChanged )
            {
                // A new session starts with an empty selection. The same session keeps it but
                // drops ids whose tiles vanished.
                clearSelection();
            }
            else
            {
                syncSelection();
            }
            layoutItems( 100 );
            refresh();
        }
    }

    /**
     * Adds a full-width divider to the item group. It carries the background action command, so
     * clicking it clears the selection like the background.
     */
    private final void addSeparator( List itemViews )
    {
        ImageRef divide = loadImage( _b.a( -6298 ));
        FieldBar divider = new FieldBar( 2000, null, divide, divide, divide, 100, 2);
        divider.setActionCommand(_b.a( -6278 ));
        divider.setGroup(_b.a( -6758 ));
        board.addItem( divider );

        itemViews.add( divider );
    }

    @Override
    protected void onBoundsChanged( int x, int y, int w, int h )
    {
        // Board size is part of the layout signature, so a plain refresh notices the new bounds.
        refreshLayout( false );
    }

    @Override
    protected void onPaintOverlay( Graphics g2, int border, int gradient, ImageObserver obs )
    {
    }

    public void onPaint( Graphics g2, int a, int p, ImageObserver obs )
    {
        // Layouts invalidated by clearing layoutHash, for example by imageUpdate, are carried out
        // at the next paint.
        if( layoutHash == 0 )
        {
            refreshLayout( false );
        }
    }

    public void onPaintExtra( Graphics g2, int pad, int gradient, ImageObserver obs )
    {
    }

    /**
     * Reacts to host data only while expanded and not searching. A null key means any session and
     * reloads the selected one. Otherwise the tabs are marked stale so the next expanded layout
     * rebuilds them.
     */
    public void onDataChanged( String key )
    {
        if( expanded && !searchActive )
        {
            if( key == null || key.equals(selectedKey))
            {
                // Tabs that were never built are built first, and rebuildTiles reloads the
                // selected session itself.
                if( !tilesLoaded )
                {
                    rebuildTiles();
                }
                else
                {
                    loadSession(selectedKey);
                }
            }
        }
        else
        {
            tilesLoaded = false;
        }
    }

    /**
     * Only records the query and asks the host. Results reach this view through onRenamed and
     * highlightMatches.
     */
    public void setSearchText( String q )
    {
        pendingSearch = q;
        host.search( q );
    }

    public void onRenamed( String oldName, String newName )
    {
        // Results are shown only for the query still pending, and stale answers are ignored.
        if( pendingSearch != null && pendingSearch.equals(oldName) )
        {
            enterSearch(newName);
        }
    }

    /**
     * Walks the results elements by index until getElement returns null. Each element whose
     * decoded link equals the name gets one of two named styles depending on include.
     */
    public void highlightMatches( String name, boolean include )
    {
        try
        {
            TextPanel resultsFrame = (TextPanel)board.getItem( _b.a( -6435 ));
            TextView resultsText = resultsFrame.getView();
            int index = 0;
            TextElement element;
            while( ( element = resultsText.getElement( index ++ )) != null )
            {
                if( element.getHref() != null && URLDecoder.decode(element.getHref(), _b.a( -6427 )).equals( name ))
                {
                    Style text;
                    if( include )
                    {
                        text = Style.named( _b.a( -6421 ));
                    }
                    else
                    {
                        text = Style.named( _b.a( -6360 ));
                    }
                    element.setStyle( text, text.getForeground(), text );
                }
            }
        }
        catch( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Reloads preferences, then takes corner and expanded from the host on the first call or
     * rebuilds the tabs on later ones. It then fits the width and updates the ticker text.
     */
    public synchronized void refreshState()
    {
        loadPreferences();

        if( !initialized )
        {
            initialized = true;

            expanded = host.isExpanded();
            anchorCorner = host.getAnchorCorner();
            if( expanded )
            {
                // The first expanded layout must not be skipped by an old signature.
                layoutHash = 0;
            }
        }
        else
        {
            tilesLoaded = false;
            if( expanded )
            {
                rebuildTiles();
            }
        }
        fitToContent();

        Ticker ticker = (Ticker)board.getItem( _b.a( -6624 ));
        ticker.setText( host.hasActivity() ? _b.a( -6615 ) : _b.a( -6509 ));
        updateFooter( true );
    }

    /**
     * Copies host preferences into fields and restyles the panel border. A single host flag drives
     * all six animation options.
     */
    private final void loadPreferences()
    {
        autoHide = host.isAutoHide();
        largeIcons = host.isLargeIcons();
        animateDrop = animateSlow = useFade = keepPosition = fadeIn = animateSwap = host.isAnimated();

        ShadePanel shadePanel = (ShadePanel)board.getItem( _b.a( -6887 ));
        shadePanel.setBorderStyle( buildBorder() );
    }

    /**
     * Shows a status message, or clears the line when it is null. The ticker is shown only while
     * the line is empty.
     */
    private final void setStatusText( String message )
    {
        TextPanel infoLine = (TextPanel)board.getItem( _b.a( -6883 ));
        infoLine.clearText();

        if( message != null )
        {
            infoLine.setText( message );
        }

        updateFooter( message == null );
    }

    /**
     * Moves the dragged entries in front of the entry under the pointer, only in the special
     * session. Each drag event rebuilds and saves the order when the target index changes. On drop
     * the host also gets one moveEntries call if the order differs from the one before the drag.
     */
    private final void reorderEntries( Collection paths, String dropPath, boolean move )
    {
        if( !showsAllItems )
        {
            return;
        }

        Entry[] oldItems = entries;
        // The first call of a drag saves the starting order. Only a successful drop clears it.
        if( savedEntries == null )
        {
            savedEntries = oldItems;
        }

        List filtered = new ArrayList( paths.size() );
        try
        {
            if( oldItems == null )
            {
                return;
            }

            // collect the dragged entries and find the drop position
            List newList = new ArrayList( entries.length );
            // filtered collects the dragged entries in list order. dropIndex finds the target, or
            // stays -1 when the path is not in the list.
            int dropIndex = -1;
            for( int i = 0; i < oldItems.length; i ++ )
            {
                Entry dragItem = oldItems[ i ];
                String dragKey = dragItem.group + _b.a( -7043 ) + dragItem.name;

                if( paths.contains(dragKey))
                {
                    filtered.add( dragItem );
                }

                if( dragKey.equals(dropPath))
                {
                    dropIndex = i;
                }
            }

            // A drop on one of the moved entries leaves the order as it is.
            if( paths.contains( dropPath ))
            {
                dropIndex = dragIndex;
            }

            // sort items and replace drop path with new items
            if( dragIndex != dropIndex )
            {
                // Worked cases for A, B, C, D. Dragging B onto D (index 3) gives A, C, D, and B is
                // appended because the size never reaches 3, so A, C, D, B. Dragging D onto B
                // (index 1) inserts D once the list holds A, giving A, D, B, C.
                dragIndex = dropIndex;
                boolean swapped = false;
                for( int i = 0; i < oldItems.length; i ++ )
                {
                    Entry dragItem = oldItems[ i ];
                    if( dragIndex == newList.size() )
                    {
                        newList.addAll(filtered );
                        swapped = true;
                    }

                    String dragKey = dragItem.group + _b.a( -7043 ) + dragItem.name;
                    if( !paths.contains(dragKey))
                    {
                        newList.add( dragItem );
                    }
                }
                if( !swapped )
                {
                    newList.addAll(filtered );
                }
                entries = (Entry[])newList.toArray( new Entry[ newList.size() ]);
                // dataVersion follows the new order, so a loadSession that gets entries with this
                // version back does not rebuild the views.
                dataVersion = host.computeVersion( entries );

                // rearrange the view
                List newLayout = new ArrayList();
                // Views are found by tile prefix, group, separator and name. Missing views and
                // repeats are logged and skipped, so the new list holds only item tiles.
                for( Iterator sortIterator2 = newList.iterator(); sortIterator2.hasNext();)
                {
                    Entry newItem = (Entry)sortIterator2.next();
                    if(_b.a( -7055 ).equals(newItem.name) &&
                            !_b.a( -7051 ).equals(newItem.name))
                    {
                        continue;
                    }

                    String dragKey = _b.a( -6873 ) + newItem.group + _b.a( -7043 ) + newItem.name;
                    BoardItem dragView = board.getItem( dragKey );
                    if( dragView == null )
                    {
                        Env.log(_b.a( -6667 ) + dragKey);
                        continue;
                    }

                    if( newLayout.contains( dragView ))
                    {
                        Env.log(_b.a( -6650 ) + dragKey);
                        continue;
                    }
                    
                    newLayout.add(dragView );
                }
                items = newLayout;

                layoutItems( 100 );
                // The order is saved to the host on every changed step of the drag, not only on
                // drop.
                host.saveEntries( selectedKey, entries, currentSource );
            }
        }
        finally
        {
            // Only store the new order when the drag ends
            if( move && savedEntries != null && savedEntries.length > dragIndex && dragIndex >= 0 && !Arrays.equals(savedEntries, entries) )
            {
                // The host is told only on drop, and only when the order really changed. The entry
                // that now follows the moved ones is the anchor, none when they end the list. This
                // block also runs after the early return when entries is null.
                int anchor = dragIndex + filtered.size();
                // The anchor is the entry right after the moved block, for example B after D in A,
                // D, B, C, or null when the block ends the list.
                host.moveEntries( filtered, entries != null && anchor < entries.length ? entries[ anchor ].name : null );
                savedEntries = null;
            }
        }
    }

    private final void clearHoverInfo()
    {
        ImageButton hoverInfo = (ImageButton)board.getItem( _b.a( -6682 ));
        hoverInfo.clearMotions();

        hoverInfo.addFade(new Fade( 0, 0, false));
    }

    /**
     * Shows the hint image at the given board point with full alpha.
     */
    private final void showHoverInfo( int x, int y, String resourcePath )
    {
        ImageButton hoverInfo = (ImageButton)board.getItem( _b.a( -6682 ));
        hoverInfo.setImage(context.getImage( resourcePath ));
        hoverInfo.addMotion(new Motion( 0, x, y, 255 ));
    }

    public boolean imageUpdate( Image img, int infoFlags, int x, int y, int width, int height )
    {
        // a pending image now knows its size, so force a new layout
        if( ( infoFlags & ( ImageObserver.WIDTH | ImageObserver.HEIGHT )) != 0 && pendingImages.remove( img ) )
        {
            layoutHash = 0;
        }

        // Returning false tells AWT this observer needs no further updates for the image.
        return false;
    }

    /**
     * Returns three images for a tab: normal and third images from the state group, and a middle
     * image keyed by the name's alias or the default key.
     */
    private final ImageRef [] buildIcons( String key, String group )
    {
        String iconKey = (String)aliases.get( key );
        if( iconKey == null )
        {
            iconKey = _b.a( -6740 );
        }

        return new ImageRef[] {
            context.getImage( _b.a( -6736 ) + group + _b.a( -6858 ) + _b.a( -6716 )),
            context.getImage( _b.a( -6710 ) + iconKey + _b.a( -6858 ) + group + _b.a( -6858 ) + _b.a( -6694 )),
            context.getImage( _b.a( -6736 ) + group + _b.a( -6858 ) + _b.a( -6688 ))
        };
     }

    /**
     * Moves the item group up by the scroll value, then invalidates and repaints the cap so the
     * bar shows the new thumb position.
     */
    public void adjustmentValueChanged( AdjustmentEvent evt )
    {
        BoardItem canvas = board.getItem(_b.a( -6758 ));
        canvas.addMotion(new Motion( 0, -scrollBar.getValue() ));
        
        ScrollCap scrollCapper = (ScrollCap)board.getItem( _b.a( -6750 ));
        Component cap = scrollCapper.getComponent();

        cap.invalidate();
        cap.repaint();
    }

    /**
     * Builds the status text for the hovered tile from the modifiers. Debug with shift and ctrl
     * lists image paths, debug with ctrl lists icon and tag names, and shift shows the entry's
     * path. Otherwise it shows the title cut to the panel width plus the height, with per-image
     * details in debug.
     */
    protected void updateHover( boolean shiftDown, boolean altDown, boolean ctrlDown )
    {
        ItemTile dragItem = hoverItem;
        if( dragItem == null )
        {
            return;
        }

        // The tile name minus its prefix is the entry key the host indexes by.
        String entryPath = dragItem.getName().substring(_b.a( -6873 ).length());
        Entry entryInfo = host.getEntry( entryPath );

        StringBuilder itemText = new StringBuilder();
        if( board.isDebug() && shiftDown && ctrlDown )
        {
            Set allIcons = new LinkedHashSet();
            dragItem.collectImages( allIcons );

            itemText.append(_b.a( -6868 ));
            for(Iterator iterator2 = allIcons.iterator(); iterator2.hasNext();)
            {
                ImageRef icon = (ImageRef)iterator2.next();

                if( itemText.length() > 0 )
                {
                    itemText.append(_b.a( -6861 ));
                }
                itemText.append(icon.getPath().replace(_b.a( -6858 ), _b.a( -6856 )));
            }
        }
        else if( board.isDebug() && ctrlDown )
        {
            Set allTags = new LinkedHashSet();
            Collections.addAll(allTags, dragItem.getIcons() );
            Collections.addAll(allTags, dragItem.getTags() );

            itemText.append(_b.a( -6853 ));
            for( Iterator iterator2 = allTags.iterator(); iterator2.hasNext(); )
            {
                String name = (String)iterator2.next();
                if( itemText.length() > 0 )
                {
                    itemText.append(_b.a( -6861 ));
                }

                itemText.append(name.replace(_b.a( -6858 ), _b.a( -6856 )));
            }
        }
        else if( shiftDown )
        {
            if( entryInfo.path == null )
            {
                itemText.append(_b.a( -6846 ));
            }
            else
            {
                itemText.append(_b.a( -6825 ));
                itemText.append(_b.a( -6811 ));
                itemText.append(entryInfo.path);
            }
        }
        else
        {
            // The title is shortened to fit panelWidth - 30 pixels in the given font, so it stays
            // on the status line.
            String contentText = TextView.truncate( entryInfo.title.replace(_b.a( 7062 ), _b.a( -6807 )), panelWidth - 30, TextView.font( true, false, 13), _b.a( 8218 ));

            itemText.append(_b.a( -6858 ));
            itemText.append(contentText);
            itemText.append(_b.a( -6804 ) + entryInfo.height + _b.a( -6789 ));
            if( board.isDebug() )
            {
                Set iconSet = new LinkedHashSet();
                dragItem.collectImages( iconSet );

                for(Iterator iconIterator = iconSet.iterator();
                        iconIterator.hasNext();)
                {
                    ImageRef icon = (ImageRef)iconIterator.next();
                    itemText.append(_b.a( -6786 ));

                    if( icon.hasTag(_b.a( 768 )))
                    {
                        itemText.append(_b.a( 19086 ));
                    }

                    itemText.append(icon.getFrameCount());
                    byte[] iconData = icon.getData();
                    itemText.append(_b.a( -6777 ));
                    // Data size in KiB, rounded up: 1500 bytes gives ceil(1.46) = 2.
                    itemText.append(iconData == null ? _b.a( 16840 ) : "" + ( int )Math.ceil(iconData.length / 1024f ));
                    itemText.append(_b.a( 18953 ));
                    itemText.append(_b.a( -6772 ));
                }

                if( dragItem.isAnimated() )
                {
                    itemText.append(_b.a( -6767 ));
                    itemText.append(MemoryStats.describe());
                }
            }
        }

        setStatusText( itemText.toString() );
    }

    /**
     * Pressing or releasing ctrl, alt or shift refreshes the hover text without a mouse move.
     * Returning false leaves the event to the focus manager as usual.
     */
    public boolean postProcessKeyEvent( KeyEvent ke )
    {
        if( ke.getKeyCode() == KeyEvent.VK_CONTROL || ke.getKeyCode() == KeyEvent.VK_ALT
                || ke.getKeyCode() == KeyEvent.VK_SHIFT )
        {
            updateHover( ke.isShiftDown(), ke.isAltDown(), ke.isControlDown() );
        }

        return false;
    }

    public int getPanelWidth()
    {
        return panelWidth;
    }

    public int getPanelHeight()
    {
        return panelHeight;
    }

    /**
     * Stores the frame, wires window dragging for undecorated frames onto the background and
     * status line, and rebuilds the tabs so they get the new drag handler.
     */
    public void setFrame( Frame frame )
    {
        this.frame = frame;

        // Only undecorated frames get a WindowDragger. It wraps the wheel scroller so the
        // background still scrolls.
        dragHandler = frame != null && frame.isUndecorated() ? new WindowDragger( scrollDecorator ) : null;
        board.getItem( _b.a( -6887 )).addMouseHandler( dragHandler != null ? dragHandler : scrollDecorator );
        board.getItem( _b.a( -6883 )).addMouseHandler( dragHandler );

        rebuildTiles();
    }

    public boolean hasFrame()
    {
        return frame != null;
    }

    /**
     * Records images of other item kinds whose size is not yet known, so imageUpdate can force a
     * relayout once it arrives. Tiles and text panels are skipped.
     */
    public void trackImages( BoardItem obj )
    {
        if( obj instanceof ItemTile || obj instanceof TextPanel )
        {
            return;
        }

        Set tray = new HashSet();
        obj.collectImages( tray );

        int x = 0;
        int y = 0;
        for( Iterator iterator = tray.iterator(); iterator.hasNext(); )
        {
            Object o = iterator.next();
            if( o == null )
            {
                continue;
            }

            Image img = null;
            if (o instanceof Image) {
                img = (Image)o;
            } else if (o instanceof ImageRef) {
                img = ((ImageRef) o).getImage();
            } else {
                System.err.println(_b.a( -6902 ) + o.getClass());
            }

            if( img == null )
            {
                continue;
            }

            x = img.getWidth( null );
            y = img.getHeight( null );
            // A zero width or height means the size is not known yet.
            if( x == 0 || y == 0 )
            {
                pendingImages.add(img );
            }
        }
    }

    public void onItemAdded( BoardItem itemFrame )
    {
    }

    /**
     * Logs load requests and returns false.
     */
    public boolean onLoadRequest( String url, AppContext context, ViewHost viewHost, LoadEvent ev, Hashtable params )
    {
        Env.log(_b.a( -6914 ) + url);
        return false;
    }

    public void logEvent( LoadEvent event )
    {
        Env.log(_b.a( -6927 ) + event);
    }

    /**
     * Undoes the constructor's registrations with the host, the focus manager and Env.events after
     * the superclass closes.
     */
    @Override
    public void close()
    {
        if( hasFrame() )
        {
            host.logAction(_b.a( 4675 ));
        }

        Env.log(_b.a( -6949 ) + this);

        super.close();
        host.removeView( this );
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor( this );
        Env.events.removePropertyChangeListener( _b.a( 2736 ), this );
    }

    public String getTitle()
    {
        return _b.a( 11973 );
    }

    @Override
    public Frame getFrame()
    {
        if( frame != null )
        {
            return frame;
        }
        else
        {
            return super.getFrame();
        }
    }

    /**
     * Outside a frame, the watched property causes a forced relayout 500 ms later through the
     * context's scheduler.
     */
    public void propertyChange( PropertyChangeEvent event )
    {
        if( _b.a( 2736 ).equals(event.getPropertyName()) )
        {
            if( ! hasFrame() )
            {
                context.schedule(new DelayedTask( 500, new Runnable()
                {
                    public void run()
                    {
                        refreshLayout( true );
                    }
                }));
            }
        }
    }

    /**
     * Matches session tabs by name prefix, for board.findItemsAt in handleDrag.
     */
    private final class TileFilter implements ItemPredicate
    {
        public boolean accept( Object obj )
        {
            if( obj instanceof SessionTab )
            {
                SessionTab tile = (SessionTab)obj;
                String tag = tile.getName();
                return tag != null && tag.startsWith(_b.a( -6263 ));
            }

            return false;
        }
    }

    /**
     * Matches item tiles by name prefix, for board.findItemsAt in handleDrag.
     */
    private final class ItemFilter implements ItemPredicate
    {
        public boolean accept( Object obj )
        {
            if( obj instanceof ItemTile )
            {
                ItemTile tile = (ItemTile) obj;
                String tag = tile.getName();
                return tag != null && tag.startsWith(_b.a( -6873 ));
            }
            return false;
        }
    }

    /**
     * Mouse handler shared by all item tiles. It tracks the hovered tile for the status line and
     * turns drags into pinning, when dropped on a tab, or reordering in the special session.
     */
    private final class ItemMouseHandler
            implements MouseListener, MouseMotionListener
    {
        private final ItemPredicate itemFilter = new ItemFilter();
        private final ItemPredicate tileFilter = new TileFilter();
        
        public void mouseEntered( MouseEvent event )
        {
            boolean altDown = ( event.getModifiers() & ActionEvent.ALT_MASK ) != 0;
            boolean ctrlDown = ( event.getModifiers() & ActionEvent.CTRL_MASK ) != 0;
            boolean shiftDown = ( event.getModifiers() & ActionEvent.SHIFT_MASK ) != 0;
            // The source is an item tile, since this handler is only added to tiles in
            // loadSession.
            hoverItem = (ItemTile)event.getSource();
            updateHover( shiftDown, altDown, ctrlDown );
        }

        public void mouseExited( MouseEvent event )
        {
            hoverItem = null;
            setStatusText( null );
            clearHoverInfo();
        }

        public void mousePressed( MouseEvent event )
        {
        }

        public void mouseClicked( MouseEvent event )
        {
        }

        public void mouseReleased( MouseEvent event )
        {
            // The drop is handled before dragIndex is reset, because reorderEntries on drop needs
            // the index from the drag.
            handleDrag( event, true );
            dragIndex = -2;
        }

        public void mouseDragged( MouseEvent event )
        {
            handleDrag( event, false );
        }

        /**
         * Does nothing unless the context allows dragging. Over another session tab, a drop pins
         * onto the pinned tab or unpins from the special session, and a drag shows a hint.
         * Reordering runs only in the special session, on drag or on a drop that followed a
         * reorder.
         */
        private final void handleDrag( MouseEvent event, boolean drop )
        {
            if(!context.isDragEnabled() )
            {
                return;
            }

            boolean hideFeedback = true;
            Vector ts = board.findItemsAt( event.getX(), event.getY(), tileFilter );
            if( !ts.isEmpty() )
            {
                SessionTab tile = (SessionTab)ts.get( 0 );
                // Dropping on the tab of the session already shown does nothing here.
                if( !tile.getName().equals(_b.a( -6263 ) + selectedKey) )
                {
                    String itemPath = ((BoardItem)event.getSource()).getName().substring(_b.a( -6873 ).length());
                    if( tile.getName().equals(_b.a( -5766 )) )
                    {
                        if( drop )
                        {
                            // With no selection only the dragged tile is affected. Otherwise the
                            // whole selection is.
                            if( selected.isEmpty() )
                            {
                                pinItem( true, itemPath );
                            }
                            else
                            {
                                pinItems( true, selected );
                            }
                        }
                        else
                        {
                            hideFeedback = false;
                            showHoverInfo( event.getX() - 30, event.getY() - 5, _b.a( -4488 ) );
                        }
                    }
                    else if( _b.a( -6986 ).equals(selectedKey) )
                    {
                        if( drop )
                        {
                            if( selected.isEmpty() )
                            {
                                pinItem( false, itemPath );
                            }
                            else
                            {
                                pinItems( false, selected );
                            }
                        }
                        else
                        {
                            hideFeedback = false;
                            showHoverInfo( event.getX() - 30, event.getY() - 15, _b.a( -4457 ));
                        }
                    }
                }
            }

            if( hideFeedback )
            {
                clearHoverInfo();
            }

            // dragIndex > -2 means reorderEntries already ran during this drag, so a plain
            // click-release reorders nothing.
            if( showsAllItems && ( !drop || dragIndex > -2 ))
            {
                Vector is = board.findItemsAt( event.getX(), event.getY(), itemFilter );
                if( !is.isEmpty() )
                {
                    ItemTile target = ( ItemTile ) is.get( 0 );
                    // Targets still moving are skipped, so an animating tile is not used as a drop
                    // target.
                    if( !target.isMoving() )
                    {
                        String yourEntry = ( ( BoardItem ) event.getSource() ).getName().substring( _b.a( -6873 ).length() );
                        String dropPath = target.getName().substring( _b.a( -6873 ).length() );

                        // Dragging a tile outside the selection drops the selection, so only that
                        // tile moves.
                        if( !selected.isEmpty() && !selected.contains( yourEntry ) )
                        {
                            clearSelection();
                        }

                        if( !selected.isEmpty() )
                        {
                            reorderEntries( selected, dropPath, drop );
                        }
                        else
                        {
                            Set dragPaths = new HashSet();
                            dragPaths.add( yourEntry );

                            reorderEntries( dragPaths, dropPath, drop );
                        }
                    }
                }
            }
        }

        public void mouseMoved( MouseEvent event )
        {
        }
    }

    /**
     * Resizes the panel by dragging the grip or an edge. The source item's name decides which axes
     * follow the pointer. A double click snaps those axes back to 326 x 282.
     */
    private final class ResizeHandler
            implements MouseListener, MouseMotionListener
    {
        private int startWidth = -1;
        private int startHeight = -1;
        private int startX = -1;
        private int startY = -1;
        private int lastX = -1;
        private int lastY = -1;

        /**
         * Saves the pointer position and the panel size at the start. Each drag computes the new
         * size from these, not from the last step.
         */
        public void mousePressed( MouseEvent event )
        {
            startX = event.getX();
            startY = event.getY();
            startWidth = panelWidth;
            startHeight = panelHeight;
        }

        public void mouseDragged( MouseEvent event )
        {
            BoardItem sideCap = (BoardItem)event.getSource();
            boolean canResizeX = _b.a( -5649 ).equals(sideCap.getName()) || _b.a( -4877 ).equals(sideCap.getName())
                    || _b.a( -4850 ).equals(sideCap.getName());
            boolean canResizeY = _b.a( -5649 ).equals(sideCap.getName()) || _b.a( -4859 ).equals(sideCap.getName()) || _b.a( -4868 ).equals(sideCap.getName());
            int x = event.getX();
            int y = event.getY();
            boolean moved = lastX != x || lastY != y;
            // Ignored while collapsed or when the pointer has not moved since the last applied
            // step.
            if( moved && expanded )
            {
                int offsetX = canResizeX ? startX - x : 0;
                int offsetY = canResizeY ? startY - y : 0;
                // Corner 0 grows as the pointer moves left or up. Corner 1 flips y, so moving down
                // grows. Corner 2 flips both axes. For example, at corner 0 dragging 80 px left
                // from 326 asks for 406, which applySize snaps to 400.
                if( anchorCorner != 0 )
                {
                    if( anchorCorner == 1 )
                    {
                        offsetY = -offsetY;
                    }
                    else if( anchorCorner == 2 )
                    {
                        offsetX = -offsetX;
                        offsetY = -offsetY;
                    }
                }

                applySize( startWidth + offsetX, startHeight + offsetY );
                lastX = x;
                lastY = y;
            }
        }

        public void mouseReleased( MouseEvent event )
        {
            // A double click resets only the axes this handle controls.
            if(event.getClickCount() == 2 )
            {
                BoardItem sideCap = (BoardItem)event.getSource();
                boolean canBumpX = _b.a( -5649 ).equals(sideCap.getName()) || _b.a( -4877 ).equals(sideCap.getName())
                        || _b.a( -4850 ).equals(sideCap.getName());
                boolean canBumpY = _b.a( -5649 ).equals(sideCap.getName()) || _b.a( -4859 ).equals(sideCap.getName()) || _b.a( -4868 ).equals(sideCap.getName());

                applySize( canBumpX ? minWidth : panelWidth, canBumpY ? 282 : panelHeight );
            }
        }

        public void mouseClicked( MouseEvent event )
        {
        }

        public void mouseEntered( MouseEvent event )
        {
        }

        public void mouseExited( MouseEvent event )
        {
        }

        public void mouseMoved( MouseEvent event )
        {
        }
    }

    /**
     * Picks the anchor corner from the quadrant of the board the switcher is dragged into.
     */
    private final class CornerSwitcher
            implements MouseListener, MouseMotionListener
    {
        public void mouseClicked( MouseEvent event )
        {
        }

        public void mouseEntered( MouseEvent event )
        {
        }

        public void mouseExited( MouseEvent event )
        {
        }

        public void mousePressed( MouseEvent event )
        {
        }

        public void mouseDragged( MouseEvent event )
        {
            int x = event.getX();
            int y = event.getY();
            int midX = board.getWidth() / 2;
            int midY = board.getHeight() / 2;
            int corner = anchorCorner;

            // Bottom right gives 0, top right 1 and top left 2. The bottom-left quadrant and the
            // exact midlines keep the current corner, and nothing changes while collapsed.
            if( x > midX && y > midY )
            {
                corner = 0;
            }
            else if( x > midX && y < midY )
            {
                corner = 1;
            }
            else if( x < midX && y < midY )
            {
                corner = 2;
            }
            if( anchorCorner != corner && expanded )
            {
                anchorCorner = corner;
                refreshLayout( false );
            }
        }

        public void mouseReleased( MouseEvent event )
        {
        }

        public void mouseMoved( MouseEvent event )
        {
        }
    }

    /**
     * Moves an undecorated frame by dragging the items it is attached to and forwards wheel events
     * to the wrapped listener.
     */
    private final class WindowDragger implements MouseListener, MouseMotionListener, MouseWheelListener
    {
        private int dragOffsetX;
        private int dragOffsetY;
        private Cursor savedCursor;
        private Cursor savedPressedCursor;
        private MouseWheelListener wheelListener;

        public WindowDragger( MouseWheelListener wheelListener )
        {
            this.wheelListener = wheelListener;
        }

        public void mousePressed( MouseEvent event )
        {
            if( frame != null )
            {
                Point mouse = Env.getScreenPoint( event );
                Point loc = frame.getLocationOnScreen();
                // The offset from the frame's top-left corner to the pointer is kept, so the frame
                // follows the pointer without jumping.
                dragOffsetX = mouse.x - loc.x;
                dragOffsetY = mouse.y - loc.y;

                BoardItem dragHandle = (BoardItem)event.getSource();
                // The handle's cursors are saved so mouseReleased can restore them after the drag.
                savedCursor = dragHandle.getCursor();
                savedPressedCursor = dragHandle.getPressedCursor();

                Cursor grabby = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
                dragHandle.setCursor( grabby );
                dragHandle.setPressedCursor( grabby );
            }
        }

        public void mouseDragged( MouseEvent event )
        {
            if( frame != null )
            {
                Point mouse = Env.getScreenPoint( event );
                Point loc = frame.getLocationOnScreen();
                int x = mouse.x - dragOffsetX;
                int y = mouse.y - dragOffsetY;
                // The frame is moved only when the position actually changes.
                if( loc.x != x || loc.y != y )
                {
                    frame.setLocation( x, y );
                }
            }
        }

        public void mouseReleased( MouseEvent event )
        {
            BoardItem dragHandle = (BoardItem)event.getSource();
            dragHandle.setCursor( savedCursor );
            dragHandle.setPressedCursor( savedPressedCursor );
        }

        public void mouseMoved( MouseEvent event )
        {
        }

        public void mouseEntered( MouseEvent event )
        {
        }

        public void mouseExited( MouseEvent event )
        {
        }

        public void mouseClicked( MouseEvent event )
        {
        }

        public void mouseWheelMoved( MouseWheelEvent event )
        {
            if( wheelListener != null )
            {
                // Forwarding keeps the background's wheel scrolling working after setFrame
                // replaced its handler with this one.
                wheelListener.mouseWheelMoved( event );
            }
        }
    }
}
