/*
 * Keeps a grid of fixed-size zoom tiles in step with a series viewer's window. It chooses which
 * tiles cover the visible area, fetches or reuses their content, and places them on screen. Viewer
 * events drive it. A grid-area change rebuilds the viewport geometry and empties the cache, and
 * both events then run onWindowChanged. Only while running, that method executes
 * determineVisibleTiles, readyVisibleTiles and displayVisibleTiles in that order. Geometry is
 * shared through the viewport, actual viewport, tile viewport and window fields plus two
 * corrective skew factors, from which getZoomInfo recomputes the zoom level and scale factors at
 * each step.
 */
package com.lorvotor.mobile.controls;

class TileZoomManager
{
    /**
     * Largest width-to-height or height-to-width ratio accepted before skew correction starts;
     * also the base whose powers become the skew factors.
     */
    private static final double MaxAllowedSkew = 3;

    /**
     * When true getZoomLevel floors the base-2 logarithm of the zoom ratio, otherwise it takes the
     * ceiling.
     */
    private boolean _roundDown;

    /**
     * Set by start and end; while false a window change only records the new window and computes
     * no tiles.
     */
    private boolean _running;

    /**
     * Zoom level at which the whole tile viewport is shown, log2 of its side over TileSize, added
     * to every level from getZoomLevel.
     */
    private double _minZoomLevel;

    /**
     * Inside readyVisibleTiles it first holds the previous pass's tiles, then only those no longer
     * visible.
     */
    private Dictionary__2<TileZoomTile, ITileZoomTile> _existingTiles;

    /**
     * Tiles visible in both the previous and the current pass.
     */
    private Dictionary__2<TileZoomTile, ITileZoomTile> _persistentTiles;

    /**
     * Tiles visible in this pass but not in the previous one, handed to the view to be shown.
     */
    private List__1<ITileZoomTile> _newTiles;

    private double _lastDimension = -1;

    /**
     * Edge length of a tile in pixels; it also sizes the tile viewport and the zoom resolution.
     */
    public static final double TileSize = 512;

    public Rect getTileViewport()
    {
        return _tileViewport;
    }

    private Rect setTileViewport(Rect value)
    {
        _tileViewport = value;
        return value;
    }

    /**
     * Square of side getDimension at the origin, set on each viewport change.
     */
    private Rect _tileViewport;

    protected Rect getActualViewport()
    {
        return _actualViewport;
    }

    protected Rect setActualViewport(Rect value)
    {
        _actualViewport = value;
        return value;
    }

    /**
     * Viewer viewport with the corrective skew factors multiplied into its width and height.
     */
    private Rect _actualViewport;

    protected SeriesViewer setViewer(SeriesViewer value)
    {
        _viewer = value;
        return value;
    }

    protected SeriesViewer getViewer()
    {
        return _viewer;
    }

    private SeriesViewer _viewer;

    protected Rect getViewport()
    {
        return _viewport;
    }

    protected Rect setViewport(Rect value)
    {
        _viewport = value;
        return value;
    }

    private Rect _viewport;

    public Rect getWindow()
    {
        return _window;
    }

    private Rect setWindow(Rect value)
    {
        _window = value;
        return value;
    }

    /**
     * Latest actual window rect of the viewer, read on each window change.
     */
    private Rect _window;

    public TileZoomManager(SeriesViewer viewer, boolean roundDown, int tileCache)
    {
        setViewer(viewer);

        // Handlers are combined with those already on the viewer, so earlier subscribers still
        // fire.
        getViewer()
                .setActualWindowRectChanged(FunctionDelegate
                        .combine(getViewer().getActualWindowRectChanged(),
                                new RectChangedEventHandler(this, "Lorvotor.Controls.Charts.TileZoomManager.Viewer_ActualWindowRectChanged")
                                {
                                    public void invoke(Object sender,
                                            RectChangedEventArgs e)
                                    {
                                        viewer_ActualWindowRectChanged(sender, e);
                                    }
                                }));

        getViewer()
                .setGridAreaRectChanged(FunctionDelegate
                        .combine(getViewer().getGridAreaRectChanged(),
                                new RectChangedEventHandler(this, "Lorvotor.Controls.Charts.TileZoomManager.Viewer_GridAreaRectChanged")
                                {
                                    public void invoke(Object sender,
                                            RectChangedEventArgs e)
                                    {
                                        viewer_GridAreaRectChanged(sender, e);
                                    }
                                }));

        // The tileCache argument is the most tiles the cache holds before evicting the least
        // recently used.
        setTileCache(new TileZoomTileCache(tileCache, this));
        setVisibleTiles(new List__1<TileZoomTileInfo>(new TypeInfo(TileZoomTileInfo.class)));
        setCurrentTiles(new List__1<TileZoomTile>(new TypeInfo(TileZoomTile.class)));

        setExistingTiles(new Dictionary__2<TileZoomTile, ITileZoomTile>(
                new TypeInfo(TileZoomTile.class), new TypeInfo(ITileZoomTile.class)));
        setPersistentTiles(new Dictionary__2<TileZoomTile, ITileZoomTile>(
                new TypeInfo(TileZoomTile.class), new TypeInfo(ITileZoomTile.class)));
        setNewTiles(new List__1<ITileZoomTile>(new TypeInfo(ITileZoomTile.class)));

        setRoundDown(roundDown);

        // Sets the initial geometry; the cache clear inside is skipped because no window change
        // has yet marked content.
        onViewportChanged();
    }

    private void onViewportChanged()
    {
        setViewport(getViewer().getViewportRect());
        // Skew must be applied first, because getDimension sizes the tile area from the skewed
        // viewport.
        setActualViewport(applySkew(getViewport()));

        double d = getDimension();
        clearVisible();

        // Cached tiles are dropped because their content rects were computed from the old
        // geometry.
        clearTileCache();
        _lastDimension = d;
        setMinZoomLevel(getMinZoomLevel(d));

        setTileViewport(new Rect(0, 0, d, d));
    }

    private Rect applySkew(Rect rect)
    {
        // Example: a 600 by 200 viewport with vertical skew 3 becomes 600 by 600;
        // assignTileLocation later divides the factor back out.
        return new Rect(rect._left, rect._top, rect._width
                * horizontalCorrectiveSkew, rect._height
                * verticalCorrectiveSkew);
    }

    private double getMinZoomLevel(double d)
    {
        // Example: a dimension of 2048 gives log2(4) = 2.
        return MathHelpers.logBase(d / TileSize, 2);
    }

    /**
     * Returns the smallest multiple of the tile size that covers the larger
     * side of the actual viewport.
     */
    private double getDimension()
    {
        double a = Math.max(getActualViewport()._width, getActualViewport()
                ._height);
        double b = TileSize;
        int i = 1;

        // Example: a larger side of 1300 leaves b at 512 on the first pass, then 1024 and 1536, so
        // 1536 is returned; a side of 512 or less returns 512.
        while (b < a)
        {
            b = TileSize * i++;
        }

        return b;
    }

    private void viewer_GridAreaRectChanged(Object sender, RectChangedEventArgs e)
    {
        // The viewport is rebuilt before the window pass so tiles are computed against the new
        // geometry.
        onViewportChanged();
        onWindowChanged();
    }

    private void viewer_ActualWindowRectChanged(Object sender,
            RectChangedEventArgs e)
    {
        onWindowChanged();
    }

    private void onWindowChanged()
    {
        // Marks that tiles may exist, so the next clearTileCache really empties the cache and the
        // view's tile content.
        _hasContent = true;
        setWindow(getViewer().getActualWindowRect());

        if (getRunning())
        {
            // A skew change alters the actual viewport, so the viewport state and cache are
            // rebuilt before tiles are chosen.
            if (updateCorrectiveSkew(getWindow()))
            {
                Debug.writeLine(StringHelper.add(
                        StringHelper.add(
                                StringHelper.add("skew change: ",
                                        horizontalCorrectiveSkew),
                                ", "), verticalCorrectiveSkew));
                onViewportChanged();
            }

            // Order matters: the visible tile infos feed readyVisibleTiles, whose current,
            // persistent and new sets feed displayVisibleTiles.
            determineVisibleTiles();
            readyVisibleTiles();
            displayVisibleTiles();
        }
    }

    /**
     * Updates the corrective skew factors and returns whether they changed.
     */
    private boolean updateCorrectiveSkew(Rect actualWindow)
    {
        boolean c = false;
        double d = 0;
        double e = 0;

        boolean f = isTooSkewed(actualWindow);

        if (f)
        {
            // A wide window gets a vertical factor and a tall one a horizontal factor; the other
            // factor stays 1.
            if (actualWindow._width > actualWindow._height)
            {
                d = 1;
                e = actualWindow._height != 0 ? actualWindow._width
                        / actualWindow._height : 1;

                int a = 0;

                // Largest power of three below the aspect ratio
                for (int b = 1; b < e; b = (int) Math.pow(MaxAllowedSkew, ++a))
                    ;
                // Example: a ratio of 10 stops the loop at a = 3 (b = 27), giving 3 to the power 2
                // = 9; a ratio of exactly 9 gives 3.
                e = (int) Math.pow(MaxAllowedSkew, a - 1);

                // A ratio of 1, as set for a zero height, leaves a at 0, and 3 to the power -1
                // truncates to 0, so the factor is reset to 1.
                if (e == 0 || Double.isInfinite(e) || Double.isNaN(e))
                    e = 1;
            } else
            {
                e = 1;
                d = actualWindow._width != 0 ? actualWindow._height / actualWindow._width : 1;

                int a = 0;

                // Largest power of three below the aspect ratio
                for (int b = 1; b < d; b = (int) Math.pow(MaxAllowedSkew, ++a))
                    ;
                d = (int) Math.pow(MaxAllowedSkew, a - 1);

                if (Double.isInfinite(d) || Double.isNaN(d))
                    d = 1;
            }
        } else
        {
            d = 1;
            e = 1;
        }

        // Reports a change only when either factor differs from the stored one, so callers rebuild
        // the viewport only then.
        if (e != verticalCorrectiveSkew || d != horizontalCorrectiveSkew)
            c = true;

        horizontalCorrectiveSkew = d;
        verticalCorrectiveSkew = e;
        return c;
    }

    /**
     * Factors multiplied into the viewport in applySkew and divided out of tile positions in
     * assignTileLocation; 1 means no correction.
     */
    private double verticalCorrectiveSkew = 1;
    private double horizontalCorrectiveSkew = 1;

    private boolean isTooSkewed(Rect actualWindow)
    {
        // A zero height makes the first ratio infinite, so a flat window with positive width
        // counts as too skewed; both sides zero gives NaN and counts as not skewed.
        return actualWindow._width / actualWindow._height > MaxAllowedSkew ||
        actualWindow._height / actualWindow._width > MaxAllowedSkew;
    }

    private void displayVisibleTiles()
    {
        TileZoomInfo info = getZoomInfo();

        // Every current tile, whether persistent or new, gets its screen rect recomputed for the
        // current window.
        for (int i = 0; i < getCurrentTiles().getCount(); i++)
        {
            assignTileLocation(info, getCurrentTiles().inner[i]);
        }

        // Persistent tiles are passed keyed by their content object rather than by tile.
        Dictionary__2<Object, ITileZoomTile> existingTiles = new Dictionary__2<Object, ITileZoomTile>(
                new TypeInfo(Object.class), new TypeInfo(ITileZoomTile.class));

        IEnumerator__1<TileZoomTile> keys = getPersistentTiles().getKeys().getEnumerator();
        while (keys.moveNext())
        {
            TileZoomTile t = keys.getCurrent();
            existingTiles.add(getPersistentTiles().getItem(t).getContent(),
                    getPersistentTiles().getItem(t));
        }

        // Tiles that left the view appear in neither collection passed here.
        getViewer()
                .getView()
                .displayZoomTiles(existingTiles, getNewTiles(),
                        TileZoomManager.TileSize);
    }

    private void assignTileLocation(TileZoomInfo info, TileZoomTile tile)
    {
        // Example: tile window left 0.5, xFactor 800 and actual rect left 300 give a screen left
        // of 400 - 300 = 100.
        Rect tileWindow = getTileWindow(tile, info);

        // Convert to screen space
        double left = tileWindow._left * info.getActualWidth();
        double top = tileWindow._top * info.getActualHeight();

        double right = tileWindow._right * info.getActualWidth();
        double bottom = tileWindow._bottom * info.getActualHeight();

        // Offset from the 0,0 of actual viewport
        left -= info.getActualRect()._left;
        top -= info.getActualRect()._top;
        right -= info.getActualRect()._left;
        bottom -= info.getActualRect()._top;

        double width = right - left;
        double height = bottom - top;

        Debug.doAssert(width > 0);
        Debug.doAssert(height > 0);
        
        // Apply skew correction
        left = left / horizontalCorrectiveSkew;
        width = width / horizontalCorrectiveSkew;
        
        top = top / verticalCorrectiveSkew;
        height = height / verticalCorrectiveSkew;

        tile.setXPosition(left);
        tile.setYPosition(top);
        tile.setWidth(width);
        tile.setHeight(height);
    }

    private void readyVisibleTiles()
    {
        TileZoomInfo info = getZoomInfo();

        // The existing set is rebuilt from the previous pass's current tiles before currentTiles
        // is reset.
        getExistingTiles().clear();

        for (int i = 0; i < getCurrentTiles().getCount(); i++)
        {
            TileZoomTile tile = getCurrentTiles().inner[i];
            getExistingTiles().add(tile, tile);
        }

        getCurrentTiles().clear();
        getPersistentTiles().clear();
        getNewTiles().clear();        

        for (int i = 0; i < getVisibleTiles().getCount(); i++)
        {
            TileZoomTileInfo tileInfo = getVisibleTiles().inner[i];
            // A cache hit also moves the tile to the most recently used end.
            TileZoomTile tile = getTileCache().getTile(tileInfo);

            if (tile == null)
            {
                tile = acquireTile(tileInfo, info);
                // Adding can evict and destroy the least recently used tiles once the cache
                // exceeds its limit.
                getTileCache().addTile(tile);
            }

            // A tile already shown moves from existing to persistent, so whatever stays in
            // existing afterwards has left the view.
            if (getExistingTiles().containsKey(tile))
            {
                getExistingTiles().removeKey(tile);                
                getPersistentTiles().add(tile, tile);
            } else
            {
                activateTile(tile);
                getNewTiles().add(tile);
            }

            getCurrentTiles().add(tile);
        }

        // Runs after the loop, so only tiles matching no visible position are deactivated; they
        // stay in the cache.
        IEnumerator__1<TileZoomTile> keys = getExistingTiles().getKeys().getEnumerator();
        while (keys.moveNext())
        {
            deactivateTile(keys.getCurrent());
        }
    }

    private TileZoomTile acquireTile(TileZoomTileInfo tileInfo, TileZoomInfo info)
    {
        TileZoomTile tile = createTile(tileInfo);
        Rect windowLogical = getTileWindow(tile, info);
        // The content rect is taken relative to the viewer's effective viewport rather than the
        // whole viewport.
        Rect windowReal = getEffectiveWindow();

        double xFactor = 1 / windowReal._width;
        double yFactor = 1 / windowReal._height;

        if (windowReal._width > windowReal._height)
        {
            xFactor = 1 / windowReal._width;
            yFactor = 1 / windowReal._height;
        }

        // Convert to effective window
        double left = (windowLogical._left - windowReal._left)
                * xFactor;
        double top = (windowLogical._top - windowReal._top) * yFactor;

        // Convert to effective window
        double right = (windowLogical._right - windowReal._left)
                * xFactor;
        double bottom = (windowLogical._bottom - windowReal._top)
                * yFactor;

        // Create rect
        double width = right - left;
        double height = bottom - top;
        Rect contentRect = new Rect(left, top, width, height);

        // The view builds the content for that rect at TileSize pixels; the tile only stores the
        // result.
        tile.setContent(getViewer().getView()
                .acquireTileContent(contentRect, tile, (int) TileZoomManager.TileSize));
        return tile;
    }

    private Rect getEffectiveWindow()
    {
        Rect viewport = getViewer().getViewportRect();
        Rect window = getViewer().getEffectiveViewport();

        // An empty effective viewport falls back to the unit rect, so acquireTile leaves tile
        // windows unchanged.
        if (window.getIsEmpty())
        {
            return new Rect(0, 0, 1, 1);
        }

        // Example: viewport 0,0,800,600 and effective viewport 100,0,600,600 give 0.125,0,0.75,1.
        double left = (window._left - viewport._left)
                / viewport._width;
        double top = (window._top - viewport._top)
                / viewport._height;
        double right = (window._right - viewport._left)
                / viewport._width;
        double bottom = (window._bottom - viewport._top)
                / viewport._height;
        double width = right - left;
        double height = bottom - top;

        return new Rect(left, top, width, height);
    }

    private Rect getTileWindow(TileZoomTile tile, TileZoomInfo info)
    {
        // Example: grid x 2 and zoom width 2048 give left 1024/2048 = 0.5 and size 512/2048 =
        // 0.25.
        double x = tile.getInfo().getXPosition() * TileZoomManager.TileSize;
        double y = tile.getInfo().getYPosition() * TileZoomManager.TileSize;

        // Convert to range to 0-1
        x = (x / info.getZoomWidth());
        y = (y / info.getZoomHeight());

        // Convert to size of the tile
        double xSize = TileZoomManager.TileSize / info.getZoomWidth();
        double ySize = TileZoomManager.TileSize / info.getZoomHeight();
        return new Rect(x, y, xSize, ySize);
    }

    private TileZoomTile createTile(TileZoomTileInfo tileInfo)
    {
        int id = tileID++;

        TileZoomTile tile = new TileZoomTile();
        tile.setInfo(tileInfo);
        tile.setID(id);

        return tile;
    }

    /**
     * Per-manager counter; it is not reset when the cache clears.
     */
    private int tileID = 0;

    private void activateTile(TileZoomTile tile)
    {
    }

    private void deactivateTile(TileZoomTile tile)
    {
    }

    protected List__1<TileZoomTileInfo> getVisibleTiles()
    {
        return _visibleTiles;
    }

    protected List__1<TileZoomTileInfo> setVisibleTiles(List__1<TileZoomTileInfo> value)
    {
        _visibleTiles = value;
        return value;
    }

    /**
     * Grid positions to show in this pass, refilled by determineVisibleTiles.
     */
    private List__1<TileZoomTileInfo> _visibleTiles;

    protected List__1<TileZoomTile> getCurrentTiles()
    {
        return _currentTiles;
    }

    protected List__1<TileZoomTile> setCurrentTiles(List__1<TileZoomTile> value)
    {
        _currentTiles = value;
        return value;
    }

    /**
     * Tiles placed in the last pass, in visible order; readyVisibleTiles turns them into the
     * existing set.
     */
    private List__1<TileZoomTile> _currentTiles;

    private Rect getActualWindow(Rect actualWindow)
    {
        return actualWindow;
    }

    /**
     * Each of the three pass steps recomputes this from the same fields, so all of them see the
     * same values unless that state changes between calls.
     */
    private TileZoomInfo getZoomInfo()
    {
        Rect actualWindow = getActualWindow(getWindow());

        // Current zoom level
        int zoomLevel = getZoomLevel(actualWindow);

        // Get the resolution of the current zoom
        double totalZoomWidth = Math.pow(2, zoomLevel) * TileZoomManager.TileSize;
        double totalZoomHeight = totalZoomWidth;

        // Scale the resolution of the zoom to the size of the grid area
        totalZoomWidth = ((getActualViewport()._width / getTileViewport()._width) * totalZoomWidth);
        totalZoomHeight = ((getActualViewport()._height / getTileViewport()._height) * totalZoomHeight);

        // Compute scalars for the screen to absolute values
        double xFactor = getActualViewport()._width
                / actualWindow._width;
        double yFactor = getActualViewport()._height
                / actualWindow._height;

        // Convert from actual window to screen space
        double actualWindowScreenLeft = actualWindow._left * xFactor;
        double actualWindowScreenTop = actualWindow._top * yFactor;
        double actualWindowScreenRight = actualWindow._right * xFactor;
        double actualWindowScreenBottom = actualWindow._bottom * yFactor;

        TileZoomInfo info = new TileZoomInfo();

        info.setActualRect(new Rect(
                actualWindowScreenLeft,
                actualWindowScreenTop,
                (actualWindowScreenRight - actualWindowScreenLeft),
                (actualWindowScreenBottom - actualWindowScreenTop)));

        Rect realWindow = getWindowAtZoom(getWindow(), info.getActualRect(),
                zoomLevel, xFactor, yFactor, totalZoomWidth, totalZoomHeight);

        double realWindowScreenLeft = realWindow._left * totalZoomWidth;
        double realWindowScreenTop = realWindow._top * totalZoomHeight;
        double realWindowScreenRight = realWindow._right * totalZoomWidth;
        double realWindowScreenBottom = realWindow._bottom * totalZoomHeight;

        info.setZoomRect(new Rect(realWindowScreenLeft, realWindowScreenTop,
                (realWindowScreenRight - realWindowScreenLeft),
                (realWindowScreenBottom - realWindowScreenTop)));

        // ActualWidth and ActualHeight hold the screen factors, not sizes.
        info.setCurrentZoomLevel(zoomLevel);
        info.setZoomWidth(totalZoomWidth);
        info.setZoomHeight(totalZoomHeight);
        info.setActualWidth(xFactor);
        info.setActualHeight(yFactor);

        return info;
    }

    private Rect getWindowAtZoom(Rect actualWindow, Rect actualWindowScreen,
            int zoomLevel, double xFactor, double yFactor,
            double totalZoomWidth, double totalZoomHeight)
    {
        double centerX = (actualWindow._left + actualWindow._right) / 2;
        double centerY = (actualWindow._top + actualWindow._bottom) / 2;
    
        double w = actualWindow._width;
        double h = actualWindow._height;
    
        double wa = w * xFactor / totalZoomWidth;
        double ha = h * yFactor / totalZoomHeight;
    
        return new Rect(centerX - (wa / 2), centerY - (ha / 2), wa, ha);
    }

    private void determineVisibleTiles()
    {
        TileZoomInfo info = getZoomInfo();

        // Screen width of one tile: TileSize over zoom width gives its window fraction, and
        // multiplying by xFactor gives pixels.
        double totalTileWidth = TileZoomManager.TileSize * info.getActualWidth()
                / info.getZoomWidth();
        double totalTileHeight = TileZoomManager.TileSize * info.getActualHeight()
                / info.getZoomHeight();

        int zxStart = (int) Math.floor(info.getActualRect()._left
                / totalTileWidth);
        int zyStart = (int) Math.floor(info.getActualRect()._top
                / totalTileHeight);
        // End indices are inclusive, so an edge exactly on a tile border adds a column or row.
        // Example: tile width 200 with left 150 and right 650 gives columns 0 to 3.
        int zxEnd = (int) Math.floor(info.getActualRect()._right
                / totalTileWidth);
        int zyEnd = (int) Math.floor(info.getActualRect()._bottom
                / totalTileHeight);

        getVisibleTiles().clear();

        // Populate the current tiles
        for (int y = zyStart; y <= zyEnd; y++)
        {
            for (int x = zxStart; x <= zxEnd; x++)
            {
                TileZoomTileInfo tileInfo = new TileZoomTileInfo();
                tileInfo.setXPosition(x);
                tileInfo.setYPosition(y);
                tileInfo.setZoomLevel(info.getCurrentZoomLevel());

                getVisibleTiles().add(tileInfo);
            }
        }
    }

    private int getZoomLevel(Rect actualWindow)
    {
        // Example: a window 0.25 wide and 0.5 high gives ratios 4 and 2 and levels 2 and 1; the
        // smaller level, 1, is added to the minimum zoom level.
        double xRatio = 1 / actualWindow._width;
        double yRatio = 1 / actualWindow._height;
        double xZoom = 0;
        double yZoom = 0;

        if (getRoundDown())
        {
            xZoom = Math.floor(MathHelpers.logBase(xRatio, 2));
            yZoom = Math.floor(MathHelpers.logBase(yRatio, 2));
        } else
        {
            xZoom = Math.ceil(MathHelpers.logBase(xRatio, 2));
            yZoom = Math.ceil(MathHelpers.logBase(yRatio, 2));
        }

        // The sum is truncated to an int, so a fractional minimum such as log2(3) plus 1 = 2.585
        // yields 2.
        return (int) (getMinZoomLevel() + Math.min(xZoom, yZoom));
    }

    protected TileZoomTileCache setTileCache(TileZoomTileCache value)
    {
        _tileCache = value;
        return value;
    }

    protected TileZoomTileCache getTileCache()
    {
        return _tileCache;
    }

    private TileZoomTileCache _tileCache;

    /**
     * Set by every window change and reset by clearTileCache.
     */
    private boolean _hasContent;
    
    public void clearTileCache()
    {
        // With no content since the last clear there is nothing to destroy, so the view call is
        // skipped.
        if (!_hasContent)
            return;
        
        _hasContent = false;
        // Content is destroyed in the view before the cache forgets its tiles; the cache clear
        // itself destroys nothing.
        getViewer().getView().destroyAllTileContent();        
        getTileCache().clear();
    }

    public void start()
    {
        setRunning(true);
    }

    public void end()
    {
        setRunning(false);
        // Stopping also hides the tiles; cached tiles and their content remain.
        getViewer().getView().hideZoomTiles();
    }

    public boolean setRoundDown(boolean value)
    {
        _roundDown = value;
        return value;
    }

    public boolean getRoundDown()
    {
        return _roundDown;
    }

    public void destroyTile(TileZoomTile value)
    {
        // Called by the cache when it evicts a tile, so the tile's content is freed in the view.
        getViewer().getView().destroyTileContent(value);
    }

    /**
     * Persistent and new sets are kept; the next readyVisibleTiles finds no existing tiles, so
     * every visible tile counts as new.
     */
    public void clearVisible()
    {
        getCurrentTiles().clear();
        getVisibleTiles().clear();
        getExistingTiles().clear();
    }

    protected Dictionary__2<TileZoomTile, ITileZoomTile> getExistingTiles()
    {
        return _existingTiles;
    }

    protected Dictionary__2<TileZoomTile, ITileZoomTile> setExistingTiles(
            Dictionary__2<TileZoomTile, ITileZoomTile> value)
    {
        _existingTiles = value;
        return value;
    }

    protected Dictionary__2<TileZoomTile, ITileZoomTile> getPersistentTiles()
    {
        return _persistentTiles;
    }

    protected Dictionary__2<TileZoomTile, ITileZoomTile> setPersistentTiles(
            Dictionary__2<TileZoomTile, ITileZoomTile> value)
    {
        _persistentTiles = value;
        return value;
    }

    protected List__1<ITileZoomTile> getNewTiles()
    {
        return _newTiles;
    }

    protected List__1<ITileZoomTile> setNewTiles(List__1<ITileZoomTile> value)
    {
        _newTiles = value;
        return value;
    }

    protected double getMinZoomLevel() {
        return _minZoomLevel;
    }
    protected double setMinZoomLevel(double value) {
        this._minZoomLevel = value;
        return value;
    }
    protected boolean getRunning() {
        return _running;
    }
    protected boolean setRunning(boolean value) {
        this._running = value;
        return value;
    }
}
