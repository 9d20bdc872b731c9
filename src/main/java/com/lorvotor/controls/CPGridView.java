package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * <p><span class='markdown'>A view that displays data in a series of cells and columns grouped optionally into sections.
 * The view automatically calculates the rows to display, creates all required cells, and allows easy reuse and creation of cells.
 * <br/>Supports animations, adding, removing and inserting cells and rows, and selection.</span></p>
 */
public class CPGridView extends CPScrollView implements DynamicFocusableContainer
{
	/**
	 * <p><span class='markdown'>Whether arrow key navigation actually performs a click on the cell it moves focus to. Defaults to false.</span></p>
	 */
    public boolean arrowNavigationCausesAction = false;
	/**
	 * <p><span class='markdown'>The CPCellPanel created in the grid for cells.</span></p>
	 */
    public CPGridViewCellsPanel _cellPanel;
	/**
	 * <p><span class='markdown'>The CPCellPanel created in the grid for the fixed cells.</span></p>
	 */
    public CPGridViewCellsPanel _fixedCellPanel;
	/**
	 * <p><span class='markdown'>The CPCellPanel used for all the cell adorners displayed in the GridView.</span></p>
	 */
    public CPGridViewCellsPanel _cellAdornerPanel;
	/**
	 * <p><span class='markdown'>The CPCellPanel created in the grid for section footers.</span></p>
	 */
    public CPGridViewCellsPanel _sectionFooterPanel;
	/**
	 * <p><span class='markdown'>The CPCellPanel created in the grid for section headers.</span></p>
	 */
    public CPGridViewCellsPanel _sectionPanel;
	/**
	 * <p><span class='markdown'>The CPCellPanel created in the grid for the header.</span></p>
	 */
    public CPGridViewCellsPanel _headerPanel;
	/**
	 * <p><span class='markdown'>The CPCellPanel created in the grid for the fixed headers.</span></p>
	 */
    public CPGridViewCellsPanel _fixedHeaderPanel;
	/**
	 * <p><span class='markdown'>The CPCellPanel created in the grid for the adorners added with addAdorner. The cell adorners have their own panel, see getCellAdornerPanel.</span></p>
	 */
    public CPGridViewCellsPanel _adornerPanel;
	/**
	 * <p><span class='markdown'>Returns the data of the currently focused cell, or null if no cell has focus.</span></p>
	 */
    public Object getCurrentFocusCellData()
    {
        if (_currentFocusCell == null)
        {
            return null;
        }


        return _currentFocusCell.getData();
    }

	/**
	 * <p><span class='markdown'>Value of the header row index, set to -100. Return this value when asking for indexes beyond -1.</span></p>
	 */
    public static int getCPGRIDVIEWCELL_HEADER_ROW_INDEX()
    {
        // Negative so it can never equal a real row index. The focus code treats rowIndex >= 0 as
        // a data row.
        return -100;
    }
	/**
	 * <p><span class='markdown'>Value of the header section index, set to -100. Return this value when asking for indexes beyond -1.</span></p>
	 */
    public static int getCPGRIDVIEWCELL_HEADER_SECTION_INDEX()
    {
        return -100;
    }
	/**
	 * <p><span class='markdown'>Value of the column index of the row separator, set to -300. Return this value when asking for row separators columns.</span></p>
	 */
    public static int getCPGRIDVIEWCELL_ROW_SEPARATOR_COLUMN_INDEX()
    {
        // Shares -300 with the section footer row. The two are told apart by living in columnIndex
        // and rowIndex respectively.
        return -300;
    }
	/**
	 * <p><span class='markdown'>Value of the section footer row index, set to -300. Return this value when asking for indexes beyond -1.</span></p>
	 */
    public static int getCPGRIDVIEWCELL_SECTION_FOOTER_ROW_INDEX()
    {
        return -300;
    }
	/**
	 * <p><span class='markdown'>Value of the section header row index, set to -200. Return this value when asking for indexes beyond -1.</span></p>
	 */
    public static int getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX()
    {
        return -200;
    }

    CPTimer _scrollTimer;

	/**
	 * <p><span class='markdown'>The height of the header, defaults to the system items guide height.</span></p>
	 */
    public int headerHeight;
	/**
	 * <p><span class='markdown'>Row height for rows which don't override the default height, defaults to System defined items guide height</span></p>
	 */
    public int rowHeight;
	/**
	 * <p><span class='markdown'>Background color for the rows separators</span></p>
	 */
    public int rowSeparatorColor;
	/**
	 * <p><span class='markdown'>The height of separators between rows, leave 0 for no separator or some pixel numeric value for separator color between rows</span></p>
	 */
    public int rowSeparatorHeight;
	/**
	 * <p><span class='markdown'>The height of section footers</span></p>
	 */
    public int sectionFooterHeight;
	/**
	 * <p><span class='markdown'>The height of section headers which don't define their own height, defaults to System defined items guide height.</span></p>
	 */
    public int sectionHeaderHeight;
	/**
	 * <p><span class='markdown'>Vertical spacing between cell rows</span></p>
	 */
    public int rowSpacing;
	/**
	 * <p><span class='markdown'>Horizontal spacing between cells</span></p>
	 */
    public int columnSpacing;
	/**
	 * <p><span class='markdown'>Vertical spacing between sections</span></p>
	 */
    public int sectionSpacing;
	/**
	 * <p><span class='markdown'>Current selection mode</span></p>
	 */
    public CPGridViewSelectionType selectionType;
	/**
	 * <p><span class='markdown'>Whether the grid allows multiple cells or rows to be selected</span></p>
	 */
    public boolean allowsMultipleSelection;

    public boolean ignoreLastRowSeparator;
    public boolean neverUseSideSpacing;

	/**
	 * <p><span class='markdown'>Whether the SectionHeader should ignore the content offset or not</span></p>
	 */
    public boolean sectionHeaderShouldIgnoreContentOffset;
	/**
	 * <p><span class='markdown'>Whether the SectionHeader should take the column spacing into consideration</span></p>
	 */
    public boolean sectionHeaderUsesColumnSpacing;

	/**
	 * <p><span class='markdown'>Current actual content height - including all needed space (content height + bottom inset + additional content height)</span></p>
	 */
    public int actualContentHeight;
	/**
	 * <p><span class='markdown'>Current actual content width - including the additional content width.</span></p>
	 */
    public int actualContentWidth;
    public int contentOffsetTop;
    public int contentOffsetBottom;
    public int contentOffsetLeft;
    public int contentOffsetRight;
    public ExecutionBlock lostFocusBlock;
    public ItemValueChangedBlock columnWidthChangedBlock;
    public CPColumnWidth columnWidth;
    public boolean needsUpdate;
	/**
	 * <p><span class='markdown'>Whether the grid supports automatically scrolling to the bottom</span></p>
	 */
    public boolean supportsAutoScrollToBottom;

    public int gridBottomInset;
    public int additionalContentHeight;
    public int additionalContentWidth;
    public boolean updateDataOnSizeChanged;

	/**
	 * <p><span class='markdown'>default Initializer for CPGridView</span></p>
	 */
    public CPGridView()
    {

        setIsFocusable(true);

    }

    /**
     * The string argument is not used.
     */
    public CPGridView(String s)
    {
        this();
    }

    CPTimer _scrollDownTimer;
    CPTimer _scrollUpTimer;
    CPTimer _scrollRightTimer;
    CPTimer _scrollLeftTimer;
    public boolean setDynamicRowHeightMode(boolean dynamicRowHeightMode)
    {
        // Requires setup to have run, since _engine is created there. Returns the value just set.
        return _engine.dynamicRowHeightMode = dynamicRowHeightMode;

    }
    public boolean getDynamicRowHeightMode()
    {
        return _engine.dynamicRowHeightMode;


    }
	/**
     * <p><span class='markdown'>When set to true the grid will add rows which cannot fully be seen below the mapped bottom. This is required for automatically scrolling to the bottom when adding rows.</span></p>
     */
    public boolean setIsDynamicRowHeighReverseScrolling(boolean isDynamicRowHeighReverseScrolling)
    {
        return _engine.isDynamicRowHeighReverseScrolling = isDynamicRowHeighReverseScrolling;

    }
    public boolean getIsDynamicRowHeighReverseScrolling()
    {
        return _engine.isDynamicRowHeighReverseScrolling;


    }

    boolean _isScrollingToBottom;
    public CPViewBase getCellAdornerPanel()
    {
        return this._cellAdornerPanel;
    }
    HashMap _cellGenerators;
    CPGridViewDatasourceHelper _dsh;
    CPGridViewLayoutEngine _engine;
    CPCellPath _currentFocusCellPath;
    CPCellPath _initialFocusCellPath;
    ArrayList _cellPanels; // of type CPGridViewCellsPanel
    CPKeyedRegistrationManager _registeredListeners;
    CPCellPath _selectedCellPath;
    ArrayList _selectedCellPaths; // of type CPCellPath
    CPRowPath _selectedRowPath;
    ArrayList _selectedRowPaths; // of type CPRowPath
    boolean _dataSourceSet;
    CPGridViewCellBase _currentFocusCell;
    int _prevWidth;
    int _prevHeight;
    boolean _scrollToBottomNeeded;
    boolean _hasFocusCellRefreshed;
    boolean _layoutSkipped = false;
    boolean _needsFullLayoutAfterAnimating;
    boolean _hasFocusLooped = false; // Used for looping through the cell paths for focus when there are no focusable cells further along the section/row
    boolean _hasTriedToGiveFocus = false; // We keep track of whether we've tried to give focus the cell, since if the user doesn't have cells where the cell path is sent to - we wouldget a waterfall of false calls and then before cells are available the focus would be set wrong.
    public boolean isInSizeChanged;
    public boolean needsUpdateOnNextSizeChanged;
    public int getXForCell(int columnIndex)
    {
        return this._engine.getXForCell(columnIndex);
    }
    public int getYForCell(int rowIndex, int sectionIndex)
    {
        return this._engine.getYForCell(rowIndex, sectionIndex);
    }



    @Override
    public void setup()
    {
        super.setup();

        this._registeredListeners = new CPKeyedRegistrationManager();
        this._registeredListeners.setCallbacksAreBlocks(true);
        this.updateDataOnSizeChanged = true;
        this.setBackgroundColor(ColorUtility.convertToNative(0));
        this.allowsMultipleSelection = false;
        this._selectedRowPaths = new ArrayList();
        this._selectedCellPaths = new ArrayList();


        // _cellPanels must exist before createCellPanel is called. The creation order fixes the
        // getPanel indexes: 0 cells, 1 fixed cells, 2 cell adorners, 3 section footers, 4 section
        // headers, 5 header, 6 fixed header, 7 adorners.
        this._cellPanels = new ArrayList();
        this._cellPanel = this.createCellPanel();
        this._fixedCellPanel = this.createCellPanel();
        this._cellAdornerPanel = this.createCellPanel();
        _sectionFooterPanel = this.createCellPanel();
        _sectionPanel = this.createCellPanel();
        _headerPanel = this.createCellPanel();
        this._fixedHeaderPanel = this.createCellPanel();
        this._adornerPanel = this.createCellPanel();

        // Row, section header and header heights all start at the large item guide height of the
        // current theme.
        CPItemLayoutGuide guide = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge);
        this.rowHeight = guide.getHeight();
        this.rowSeparatorHeight = ThemeManager.theme().getBorderWidth1();
        this.rowSpacing = 0;
        this.columnSpacing = 0;

        this.sectionHeaderHeight = guide.getHeight();
        this.sectionFooterHeight = 0;

        headerHeight = guide.getHeight();

        columnWidth = CPColumnWidth.createWithPercentWidth(1, 0);
        this.setPinchGestureEnabled(false);

        this.rowSeparatorColor = ThemeManager.theme().getMainBackgroundColor().getNative();
        _engine = new CPGridViewLayoutEngine();
        this.selectionType = CPGridViewSelectionType.NONE;
        this.setClipToBounds(true);
    }
	/**
	 * <p><span class='markdown'>Sets hosting of columns in sections.</span></p>
	 */
    public void setSectionHeadersSupportColumns(boolean sectionHeadersSupportsColumns)
    {


        _engine.sectionHeadersSupportsColumns = sectionHeadersSupportsColumns;

    }

	/**
    /// <p><span class='markdown'>Gets whether to never use space between top or bottom row and the relevant cell outter dges, even if we using rows in turn have inset from their inner edges.
    /// Useful in cases where the content in turn insets the rows and you actually do think the grid's content insets are enough.</span></p>
	 */
    public boolean setNeverUseTopAndBottomSpacing(boolean excludeRowSpacingOnTopAndBottom)
    {

        return _engine.excludeRowSpacingOnTopAndBottom = excludeRowSpacingOnTopAndBottom;

    }
    public boolean getNeverUseTopAndBottomSpacing()
    {
        return _engine.excludeRowSpacingOnTopAndBottom;

    }
	/**
	 * <p><span class='markdown'>Returns the cell panel at the specified index, in the order they were created by the grid.</span></p>
	 */
    public CPGridViewCellsPanel getPanel(int index)
    {
        return (CPGridViewCellsPanel)this._cellPanels.get(index);
    }

    private CPGridViewCellsPanel createCellPanel()
    {
        CPGridViewCellsPanel panel = new CPGridViewCellsPanel();
        this._cellPanels.add(panel);
        this.addView(panel);
        return panel;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        // isInSizeChanged is true only while this call runs, including while the data source's
        // onSizeChanged is called.
        isInSizeChanged = true;
        if (this._dsh != null)
        {
            _dsh.onSizeChanged(this, newWidth, newHeight);
        }
        int currentContentWidth = this.actualContentWidth;
        // A full data update runs when one was requested for the next size change, or when
        // updateDataOnSizeChanged is set and either dimension differs from the remembered size.
        // The remembered size is refreshed only here or in the star-width branch below, so a size
        // first seen while updateDataOnSizeChanged was false still counts as a change later.
        if (this.needsUpdateOnNextSizeChanged || (this.updateDataOnSizeChanged && (newWidth != this._prevWidth || newHeight != this._prevHeight)))
        {
            this.needsUpdateOnNextSizeChanged = false;
            this._prevWidth = newWidth;
            this._prevHeight = newHeight;
            this.updateData(false);
        }
        else
        {
            // Without a full update, only a width change matters, and only when the engine reports
            // star widths. ensureColumnWidths returns the content width used below.
            if (newWidth != this._prevWidth && this._engine.hasStarWidths)
            {
                this._prevWidth = newWidth;
                currentContentWidth = this._engine.ensureColumnWidths(this);
            }

            // Content size and rendering are skipped for a zero height, which invalidateBounds
            // also refuses to lay out.
            if (newHeight > 0)
            {
                this.updateContentSize(currentContentWidth, this.actualContentHeight);
                this.forceRender();
            }
        }
        isInSizeChanged = false;
    }

	/**
	 * <p><span class='markdown'>The CPGridViewDatasourceHelper to use for retrieving and resolving cell data.</span></p>
	 */
    public CPGridViewDatasourceHelper getDataSource()
    {
        return this._dsh;
    }

    public void setDataSource(CPGridViewDatasourceHelper value)
    {
        // Assigning the same data source again does nothing.
        if (this._dsh != value)
        {
            this._dsh = value;
            // The data source learns the current size at once, since sizeChanged is not called
            // again until the size changes.
            if (this._dsh != null && this.getCurrentWidth() > 0 && this.getCurrentHeight() > 0)
            {
                this._dsh.onSizeChanged(this, this.getCurrentWidth(), this.getCurrentHeight());
            }

            // Only the first assignment can reload here, and only if the grid is then sized and
            // attached. _dataSourceSet becomes true either way, so later assignments never reload;
            // callers then use reloadData or updateData.
            if (!this._dataSourceSet && this.getCurrentWidth() != 0 && this.getCurrentHeight() != 0 && this.getParent() != null)
            {
                this.reloadDataAndResetScrollPosition(true, true);
            }

            this._dataSourceSet = true;
        }
    }

	/**
	 * <p><span class='markdown'>Stops any animations currently in the engine</span></p>
	 */
    public void stopAnimating()
    {
        this.getEngine().stopAnimating(this, true);
    }

    public void reloadData()
    {
        this.reloadDataAndResetScrollPosition(true, true);
    }

	/**
	 * <p><span class='markdown'>Updates the layout of the datasource</span></p>
	 */
    public void updateData(boolean animate)
    {
        this.reloadDataAndResetScrollPosition(false, animate);
    }

    private void reloadDataAndResetScrollPosition(boolean scrollToOrigin, boolean animate)
    {
        // onLayoutStarting and onLayoutEnded are always called as a pair, even when
        // invalidateBounds skips the layout.
        GridLayoutChangeDelegate delegate = this._engine.layoutChangeDelegate;
        if (delegate != null)
        {
            delegate.onLayoutStarting();
        }



        if (this.invalidateBounds(animate))
        {
            // Marks the remembered focus cell as stale. After a relayout, ensureFocusCellPath
            // keeps the stored focus path instead of reading it from that cell object.
            this._hasFocusCellRefreshed = true;
            // A scroll to bottom deferred by scrollToBottom, while the grid had no height or data
            // source, takes precedence over scrolling to the origin. The flag is cleared here so
            // it runs once.
            if (this._scrollToBottomNeeded)
            {
                this._scrollToBottomNeeded = false;

                this.scrollToBottom(false);
            }
            else if (scrollToOrigin)
            {
                this.scrollTo(0, 0, 0, null);
            }
            else
            {
                this.forceRender();
            }
        }
        if (delegate != null)
        {
            delegate.onLayoutEnded();
        }
    }

    public void forceRender()
    {
        // The engine renders the visible cells before measure and layout run.
        this._engine.render(this, false);
        this.forceMeasureAndLayout();
    }

	/**
	 * <p><span class='markdown'>Invalidates the bounds and forces a layout.
    /// While the engine is animating the layout is deferred, and getNeedsFullLayoutAfterAnimating tells whether a full layout is pending.</span></p>
	 */
    public boolean invalidateBounds(boolean forceAutoSetCallbacks)
    {
        // A grid with no width or height cannot be laid out, so the request is dropped and only
        // whether it asked for callbacks is remembered. The false result tells the caller nothing
        // was laid out.
        if (this.getCurrentWidth() == 0 || this.getCurrentHeight() == 0)
        {
            this._layoutSkipped = forceAutoSetCallbacks;
            return false;
        }

        // The first layout after a skipped one always forces the callbacks, so a request made
        // while the view had zero size is not lost.
        if (this._layoutSkipped)
        {
            this._layoutSkipped = false;
            forceAutoSetCallbacks = true;
        }

        // The layout runs only when the engine is idle. True tells the caller the bounds really
        // changed, so it may go on to scroll or render.
        if (!this._engine.getIsAnimating())
        {
            this._needsFullLayoutAfterAnimating = false;
            this._engine.invalidateBounds(this, forceAutoSetCallbacks);
            return true;
        }
        else if (!this._needsFullLayoutAfterAnimating)
        {
            // While the engine animates, the layout is deferred. This flag can only rise from
            // false to true here, so one forcing request during an animation is kept even if later
            // requests do not force. It is cleared by the next idle layout.
            this._needsFullLayoutAfterAnimating = forceAutoSetCallbacks;
        }

        return false;
    }
	/**
	 * <p><span class='markdown'>Returns whether a full layout was requested while the engine was animating.</span></p>
	 */
    public boolean getNeedsFullLayoutAfterAnimating()
    {
        return this._needsFullLayoutAfterAnimating;
    }

	/**
	 * <p><span class='markdown'>For any registered cell identifier, adds a generatot block to create new cells of type and return them for reuse by the gridview</span></p>
	 */
    public void registerCellGenerator(String identifier, CreateNewCellBlock cellAtPathBlock)
    {
        // Generators are keyed by identifier, so registering the same identifier again replaces
        // the earlier block.
        if (this._cellGenerators == null)
        {
            this._cellGenerators = new HashMap();
        }

        this._cellGenerators.put(identifier, cellAtPathBlock);
    }
	/**
	 * <p><span class='markdown'>Gets a cell of type identifier from the reusable cells, or creates a new one of the type if there are registered generators.</span></p>
	 */
    public CPGridViewCellBase dequeueReusableCellWithIdentifier(String identifier)
    {
        // A reusable cell from the engine is preferred. The generator runs only when none is
        // waiting, and the result is null when there is neither.
        CPGridViewCellBase cellBase = this._engine.dequeueReusableCellWithIdentifier(identifier);
        if (cellBase == null && this._cellGenerators != null && NativeDictionaryUtility.containsKey(this._cellGenerators, identifier))
        {
            cellBase = ((CreateNewCellBlock)this._cellGenerators.get(identifier)).invoke(identifier);


        }

        return cellBase;
    }

	/**
	 * <p><span class='markdown'>Returns the cell at the specified path if it is currently visible</span><br/>
    /// <span class="param">* *cellPath*: The cell path</span><br/>
    /// <span class="returns">the CPGridViewCellBase if the cell is currently in the view port.</span></p>
	 */
    public CPGridViewCellBase cellAtPath(CPCellPath cellPath)
    {
        // Only cells currently in the viewport are found. Off-screen paths return null even when
        // they hold data.
        if (NativeDictionaryUtility.containsKey(this._engine.visibleCellsByPath, cellPath.identifier))
        {
            return this._engine.visibleCellsByPath.get(cellPath.identifier);
        }
        return null;
    }

	/**
	 * <p><span class='markdown'>Scrolls the cell belonging to the specified path into view</span></p>
	 */
    public void scrollCellIntoView(CPCellPath cellPath, ObjectBlock completionBlock)
    {
        this.scrollCellIntoView(cellPath, true, completionBlock);
    }

    /**
     * Scrolls only as far as needed on each axis, and an axis whose target stays -1 keeps its
     * current offset. finishedBlock always receives cellPath, whether or not a scroll happened; after
     * an animated scroll it is called when the animation completes.
     */
    public void scrollCellIntoView(final CPCellPath cellPath, boolean animate, final ObjectBlock finishedBlock)
    {
        double duration = 0;
        int x = -1;
        // Fixed columns do not scroll. The visible band for scrollable columns therefore starts
        // after the fixed left columns, and its width is the grid width minus both fixed sides.
        // Each fixed column counts its width plus its spacing.
        if (cellPath.columnIndex >= 0 && cellPath.columnIndex < this._engine.columns.size())
        {
            int totalFixedLeftWidth = 0;
            int totalFixedRightWidth = 0;
            for (int i = 0; i < this._engine.fixedLeftColumns.size(); i++)
            {
                CPColumnInfo colInfo = this._engine.fixedLeftColumns.get(i);
                totalFixedLeftWidth += colInfo.actualWidth + colInfo.spacing;
            }
            for (int i = 0; i < this._engine.fixedRightColumns.size(); i++)
            {
                CPColumnInfo colInfo = this._engine.fixedRightColumns.get(i);
                totalFixedRightWidth += colInfo.actualWidth + colInfo.spacing;
            }
            CPColumnInfo colInfo = this._engine.columns.get(cellPath.columnIndex);
            boolean left = colInfo.offset < this.getContentOffsetX() + totalFixedLeftWidth;
            boolean right = colInfo.offset + colInfo.actualWidth > this.getContentOffsetX() + totalFixedLeftWidth + (this.getCurrentWidth() - totalFixedRightWidth - totalFixedLeftWidth);

            // With fixed left 100, fixed right 50 and width 600, the band is 450 wide. A column at
            // 350 seen from offset 300 starts under the fixed left area, so x becomes 250 and the
            // column begins right after it. A column at 500 and 120 wide seen from offset 0 ends
            // at 620, past 550, so x becomes 70 and the column ends at the band's right edge.
            if (left)
            {
                x = colInfo.offset - totalFixedLeftWidth;
            }
            else if (right)
            {
                x = colInfo.offset + colInfo.actualWidth - (this.getCurrentWidth() - totalFixedRightWidth - totalFixedLeftWidth) - totalFixedLeftWidth;
            }
        }

        int y = -1;
        // A section or row beyond the engine's counts leaves the vertical offset unchanged.
        if (cellPath.sectionIndex < this._engine.sections.size())
        {
            CPGridSectionInfo section = this._engine.sections.get(cellPath.sectionIndex);
            if (cellPath.rowIndex < section.numberOfRows)
            {
                int yp1 = section.getRowTop(cellPath.rowIndex);
                int rowHeight = section.getRowHeight(cellPath.rowIndex);
                boolean top = yp1 < this.getContentOffsetY();
                boolean b = yp1 + rowHeight > this.getContentOffsetY() + (this.getCurrentHeight() - section.footerHeight);

                if (top)
                {
                    // When scrolling up, room is left above the row for the section header and row
                    // spacing.
                    y = yp1 - (section.headerHeight + section.rowSpacing);
                }
                else if (b)
                {
                    // When scrolling down, the row is kept above the section footer.
                    y = yp1 + rowHeight - (this.getCurrentHeight() - section.footerHeight);
                }
            }
        }

        if (animate)
        {
            duration = ThemeManager.theme().getAnimationDuration();
        }
        if (x != -1 || y != -1)
        {
            this.scrollTo(x == -1 ? this.getContentOffsetX() : x, y == -1 ? this.getContentOffsetY() : y, duration, new ExecutionBlock()
            {
                public void invoke()
                {
                    if (finishedBlock != null)
                    {
                        finishedBlock.invoke(cellPath);
                    }
                }
            });
        }
        else
        {
            if (finishedBlock != null)
            {
                finishedBlock.invoke(cellPath);
            }
        }

    }

	/**
	 * <p><span class='markdown'>Registers a block to be invoked when the grid scrolls changed</span></p>
	 */
    public String registerScrollChanged(PointExecutionBlock scrollBlock)
    {
        String identifier = NativeStringUtility.generateUID();
        this._registeredListeners.register(identifier, "scroll", scrollBlock);
        return identifier;
    }
	/**
	 * <p><span class='markdown'>Unregisters a previously registered block for scroll changes</span></p>
	 */
    public void unregisterScrollChanged(String identifier)
    {
        this._registeredListeners.unregister(identifier, "scroll");
    }

    @Override
    public void onScrollChanged(int x, int y)
    {
        // Renders before notifying listeners, so they see the cells for the new offset.
        this.forceRender();

        ArrayList blocks = this._registeredListeners.getCallbackObjectsToNotify("scroll");


        for (int i = 0; i < blocks.size(); i++)
        {
            PointExecutionBlock block = (PointExecutionBlock)blocks.get(i);
            block.invoke(x, y);
        }
    }
    public void updateContentSize(int width, int height)
    {
        // Subtracts what setContentSize adds back. A width of 500 with additionalContentWidth 20
        // reaches setContentSize as 480 and ends as 500. Heights work the same way with
        // gridBottomInset plus additionalContentHeight.
        this.setContentSize(width - this.additionalContentWidth, height - this.gridBottomInset - this.additionalContentHeight);
    }
    public String registerContentSizeChanged(SizeChangeBlock contentSizeChangedBlock)
    {
        String identifier = NativeStringUtility.generateUID();

        this._registeredListeners.register(identifier, "contentSize", contentSizeChangedBlock);
        return identifier;
    }
    public void unregisterContentSizeChanged(String identifier)
    {
        this._registeredListeners.unregister(identifier, "contentSize");
    }

    @Override
    public void setContentSize(int width, int height)
    {
        // Callers pass the bare content size, and the bottom inset and additional sizes are added
        // here. actualContentWidth and actualContentHeight keep this unclamped total.
        height += this.gridBottomInset + this.additionalContentHeight;
        width += this.additionalContentWidth;
        this.actualContentWidth = width;
        this.actualContentHeight = height;
        // The scroll view's content is never smaller than the viewport. 300 of content in a grid
        // 600 high gives a content height of 600, while actualContentHeight stays 300. Listeners
        // receive the clamped values.
        if (this.getCurrentHeight() > height)
        {
            height = this.getCurrentHeight();
        }
        if (this.getCurrentWidth() > width)
        {
            width = this.getCurrentWidth();
        }
        super.setContentSize(width, height);

        ArrayList blocks = this._registeredListeners.getCallbackObjectsToNotify("contentSize");






        for (int i = 0; i < blocks.size(); i++)
        {
            SizeChangeBlock block = (SizeChangeBlock)blocks.get(i);
            block.invoke(width, height);
        }

    }

	/**
	 * <p><span class='markdown'>Scrolls to the specified content point</span></p>
	 */
    public boolean scrollTo(final int x, final int y, double duration, final ExecutionBlock finishedBlock)
    {

        final int fromX = this.getContentOffsetX();
        final int fromY = this.getContentOffsetY();
        // A new scroll replaces any animated scroll still running, and a scroll to bottom in
        // progress is no longer reported as one.
        if (this._scrollTimer != null && this._scrollTimer.getIsActive())
        {
            this._scrollTimer.stop();
            this._scrollTimer = null;




            this._isScrollingToBottom = false;
        }
        // When already at the target, this still renders and calls finishedBlock, but returns
        // false so callers know no scroll happened.
        if (x == fromX && y == fromY)
        {
            this.forceRender();
            if (finishedBlock != null)
            {
                finishedBlock.invoke();
            }
            return false;
        }
        // A zero or negative duration jumps straight to the target and calls finishedBlock before
        // returning.
        if (duration > 0)
        {
            this._scrollTimer = new CPTimer();
            this._scrollTimer.start(duration, new AnimationTickBlock()
            {
                public void invoke(double progress)
                {
                    scrollTick(fromX, fromY, x, y, progress, finishedBlock);
                }
            });


        }
        else
        {
            this.scrollTo(x, y);
            if (finishedBlock != null)
            {
                finishedBlock.invoke();
            }
        }

        return true;
    }
    private void scrollTick(int fromX, int fromY, int toX, int toY, double progress, final ExecutionBlock finishedBlock)
    {
        // Positions are computed from the offsets captured when the scroll began, not from the
        // current offset.
        int x = (int)CPMathUtility.transitionDouble(fromX, toX, progress);
        int y = (int)CPMathUtility.transitionDouble(fromY, toY, progress);
        this.scrollTo(x, y);

        // Cleanup and finishedBlock run only on the tick whose progress is exactly 1.
        if (progress == 1)
        {
            if (this._scrollTimer != null)
            {
                this._scrollTimer.stop();
                this._scrollTimer = null;
            }


            if (finishedBlock != null)
            {
                finishedBlock.invoke();
            }
        }
    }

	/**
	 * <p><span class='markdown'>Scrolls the grid to the bottom of the last section</span></p>
	 */
    public void scrollToBottom(boolean animated)
    {
        this.scrollToBottom(animated, null);
    }
    public void scrollToBottom(final boolean animated, final ExecutionBlock finishedBlock)
    {
        // With no height or no data source, the scroll is remembered in _scrollToBottomNeeded and
        // carried out by the next reload or update that lays out.
        if (this.getCurrentHeight() == 0 || this._dsh == null)
        {
            this._scrollToBottomNeeded = true; // If we are not visible - then we can defer the scrolling to bottom
            return;

        }

        // Set before scrolling so getIsCurrentlyScrolledToBottom reports true for the whole
        // animation. It is cleared on completion or when another scroll interrupts.
        this._isScrollingToBottom = true;


        double duration = 0;
        if (animated)
        {
            duration = ThemeManager.theme().getAnimationDuration();
        }




        // The target is the last full viewport. It is never negative when the content size came
        // through setContentSize, which keeps content at least as tall as the grid.
        this.scrollTo(0, this.getContentHeight() - this.getCurrentHeight(), duration, new ExecutionBlock()
        {
            public void invoke()
            {
                finishedScrollingToBottom();
                if (finishedBlock != null)
                {
                    finishedBlock.invoke();
                }
            }
        });




    }
    private void finishedScrollingToBottom()
    {


        this._isScrollingToBottom = false;
    }
    public boolean getIsCurrentlyScrolledToBottom()
    {
        // Counts as at the bottom while a scroll to bottom is still animating.
        if (this._isScrollingToBottom)
        {
            return true;
        }

        int currentMaxOffset = this.getContentHeight() - this.getCurrentHeight();
        int currentOffset = this.getContentOffsetY();
        if (currentMaxOffset == currentOffset)
        {
            return true;
        }

        // Also counts as at the bottom when less than the last row's full height remains. With a
        // maximum offset of 1000, an offset of 960 and a last row of 50, 40 remains and the result
        // is true. At an offset of 940 it is false.
        if (this._engine.sections.size() > 0)
        {
            CPGridSectionInfo info = this._engine.sections.get(this._engine.sections.size() - 1);
            return currentMaxOffset - currentOffset >= info.getFullRowHeight(info.numberOfRows - 1) ? false : true;
        }
        return false;
    }

    public boolean getIsCurrentlyScrolledToTop()
    {


        return this.getContentOffsetY() == 0 ? true : false;
    }

	/**
	 * <p><span class='markdown'>Deselects all cells and rows in the grid</span></p>
	 */
    public void deselectAll()
    {
        // Visible cells are shown as unselected, then the stored paths are dropped, so single and
        // multiple selection both end empty.
        if (this._selectedRowPath != null)
        {
            this.findVisibleRowAndSetSelection(this._selectedRowPath, false, false);
            this._selectedRowPath = null;
        }
        if (this._selectedRowPaths.size() > 0)
        {
            int count = this._selectedRowPaths.size();
            for (int i = 0; i < count; i++)
            {
                CPRowPath rowPath = (CPRowPath)this._selectedRowPaths.get(i);
                this.findVisibleRowAndSetSelection(rowPath, false, false);
            }
            this._selectedRowPaths.clear();
        }
        if (this._selectedCellPath != null)
        {
            this.findVisibleCellAndSetSelection(this._selectedCellPath, false, false);
            this._selectedCellPath = null;
        }
        if (this._selectedCellPaths.size() > 0)
        {
            int count = this._selectedCellPaths.size();
            for (int i = 0; i < count; i++)
            {
                CPCellPath cellPath = (CPCellPath)this._selectedCellPaths.get(i);
                this.findVisibleCellAndSetSelection(cellPath, false, false);
            }
            this._selectedCellPaths.clear();
        }
    }
    private void findVisibleRowAndSetSelection(CPRowPath rowPath, boolean selected, boolean animated)
    {
        // Only the scrollable columns are checked, and only cells currently visible are changed.
        for (int i = 0; i < this._engine.columns.size(); i++)
        {
            CPCellPath cellPath = new CPCellPath(rowPath.rowIndex, rowPath.sectionIndex, i);
            if (NativeDictionaryUtility.containsKey(this._engine.visibleCellsByPath, cellPath.identifier))
            {
                (this._engine.visibleCellsByPath.get(cellPath.identifier)).setSelected(selected, animated);
            }
        }
    }
    private void findVisibleCellAndSetSelection(CPCellPath selectedCellPath, boolean selected, boolean animated)
    {
        if (NativeDictionaryUtility.containsKey(this._engine.visibleCellsByPath, selectedCellPath.identifier))
        {
            (this._engine.visibleCellsByPath.get(selectedCellPath.identifier)).setSelected(selected, animated);
        }
    }
	/**
	 * <p><span class='markdown'>Returns whether the cell is currently selected</span></p>
	 */
    public boolean isCellSelected(CPCellPath selectedCellPath)
    {
        if (this.allowsMultipleSelection)
        {
            int count = this._selectedCellPaths.size();
            for (int i = 0; i < count; i++)
            {
                CPCellPath cellPath = (CPCellPath)this._selectedCellPaths.get(i);
                if (cellPath.isCellEqual(selectedCellPath))
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            if (this._selectedCellPath == null)
            {
                return false;
            }
            return this._selectedCellPath.isCellEqual(selectedCellPath);
        }
    }
    boolean isRowSelected(CPRowPath rowPath)
    {
        if (this.allowsMultipleSelection)
        {
            int count = this._selectedRowPaths.size();
            for (int i = 0; i < count; i++)
            {
                CPRowPath selectedRowPath = (CPRowPath)this._selectedRowPaths.get(i);
                if (selectedRowPath.isRowEqual(rowPath))
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            if (this._selectedRowPath == null)
            {
                return false;
            }
            return this._selectedRowPath.isRowEqual(rowPath);
        }
    }
    private void deselectRow(CPRowPath rowPath, boolean animated, boolean notify)
    {
        this.findVisibleRowAndSetSelection(rowPath, false, animated);
        if (rowPath != null)
        {
            if (this.allowsMultipleSelection)
            {
                this._selectedRowPaths.remove(rowPath);
            }
            else
            {
                this._selectedRowPath = null;
            }
        }
    }
    private void selectRow(CPRowPath rowPath, boolean animated, boolean notify)
    {
        this.findVisibleRowAndSetSelection(rowPath, true, animated);
        if (rowPath != null)
        {
            if (this.allowsMultipleSelection)
            {
                this._selectedRowPaths.add(rowPath);
            }
            else
            {
                this._selectedRowPath = rowPath;
            }
        }
    }
    private void deselectCell(CPCellPath selectedCellPath, boolean animated, boolean notify)
    {
        this.findVisibleCellAndSetSelection(selectedCellPath, false, animated);
        if (selectedCellPath != null)
        {
            if (this.allowsMultipleSelection)
            {
                this._selectedCellPaths.remove(selectedCellPath);
            }
            else
            {
                this._selectedCellPath = null;
            }
        }
    }
    private void selectCell(CPCellPath selectedCellPath, boolean animated, boolean notify)
    {
        this.findVisibleCellAndSetSelection(selectedCellPath, true, animated);
        if (selectedCellPath != null)
        {
            if (this.allowsMultipleSelection)
            {
                this._selectedCellPaths.add(selectedCellPath);
            }
            else
            {
                // Single selection keeps a copy, so later changes to the caller's path object do
                // not move the selection.
                this._selectedCellPath = selectedCellPath.copy();
            }
        }
    }
    public void toggleSelectionForPath(CPCellPath firstVisibleSelectedItem)
    {
        // With selection type NONE nothing happens. In single selection, choosing the selected row
        // or cell again keeps it selected rather than toggling it off. In multiple selection it
        // toggles.
        if (this.selectionType == CPGridViewSelectionType.ROW)
        {
            CPRowPath rowPath = new CPRowPath(firstVisibleSelectedItem.rowIndex, firstVisibleSelectedItem.sectionIndex);
            if (!this.allowsMultipleSelection)
            {
                if (this._selectedRowPath != null)
                {
                    if (this.isRowSelected(rowPath))
                    {
                        return;
                    }
                    this.deselectRow(this._selectedRowPath, true, false);
                }
                this.selectRow(rowPath, true, false);
            }
            else
            {
                // multiple selection
                if (this.isRowSelected(rowPath))
                {
                    this.deselectRow(rowPath, true, false);
                    return;
                }
                this.selectRow(rowPath, true, false);
            }
        }
        else if (this.selectionType == CPGridViewSelectionType.CELL)
        {


            if (!this.allowsMultipleSelection)
            {
                if (this._selectedCellPath != null)
                {
                    if (this.isCellSelected(firstVisibleSelectedItem))
                    {
                        return;
                    }
                    this.deselectCell(this._selectedCellPath, true, false);
                }
                this.selectCell(firstVisibleSelectedItem, true, false);
            }
            else
            {
                // multiple selection
                if (this.isCellSelected(firstVisibleSelectedItem))
                {
                    this.deselectCell(firstVisibleSelectedItem, true, false);
                    return;
                }
                this.selectCell(firstVisibleSelectedItem, true, false);
            }
        }
    }
	/**
	 * <p><span class='markdown'>Returns the currently selected cell path if there is one</span></p>
	 */
    public CPCellPath pathForSelectedCell()
    {
        // In single selection, the stored path is returned as is, and it is null when nothing is
        // selected.
        if (!this.allowsMultipleSelection)
        {
            return this._selectedCellPath;
        }
        if (this._selectedCellPaths.size() == 0)
        {
            return null;
        }

        // In multiple selection, the earliest path is returned, ordered by section, then row, then
        // column. Of (section 1, row 0, column 2) and (section 0, row 5, column 0), the second
        // wins.
        CPCellPath path = (CPCellPath)this._selectedCellPaths.get(0);
        int count = this._selectedCellPaths.size();
        for (int i = 0; i < count; i++)
        {
            CPCellPath other = (CPCellPath)this._selectedCellPaths.get(i);
            if (other.sectionIndex < path.sectionIndex || (other.sectionIndex == path.sectionIndex && (other.rowIndex < path.rowIndex || (other.rowIndex == path.rowIndex && other.columnIndex < path.columnIndex))))
            {
                path = other;
            }
        }
        return path;
    }
	/**
	 * <p><span class='markdown'>Returns the currently selected row path if there is one</span></p>
	 */
    public CPRowPath pathForSelectedRow()
    {
        if (!this.allowsMultipleSelection)
        {
            return this._selectedRowPath;
        }
        if (this._selectedRowPaths.size() == 0)
        {
            return null;
        }

        CPRowPath path = (CPRowPath)this._selectedRowPaths.get(0);
        int count = this._selectedRowPaths.size();
        for (int i = 0; i < count; i++)
        {
            CPRowPath other = (CPRowPath)this._selectedRowPaths.get(i);
            if (other.sectionIndex < path.sectionIndex || (other.sectionIndex == path.sectionIndex && other.rowIndex < path.rowIndex))
            {
                path = other;
            }
        }
        return path;
    }
	/**
	 * <p><span class='markdown'>Expands or collapses a section, can scroll the section into view if needed</span></p>
	 */
    public void expandCollapseSection(int sectionIndex, boolean animate, boolean shouldScrollSection, double duration, ExecutionBlock completedBlock)
    {
        // Any running animation is stopped first, so the new insertions or removals start from a
        // settled layout.
        this.stopAnimating();
        CPGridViewDatasourceHelper dsh = this.getDataSource();
        // Row paths come from the data source's current row count, not from the engine's.
        int rowCount = dsh.getNumberOfRowsInSection(sectionIndex);
        dsh.getNumberOfColumnsInGrid();


        ArrayList paths = new ArrayList();
        for (int i = 0; i < rowCount; i++)
        {
            paths.add(new CPRowPath(i, sectionIndex));
        }
        // The footer row is included only when footers have a height, so it moves together with
        // the section's rows.
        if (this.sectionFooterHeight > 0)
        {
            paths.add(new CPRowPath(getCPGRIDVIEWCELL_SECTION_FOOTER_ROW_INDEX(), sectionIndex));
        }
        if (animate)
        {
            CPGridViewCellAnimator animator = new CPGridViewCellSectionExpansionAnimator();


            animator.setDuration(duration);
            animator.setDontAjustScrollPositions(!shouldScrollSection);
            animator.completionBlock = completedBlock;
            this.insertRows(paths, animator);
        }
        else
        {
            CPGridViewCellAnimator animator = new CPGridViewCellSectionCollapseAnimator(sectionIndex);



            animator.setDuration(duration);
            animator.setDontAjustScrollPositions(!shouldScrollSection);
            animator.completionBlock = completedBlock;
            this.removeRows(paths, animator);
        }
    }
	/**
	 * <p><span class='markdown'>Collapse all sections needing it, the code will identify which sections are actually collapsed and animate them all together, yielding the callback block once we finished collapsing.</span></p>
	 */
    public void collapseAllSectionsThatNeedCollapsing(ExecutionBlock block)
    {
        // Any running animation is stopped first, so all sections start from a settled layout.
        this.stopAnimating();
        ArrayList paths = new ArrayList();
        ArrayList insertPaths = new ArrayList();
        // Compares the data source's collapsed flag with the rows the engine currently shows. A
        // collapsed section still showing rows is removed, and an expanded section showing none is
        // inserted. The engine must know at least as many sections as the data source reports.
        int sectionCount = this._dsh.getNumberOfSectionsInGrid();
        for (int i = 0; i < sectionCount; i++)
        {
            int rowCount = this._dsh.getNumberOfRowsInSection(i);
            CPGridSectionInfo info = this.getEngine().sections.get(i);
            if (this._dsh.isSectionCollapsed(i) && info.numberOfRows > 0)
            {
                for (int j = 0; j < rowCount; j++)
                {
                    paths.add(new CPRowPath(j, i));
                }
            }
            else if (!this._dsh.isSectionCollapsed(i) && info.numberOfRows == 0)
            {
                for (int j = 0; j < rowCount; j++)
                {
                    insertPaths.add(new CPRowPath(j, i));
                }
            }
        }
        // Removals take precedence. When both kinds are pending, only the removals run in this
        // call.
        if (paths.size() > 0)
        {
            CPGridViewCellSectionCollapseAnimator cea = new CPGridViewCellSectionCollapseAnimator(-1);

            cea.completionBlock = block;
            this.removeRows(paths, cea);
        }
        else if (insertPaths.size() > 0)
        {
            CPGridViewCellSectionExpansionAnimator cea = new CPGridViewCellSectionExpansionAnimator();
            cea.completionBlock = block;
            this.insertRows(insertPaths, cea);
        }
        else
        {
            // With nothing to animate, the layout is updated without animation and block runs at
            // once.
            this.updateData(false);
            if (block != null)
            {
                block.invoke();
            }
        }
    }

	/**
	 * <p><span class='markdown'>Expand all sections needing it, the code will identify which sections are actually expanded and animate them all together, yielding the callback block once we finished expanding.</span></p>
	 */
    public void expandAllSectionsThatNeedExpanding(ExecutionBlock block, int shouldScroll)
    {
        this.stopAnimating();
        ArrayList paths = new ArrayList();
        ArrayList removePaths = new ArrayList();
        int sectionCount = this._dsh.getNumberOfSectionsInGrid();
        for (int i = 0; i < sectionCount; i++)
        {
            int rowCount = this._dsh.getNumberOfRowsInSection(i);
            CPGridSectionInfo info = this.getEngine().sections.get(i);
            if (!this._dsh.isSectionCollapsed(i) && info.numberOfRows == 0)
            {
                for (int j = 0; j < rowCount; j++)
                {
                    paths.add(new CPRowPath(j, i));
                }
            }
            else if (this._dsh.isSectionCollapsed(i) && info.numberOfRows > 0)
            {
                for (int j = 0; j < rowCount; j++)
                {
                    removePaths.add(new CPRowPath(j, i));
                }
            }
        }
        // Insertions take precedence over removals here, the reverse of
        // collapseAllSectionsThatNeedCollapsing.
        if (paths.size() > 0)
        {
            CPGridViewCellSectionExpansionAnimator cea = new CPGridViewCellSectionExpansionAnimator();
            cea.setScrollToSection(shouldScroll);
            cea.completionBlock = block;
            this.insertRows(paths, cea);
        }
        else if (removePaths.size() > 0)
        {
            CPGridViewCellSectionCollapseAnimator cea = new CPGridViewCellSectionCollapseAnimator(-1);
            cea.completionBlock = block;
            this.removeRows(removePaths, cea);
        }
        else
        {
            this.updateData(false);
            if (block != null)
            {
                block.invoke();
            }
        }
    }

	/**
	 * <p><span class='markdown'>The currently selected cell paths.</span></p>
	 */
    public ArrayList pathsForSelectedCells()
    {
        // In single selection, the list always has one element, which is null when nothing is
        // selected.
        if (this.allowsMultipleSelection)
        {
            return this._selectedCellPaths;
        }
        else
        {
            ArrayList anon = new ArrayList();
            anon.add(this._selectedCellPath);
            return anon;
        }
    }
	/**
	 * <p><span class='markdown'>The currently selected row paths.</span></p>
	 */
    public ArrayList pathsForSelectedRows()
    {
        if (this.allowsMultipleSelection)
        {
            return this._selectedRowPaths;
        }
        else
        {
            ArrayList anon = new ArrayList();
            anon.add(this._selectedRowPath);
            return anon;
        }
    }
    public void deselectCellAtPath(CPCellPath path, boolean animated)
    {

        this.deselectCell(path, animated, true);

    }
    public void deselectRowAtPath(CPRowPath path, boolean animated)
    {

        this.deselectRow(path, animated, true);

    }
    public void selectCellAtPath(CPCellPath path, boolean animated)
    {
        if (!this.allowsMultipleSelection)
        {
            // deselect pevious
            this.deselectAll();
        }
        this.deselectCell(path, false, false); // prevent double selection
        this.selectCell(path, animated, true);


    }
    public void selectRowAtPath(CPRowPath path, boolean animated)
    {
        if (!this.allowsMultipleSelection)
        {
            // deselect pevious
            this.deselectAll();
        }
        // A new row path is stored so the selection does not share the caller's object.
        CPRowPath path2 = new CPRowPath(path.rowIndex, path.sectionIndex);
        this.deselectRow(path2, false, true); // prevent double selection
        this.selectRow(path2, animated, true);

    }

	/**
	 * <p><span class='markdown'>List of all the currently visible cell path</span></p>
	 */
    public ArrayList getVisibleCellsPaths()
    {
        return this._engine._visibleCells;
    }

	/**
	 * <p><span class='markdown'>Re-applies the data of the visible cells, optionally resolving it again from the data source.</span></p>
	 */
    public void refreshVisibleCells(boolean reResolveData)
    {
        CPGridViewDatasourceHelper dataSource = this.getDataSource();
        for (int i = 0; i < this.getVisibleCellsPaths().size(); i++)
        {
            CPCellPath path = (CPCellPath)this.getVisibleCellsPaths().get(i);
            CPGridViewCellBase cell = this.cellAtPath(path);
            if (cell != null)
            {
                if (reResolveData)
                {
                    cell.setData(dataSource.resolveDataObjectForRow(path));
                }
                else
                {
                    // Re-applies the cell's own data so it redraws without asking the data source.
                    cell.setData(cell.getData());
                }
            }
        }
    }

	/**
	 * <p><span class='markdown'>Inserts a single cell at the path using the specified animator.</span></p>
	 */
    public void insertCell(CPCellPath path, CPGridViewCellAnimator animator)
    {
        ArrayList paths = new ArrayList();
        paths.add(path);
        this.insertCells(paths, animator);
    }
    public void insertCells(ArrayList insertedPaths, CPGridViewCellAnimator animator)
    {
        this._engine.insertCells(this, insertedPaths, animator);
    }
    public void toggleRowExpansion(CPRowPath path, int subRowCount, boolean collapse)
    {

        int rowIndex = path.rowIndex;
        int sectionIndex = path.sectionIndex;
        ArrayList addPaths = new ArrayList();
        // The sub-rows are the subRowCount rows right after rowIndex. For row 4 with 2 sub-rows,
        // the paths are rows 5 and 6 of the section.
        for (int i = 0; i < subRowCount; i++)
        {
            addPaths.add(new CPRowPath(rowIndex + i + 1, sectionIndex));
        }
        if (!collapse)
        {
            CPGridViewCellAnimator animator = new CPGridRowCollapseAnimator(rowIndex);


            this.removeRows(addPaths, animator);

        }
        else
        {
            CPGridViewCellAnimator animator = new CPGridRowExpansionAnimator(rowIndex);


            this.insertRows(addPaths, animator);

        }

    }
    public void insertRows(ArrayList insertedPaths, CPGridViewCellAnimator animator)
    {
        this._engine.insertRows(this, insertedPaths, animator);
    }
	/**
	 * <p><span class='markdown'>Animates the removal of a specific cell.</span></p>
	 */
    public void removeCell(CPCellPath path, CPGridViewCellAnimator animator)
    {
        ArrayList paths = new ArrayList();
        paths.add(path);
        this.removeCells(paths, animator);
    }
	/**
	 * <p><span class='markdown'>Animates the removal of all the specified cells.</span></p>
	 */
    public void removeCells(ArrayList insertedPaths, CPGridViewCellAnimator animator)
    {
        this._engine.removeCells(this, insertedPaths, animator);
    }
	/**
	 * <p><span class='markdown'>Animates the removal of all the specified rows.</span></p>
	 */
    public void removeRows(ArrayList path, CPGridViewCellAnimator animator)
    {
        this._engine.removeRows(this, path, animator);
    }

	/**
	 * <p><span class='markdown'>Returns the actual width of the column at the index for the given fixed column direction, or 0 if there is no such column</span></p>
	 */
    public int resolveActualColumnWith(int columnIndex, CPGridViewFixedColumnDirection fixedColumnsDirection)
    {
        if (fixedColumnsDirection == CPGridViewFixedColumnDirection.NONE)
        {
            // Returns 0 when the index is beyond the list for the chosen direction.
            if (columnIndex < this._engine.columns.size())
            {
                return this._engine.columns.get(columnIndex).actualWidth;
            }
        }
        else if (fixedColumnsDirection == CPGridViewFixedColumnDirection.LEFT)
        {
            if (columnIndex < this._engine.fixedLeftColumns.size())
            {
                return this._engine.fixedLeftColumns.get(columnIndex).actualWidth;
            }
        }
        else if (fixedColumnsDirection == CPGridViewFixedColumnDirection.RIGHT)
        {
            if (columnIndex < this._engine.fixedRightColumns.size())
            {
                return this._engine.fixedRightColumns.get(columnIndex).actualWidth;
            }
        }
        return 0;
    }

	/**
	 * <p><span class='markdown'>Starts or ends resizing a column, -1 ends resizing</span></p>
	 */
    public void resizeColumnAtIndex(int index)
    {
        // The callback fires once, when an active resize ends, with the resized column's width
        // from the engine. Ending hides the adorner panel; any other index redraws the grid.
        if (this._engine.resizeColumnIndex != -1 && index == -1)
        {
            // notify that we resigned from resizing, values might change
            if (this.columnWidthChangedBlock != null)
            {
                this.columnWidthChangedBlock.invoke(this._engine.resizeColumnIndex, this._engine.getColumnWidth(this._dsh, this._engine.resizeColumnIndex));


            }
        }

        this._engine.resizeColumnIndex = index;
        if (index == -1)
        {
            this._adornerPanel.setIsHidden(true);
        }
        else
        {
            this.forceRender();
        }



    }
    /**
     * Returns the path of the cell at the specified point
     */
    public CPCellPath cellAtPoint(int x, int y)
    {
        return this._engine.cellAtPoint(x, y);

    }

	/**
	 * <p><span class='markdown'>Moves a row within the data source and then updates the view to reflect the actual change in data</span></p>
	 */
    public void moveRow(int sectionIndex, int rowIndex, int newRowIndex, boolean performDataSourceAction)
    {
        CPCellPath path;
        if (performDataSourceAction)
        {
            path = this._dsh.moveItem(new CPCellPath(rowIndex, sectionIndex, 0), new CPCellPath(newRowIndex, sectionIndex, 0));
        }
        else
        {
            path = new CPCellPath(newRowIndex, sectionIndex, 0);
        }
        // The data source may place the row somewhere other than asked; the engine follows the
        // returned path, and nothing moves when the row stays put. Row moves use column 0, and
        // only the row of the result is read here.
        if (path.rowIndex != rowIndex)
        {
            this._engine.moveRow(this, sectionIndex, rowIndex, sectionIndex, path.rowIndex);
        }
    }
    public void moveRow(int oldSectionIndex, int oldRowIndex, int newSectionIndex, int newRowIndex, boolean performDataSourceAction)
    {
        CPCellPath path;
        if (performDataSourceAction)
        {
            path = this._dsh.moveItem(new CPCellPath(oldRowIndex, oldSectionIndex, 0), new CPCellPath(newRowIndex, newSectionIndex, 0));
        }
        else
        {
            path = new CPCellPath(newRowIndex, newSectionIndex, 0);
        }

        // A row counts as moved when its section or its row changed.
        if (path.rowIndex != oldRowIndex || path.sectionIndex != oldSectionIndex)
        {
            this._engine.moveRow(this, oldSectionIndex, oldRowIndex, path.sectionIndex, path.rowIndex);
        }
    }
	/**
	 * <p><span class='markdown'>Moves a column within the data source and then updates the view to reflect the actual change in data</span></p>
	 */
    public void moveColumn(int sectionIndex, int oldColumnIndex, int newColumnIndex, boolean performDataSourceAction)
    {
        CPCellPath path;
        if (performDataSourceAction)
        {
            path = this._dsh.moveItem(new CPCellPath(0, sectionIndex, oldColumnIndex), new CPCellPath(0, sectionIndex, newColumnIndex));
        }
        else
        {
            path = new CPCellPath(0, sectionIndex, newColumnIndex);
        }
        // Only the column of the result is compared.
        if (path.columnIndex != oldColumnIndex)
        {
            this._engine.moveColumn(this, sectionIndex, oldColumnIndex, path.columnIndex);
        }
    }
	/**
	 * <p><span class='markdown'>Moves a section within the data source and then updates the view to reflect the actual change in data</span></p>
	 */
    public void moveSection(int oldSectionIndex, int newSectionIndex, boolean performDataSourceAction)
    {
        int newSection = newSectionIndex;
        if (performDataSourceAction)
        {
            newSection = this._dsh.moveSection(oldSectionIndex, newSectionIndex);
        }

        if (newSection != oldSectionIndex)
        {
            this._engine.moveSection(this, oldSectionIndex, newSection);
        }
    }

	/**
	 * <p><span class='markdown'>Adds an adorner view over the GridView, adding it to the adorners panel and setting the panel visible.</span></p>
	 */
    public void addAdorner(CPViewBase adorner)
    {
        this._adornerPanel.setIsHidden(false);
        // The panel is unhidden here and hidden again when a column resize ends.
        this._adornerPanel.addView(adorner);

    }

    @Override
    public void unload()
    {
        super.unload();
        // A scroll animation still running is stopped so its ticks no longer scroll this view.
        if (this._scrollTimer != null)
        {
            this._scrollTimer.stop();
            this._scrollTimer = null;
        }

        this._engine.unload();
        // Drops the registered scroll and content size listeners.
        this._registeredListeners.reset();
    }

    //MARK: Focus

    private void ensureFocusCellPath(){
        // Keyboard navigation starts from row 0, section 0, column 0 when there is no focus path
        // yet.
        if(this._currentFocusCellPath == null){
            this._currentFocusCellPath = new CPCellPath(0, 0, 0);
        }

        // If we have a currently focused cell and it hasn't scrolled outside of the view - use it as the start of the next cell
        if (this._currentFocusCell != null && !this._hasFocusCellRefreshed)
        {
            this._currentFocusCellPath = this._currentFocusCell.path.copy();
        }
        // Remembered so a move that finds no focusable cell can return to where it began. The loop
        // and tried flags are reset so each key press starts a fresh search.
        this._initialFocusCellPath = this._currentFocusCellPath;
        this._hasFocusLooped = false;
        this._hasTriedToGiveFocus = false;
    }

    protected boolean canFocusCycle()
    {
        // Subclasses return true to let up and down navigation wrap around once, from one end of
        // the grid to the other. Left and right never wrap.
        return false;
    }

    private void getNextAvailableColumn(int index)
    {
        // Walks from index down to column 0 and picks the first column whose cell has data, so
        // moving into a shorter row lands on its last filled column. From column 3, in a row with
        // data only in columns 0 and 1, it picks 1. The column is left unchanged when none has
        // data.
        for (int z = index; z >= 0; z--)
        {
            if (this._dsh.resolveDataObjectForRow(new CPCellPath(this._currentFocusCellPath.rowIndex, this._currentFocusCellPath.sectionIndex, z)) != null)
            {
                this._currentFocusCellPath.columnIndex = z;
                return;
            }
        }
    }

    private void moveFocusCellDown()
    {
        // If we have a _currentFocusCell or have already tried to give focus to a cell - continue with the next cell
        if(this._currentFocusCell != null || this._hasTriedToGiveFocus){
            CPGridSectionInfo section = this._engine.sections.get(this._currentFocusCellPath.sectionIndex);

            // If we can go down in the rows - increase the row
            if (this._currentFocusCellPath.rowIndex < section.numberOfRows - 1)
            {
                // If we're currently on the header - switch to the first row in the section
                if (this._currentFocusCellPath.rowIndex == getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())
                {
                    this._currentFocusCellPath.rowIndex = 0;
                }
                else // Otherwise just increase the row by 1
                {
                    this._currentFocusCellPath.rowIndex++;
                }

                this.getNextAvailableColumn(this._currentFocusCellPath.columnIndex); // Key off the current column, since it may be filtered out already
            }
            else if(this._currentFocusCellPath.sectionIndex < this._engine.sections.size() - 1 ) {

                // After the last row, focus goes to the next section's header in column 0.
                this._currentFocusCellPath.rowIndex = getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
                this._currentFocusCellPath.columnIndex = 0;
                this._currentFocusCellPath.sectionIndex++;
            } else {
                if (!this.canFocusCycle() || this._hasFocusLooped){
                    this._currentFocusCellPath = this._initialFocusCellPath; // Return the focus cell path to where we originally set it, since we have no target (meaning the first try will always be wrong)
                    return;
                } else {
                    this._hasFocusLooped = true; // We have looped, otherwise we'd infinitely cycle through
                    this._currentFocusCellPath = new CPCellPath(0, 0, 0); // Return to the beginning
                }
            }
        }

        // Each try first scrolls the candidate into view. When it holds no focusable cell, the
        // callback steps again. The search goes cell by cell until a cell takes focus or the end
        // of the grid restores the starting path.
        this.moveFocus(this._currentFocusCellPath, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean cellFound) {
                if(!cellFound){
                    CPGridView.this.moveFocusCellDown();
                }
            }
        });

    }

    public void setFocusToCell(CPCellPath cellPath){
        this.moveFocus(cellPath, new ExecutionBoolBlock(){
            @Override
            public void invoke(boolean cellFound)
            {
                // Do nothing
            }
        });
    }

    private void moveFocusCellUp()
    {
        // If we have a _currentFocusCell or have already tried to give focus to a cell - continue with the next cell
        if(this._currentFocusCell != null || this._hasTriedToGiveFocus){
            CPGridSectionInfo section = this._engine.sections.get(this._currentFocusCellPath.sectionIndex);

            // Up goes row by row, then to the section header, then to the last row of the previous
            // section. An empty previous section is entered at its header.
            if (this._currentFocusCellPath.rowIndex > 0)
            {
                this._currentFocusCellPath.rowIndex--;
            }
            else if (this._currentFocusCellPath.rowIndex == 0) {
                this._currentFocusCellPath.rowIndex = getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
                this._currentFocusCellPath.columnIndex = 0;
            }
            else if (this._currentFocusCellPath.sectionIndex > 0)
            {
                this._currentFocusCellPath.sectionIndex--;
                section = this._engine.sections.get(this._currentFocusCellPath.sectionIndex);
                if (section.numberOfRows > 0){
                    this._currentFocusCellPath.rowIndex = section.numberOfRows - 1;
                    this.getNextAvailableColumn(this._currentFocusCellPath.columnIndex);
                } else { // If we went to an empty section, go to its header
                    this._currentFocusCellPath.rowIndex = getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
                    this._currentFocusCellPath.columnIndex = 0;
                }
            }
            else
            {
                if (!this.canFocusCycle() || this._hasFocusLooped){
                    this._currentFocusCellPath = this._initialFocusCellPath; // Return the focus cell path to where we originally set it, since we have no target (meaning the first try will always be wrong)
                    return;
                } else {
                    this._hasFocusLooped = true; // We have looped, otherwise we'd infinitely cycle through
                    section = this._engine.sections.get(this._engine.sections.size() - 1);
                    this._currentFocusCellPath = new CPCellPath(section.numberOfRows - 1, section.sectionIndex, this._engine.columns.size() -1); // Wrap around to the last cell
                }
            }
        }

        this.moveFocus(this._currentFocusCellPath, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean cellFound) {
                if(!cellFound){
                    CPGridView.this.moveFocusCellUp();
                }
            }
        });
    }

    private void moveFocusCellLeft()
    {
        // If we have a _currentFocusCell or have already tried to give focus to a cell - continue with the next cell
        if(this._currentFocusCell != null || this._hasTriedToGiveFocus){
            // Left from column 0 goes to the last column of the row above, or from row 0 to the
            // section header. From a section header there is nowhere further left, and the
            // starting path is restored.
            if (this._currentFocusCellPath.columnIndex > 0)
            {
                this._currentFocusCellPath.columnIndex--;
            }
            else if (this._currentFocusCellPath.columnIndex == 0 && this._currentFocusCellPath.rowIndex != getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())
            {
                if (this._currentFocusCellPath.rowIndex > 0)
                {
                    this._currentFocusCellPath.rowIndex--;
                    this._currentFocusCellPath.columnIndex = this._engine.columns.size() - 1;
                }
                else if (this._currentFocusCellPath.rowIndex == 0) {
                    this._currentFocusCellPath.rowIndex = getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
                    this._currentFocusCellPath.columnIndex = 0;
                }
                else if (this._currentFocusCellPath.sectionIndex > 0)
                {
                    this._currentFocusCellPath.sectionIndex--;

                    CPGridSectionInfo section = this._engine.sections.get(this._currentFocusCellPath.sectionIndex);
                    if (section.numberOfRows > 0){
                        this._currentFocusCellPath.rowIndex = section.numberOfRows - 1;
                        this.getNextAvailableColumn(this._engine.columns.size() - 1);
                    } else { // If we went to an empty section, go to its header
                        this._currentFocusCellPath.rowIndex = getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
                        this._currentFocusCellPath.columnIndex = 0;
                    }
                }
            }
            else
            {
                this._currentFocusCellPath = this._initialFocusCellPath; // Return the focus cell path to where we originally set it, since we have no target (meaning the first try will always be wrong)
                return;
            }
        }

        this.moveFocus(this._currentFocusCellPath, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean cellFound) {
                if(!cellFound){
                    CPGridView.this.moveFocusCellLeft();
                }
            }
        });
    }

    private void moveFocusCellRight()
    {
        // If we have a _currentFocusCell or have already tried to give focus to a cell - continue with the next cell
        if(this._currentFocusCell != null || this._hasTriedToGiveFocus){
            CPGridSectionInfo section = this._engine.sections.get(this._currentFocusCellPath.sectionIndex);

            // Right from a section header goes to row 0 of the section. When the next column has
            // no data, the row counts as finished and focus moves to the next section's header. At
            // the last column it wraps to column 0 of the next row, or to the next section's
            // header.
            if (this._currentFocusCellPath.rowIndex == getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())
            {
                this._currentFocusCellPath.rowIndex = 0;
            }
            else if (this._currentFocusCellPath.columnIndex < this._engine.columns.size() - 1)
            {
                if (this._dsh.resolveDataObjectForRow(new CPCellPath(this._currentFocusCellPath.rowIndex, this._currentFocusCellPath.sectionIndex, this._currentFocusCellPath.columnIndex + 1)) != null){
                    this._currentFocusCellPath.columnIndex++;
                } else if(this._currentFocusCellPath.sectionIndex < this._engine.sections.size() - 1) { // Check if we have another section we can move to
                    this._currentFocusCellPath.rowIndex = getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
                    this._currentFocusCellPath.columnIndex = 0;
                    this._currentFocusCellPath.sectionIndex++;
                }
            }
            else if (this._currentFocusCellPath.columnIndex == this._engine.columns.size() - 1)
            {
                this._currentFocusCellPath.columnIndex = 0;
                if (this._currentFocusCellPath.rowIndex < section.numberOfRows - 1)
                {
                    this._currentFocusCellPath.rowIndex++;
                } else { // If we can't move down still, we can look to see if we can go to the next section
                    if(this._currentFocusCellPath.sectionIndex < this._engine.sections.size() - 1 ) {
                        this._currentFocusCellPath.rowIndex = getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
                        this._currentFocusCellPath.columnIndex = 0;
                        this._currentFocusCellPath.sectionIndex++;
                    } else { // We have nowhere else to go
                        this._currentFocusCellPath = this._initialFocusCellPath; // Return the focus cell path to where we originally set it, since we have no target (meaning the first try will always be wrong)
                        return;
                    }
                }
            }
            else
            {
                this._currentFocusCellPath = this._initialFocusCellPath; // Return the focus cell path to where we originally set it, since we have no target (meaning the first try will always be wrong)
                return;
            }
        }

        this.moveFocus(this._currentFocusCellPath, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean cellFound) {
                if(!cellFound){
                    CPGridView.this.moveFocusCellRight();
                }
            }
        });
    }

    @Override
    public void elementLostFocus()
    {
        super.elementLostFocus();

        if (this._currentFocusCell != null){
            this._currentFocusCell.elementLostFocus();

            // Focus leaving from the last column of the last row of the last section is forgotten,
            // so the next entry into the grid starts from the first visible cell.
            if(this._currentFocusCellPath.columnIndex == this._engine.columns.size() - 1 && this._currentFocusCellPath.sectionIndex == this._engine.sections.size() - 1) {
                CPGridSectionInfo section = this._engine.sections.get(this._currentFocusCellPath.sectionIndex);
                if(this._currentFocusCellPath.rowIndex == section.numberOfRows - 1)
                {

                    this._currentFocusCell = null;
                    this._currentFocusCellPath = null;
                }
            }
        }

        if (this.lostFocusBlock != null)
        {
            this.lostFocusBlock.invoke();
        }
    }
    @Override
    public void containerGotForwardFocus(){
        // Edge case was when there's no cells yet, but the view becomes the initial responder.
        // When that's the case, just bail.
        if(this.getVisibleCellsPaths().size() > 0){
            this.setForwardFocusElement(false);

            this.scrollCellIntoView(this._currentFocusCellPath, new ObjectBlock() {
                @Override
                public void invoke(Object whatever) {
                    // The cell is looked up after the scroll, since it may only become visible
                    // through it. A cell that cannot take focus starts a downward search.
                    CPGridView.this.setFocusCell((CPCellPath)whatever);

                    if(CPGridView.this._currentFocusCell.getIsFocusable()){
                        CPGridView.this._currentFocusCell.elementGotFocus();
                    } else {
                        CPGridView.this.ensureFocusCellPath();
                        CPGridView.this.moveFocusCellDown();
                    }
                }
            });
        }
    }

    private void setForwardFocusElement(boolean force){
        // Check if there are any visible cells to even consider
        if(this.getVisibleCellsPaths().size() > 0){
            // The focus path is kept only while it still has data and a visible cell. Otherwise
            // the first visible data cell or section header replaces it. force also binds the
            // cell, which page up and page down need in order to give it focus at once.
            if(this._currentFocusCellPath == null || !this.doesCellPathExist(this._currentFocusCellPath)){
                this.clearFocusCell();
                // We can assume at this point we're going to set up, so clear any previously set focus cell


                this._currentFocusCellPath = (CPCellPath)this.getVisibleCellsPaths().get(this.getVisibleCellIndex(0, false));

                if(force){
                    this.setFocusCell(this._currentFocusCellPath);
                }
            }
        }
    }

    private void setFocusCell(CPCellPath newCellPath){
        this._hasFocusCellRefreshed = false;
        this._currentFocusCell = this.cellAtPath(newCellPath);
    }

    public void clearFocusCell(){
        if (this._currentFocusCell != null){
            this._currentFocusCell.elementLostFocus();
            this._currentFocusCell = null;
            this._currentFocusCellPath = null;
        }
    }

    /**
     * Returns the index in the visible list of the first entry, going forward or backward from
     * startingIndex, that is a data row or section header in a real column. The grid header,
     * footers and separator columns are skipped, and -1 means none was found.
     */
    private int getVisibleCellIndex(int startingIndex, boolean isBackWards){
        int returnIndex = -1;

        if(!isBackWards){
            for (int z = startingIndex; z < this.getVisibleCellsPaths().size(); z++){
                CPCellPath indexPath = (CPCellPath)this.getVisibleCellsPaths().get(z);

                if(indexPath.columnIndex >= 0 && (indexPath.rowIndex >= 0 || indexPath.rowIndex == getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())) {
                    returnIndex = z;
                    break;
                }
            }
        } else {
            for (int z = startingIndex; z >= 0; z--){
                CPCellPath indexPath = (CPCellPath)this.getVisibleCellsPaths().get(z);

                if(indexPath.columnIndex >= 0 && (indexPath.rowIndex >= 0 || indexPath.rowIndex == getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())) {
                    returnIndex = z;
                    break;
                }
            }
        }

        return returnIndex;
    }

    private void setBackwardFocusElement(){
        if(this.getVisibleCellsPaths().size() > 0){
            if(this._currentFocusCellPath == null){
                this._currentFocusCellPath = (CPCellPath)this.getVisibleCellsPaths().get(this.getVisibleCellIndex(this.getVisibleCellsPaths().size() - 1, true));
            } else if(!this.doesCellPathExist(this._currentFocusCellPath)){
                this.clearFocusCell();
                this._currentFocusCellPath = (CPCellPath)this.getVisibleCellsPaths().get(0);
            }
        }
    }

    @Override
    public void containerGotBackwardFocus(){
        // Edge case was when there's no cells yet, but the view becomes the initial responder.
        // When that's the case, just bail.
        if(this.getVisibleCellsPaths().size() > 0){
            this.setBackwardFocusElement();

            this.scrollCellIntoView(this._currentFocusCellPath, new ObjectBlock() {
                @Override
                public void invoke(Object whatever) {
                    CPGridView.this.setFocusCell((CPCellPath)whatever);

                    if(CPGridView.this._currentFocusCell.getIsFocusable()){
                        CPGridView.this._currentFocusCell.elementGotFocus();
                    } else {
                        CPGridView.this.moveFocusCellUp();
                    }
                }
            });
        }
    }

    private boolean doesCellPathExist(CPCellPath path){
        // Rows below 0, section headers included, never count as existing, so a focus path on a
        // header is always replaced.
        if(path.rowIndex < 0) return false;

        if(this._dsh.resolveDataObjectForRow(path) == null){
            return false;
        }

        // A path with data still counts as missing when its cell is not in the viewport.
        return NativeDictionaryUtility.containsKey(this._engine.visibleCellsByPath, path.identifier);
    }

    @Override
    public boolean containerHasFocusableElements()
    {
        if(this.getVisibleCellsPaths() == null) return false;

        if(!(this.getIsFocusable() && !this.getIsHidden() && !this.isDisabled())) return false;

        for(int z = 0; z < this.getVisibleCellsPaths().size(); z++){
            CPCellPath path = (CPCellPath)this.getVisibleCellsPaths().get(z);

            // Only data cells and section headers in real columns make the grid focusable.
            if((path.rowIndex >= 0 || path.rowIndex == getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX()) && path.columnIndex >= 0) return true;
        }

        return false;
    }

    @Override
    public void elementInContainerGotManualFocus(CPViewBase cellBase){
        if(!(cellBase instanceof CPGridViewCellBase)) return;

        // Remove the focus from the previously focused cell
        if (this._currentFocusCell != null && this._currentFocusCell != cellBase){
            if(this._currentFocusCell.isDisplayingFocus()) this._currentFocusCell.elementLostFocus();
        }

        // Element is a CPGridViewCellBase - check if it's an invalid cell index to avoid problems with the path elsewhere
        CPGridViewCellBase cell = (CPGridViewCellBase)cellBase;
        // Only cells with non-negative indexes become the focus cell. Any other cell still takes
        // focus from the previous cell but leaves the stored focus path alone.
        if(cell.path.rowIndex >= 0 && cell.path.columnIndex >= 0 && cell.path.sectionIndex >= 0){
            this._currentFocusCell = cell;
            this._hasFocusCellRefreshed = false;
            this._currentFocusCellPath = cell.path.copy();
        }
    }

    @Override
    public ArrayList getSupportedKeyCommands(){
        // Key codes: 19/20/21/22 arrow up/down/left/right, 61 tab, 66 enter, 92/93 page up/down
        ArrayList commands = super.getSupportedKeyCommands();

        // The focused cell's own commands come first. Whether it captures tab decides if the grid
        // claims tab at all.
        final boolean hasFocusedTabCell = (this._currentFocusCell != null) ? this._currentFocusCell.getCapturesTabFocus() : false;
        if(this._currentFocusCell != null){
            ArrayUtility.addToCPReadOnlyList(commands, this._currentFocusCell.getSupportedKeyCommands());
        }

        // These flags keep the plain and modified tab combos from being registered twice; the
        // first block that registers one wins.
        boolean usedTabSection = false;
        boolean usedTabMain = false;

        if (this._engine != null)
        {
            if (hasFocusedTabCell && this._currentFocusCellPath != null)
            {
                // On the very last cell, the modified tab steps back inside the grid. Marking the
                // plain tab as used leaves it unclaimed, so focus can move out of the grid.
                if (this._currentFocusCellPath.columnIndex == this._engine.columns.size() - 1 && this._currentFocusCellPath.sectionIndex == this._engine.sections.size() - 1)
                {
                    CPGridSectionInfo info = this._engine.sections.get(this._currentFocusCellPath.sectionIndex);
                    if (this._currentFocusCellPath.rowIndex == info.numberOfRows - 1)
                    {
                        commands.add(new CPKeyCommand(new CPKeyCombo("Move Focus Back", 61, false, true, false), new CPKeyboardCommandBlock() {
                            @Override
                            public void invoke(CPKeyCombo keyCombo) {
                                CPGridView.this.ensureFocusCellPath();
                                CPGridView.this.moveFocusCellLeft();
                            }
                        }));
                        usedTabMain = true;
                    }
                }

                // On the very first cell, the modified tab hands focus back to the focus manager,
                // so focus leaves the grid backward.
                if (this._currentFocusCellPath.columnIndex == 0 && this._currentFocusCellPath.sectionIndex == 0 && this._currentFocusCellPath.rowIndex == 0)
                {
                    commands.add(new CPKeyCommand(new CPKeyCombo("Previous Section", 61, false, true, false), new CPKeyboardCommandBlock() {
                        @Override
                        public void invoke(CPKeyCombo keyCombo) {
                            CPKeyboardEventManager.getCurrentFocusManager().moveFocusBackward();
                        }
                    }));
                    usedTabSection = true;
                }
            }

            // With several columns and at least one section, tab moves right and the modified tab
            // moves left.
            if (this._engine.columns.size() > 1 && this._engine.sections.size() > 0 && hasFocusedTabCell)
            {
                commands.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo keyCombo) {
                        CPGridView.this.ensureFocusCellPath();
                        CPGridView.this.moveFocusCellRight();
                    }
                }));
                if(!usedTabSection){
                    commands.add(new CPKeyCommand(new CPKeyCombo("Previous Section", 61, false, true, false), new CPKeyboardCommandBlock() {
                        @Override
                        public void invoke(CPKeyCombo keyCombo) {
                            CPGridView.this.ensureFocusCellPath();
                            CPGridView.this.moveFocusCellLeft();
                        }
                    }));
                    usedTabSection = true;
                }
                usedTabMain = true;
            }

            if (this._engine.columns.size() > 1)
            {
                commands.add(new CPKeyCommand(new CPKeyCombo(21), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo keyCombo) {
                        CPGridView.this.ensureFocusCellPath();
                        CPGridView.this.moveFocusCellLeft();
                    }
                }));
                commands.add(new CPKeyCommand(new CPKeyCombo(22), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo keyCombo) {
                        CPGridView.this.ensureFocusCellPath();
                        CPGridView.this.moveFocusCellRight();
                    }
                }));
                if(hasFocusedTabCell && !usedTabMain){
                    commands.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
                        @Override
                        public void invoke(CPKeyCombo keyCombo) {
                            CPGridView.this.ensureFocusCellPath();
                            CPGridView.this.moveFocusCellRight();
                        }
                    }));
                    if(!usedTabSection){
                        commands.add(new CPKeyCommand(new CPKeyCombo("Previous Section", 61, false, true, false), new CPKeyboardCommandBlock() {
                            @Override
                            public void invoke(CPKeyCombo keyCombo) {
                                CPGridView.this.ensureFocusCellPath();
                                CPGridView.this.moveFocusCellLeft();
                            }
                        }));
                        usedTabSection = true;
                    }
                    usedTabMain = true;
                }
            }
            if (this._engine.sections.size() > 0)
            {
                boolean hasOneEmptySection = false;

                // Up and down are not offered when the only section is empty.
                if (this._engine.sections.size() == 1)
                {
                    if (this._engine.sections.get(0).numberOfRows == 0)
                    {
                        hasOneEmptySection = true;
                    }
                }

                if (!hasOneEmptySection)
                {
                    commands.add(new CPKeyCommand(new CPKeyCombo(19), new CPKeyboardCommandBlock() {
                        @Override
                        public void invoke(CPKeyCombo keyCombo) {
                            CPGridView.this.ensureFocusCellPath();
                            CPGridView.this.moveFocusCellUp();
                        }
                    }));
                    commands.add(new CPKeyCommand(new CPKeyCombo(20), new CPKeyboardCommandBlock() {
                        @Override
                        public void invoke(CPKeyCombo keyCombo) {
                            CPGridView.this.ensureFocusCellPath();
                            CPGridView.this.moveFocusCellDown();
                        }
                    }));
                }

                // Home and End drop the focus, scroll to the top or bottom, then refocus the first
                // or last visible cell.
                commands.add(new CPKeyCommand(CPKeyCombo.getHome(), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo keyCombo) {
                        CPGridView.this.clearFocusCell();
                        CPGridView.this.scrollTo(0, 0);
                        CPGridView.this.containerGotForwardFocus();
                    }
                }));

                commands.add(new CPKeyCommand(CPKeyCombo.getEnd(), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo keyCombo) {
                        CPGridView.this.clearFocusCell();
                        CPGridView.this.scrollTo(0, CPGridView.this.getContentHeight() - CPGridView.this.getCurrentHeight());
                        CPGridView.this.containerGotBackwardFocus();
                    }
                }));

                commands.add(new CPKeyCommand(new CPKeyCombo(92), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo keyCombo) {
                        CPGridView.this.clearFocusCell();
                        // Page up moves one viewport height but not past the top. From 250 in a
                        // grid 600 high it goes to 0.
                        int newOffset = Math.max(0, CPGridView.this.getContentOffsetY() - CPGridView.this.getCurrentHeight());
                        CPGridView.this.scrollTo(0, newOffset, ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                // The focus cell is chosen only after the scroll finishes, from
                                // the cells then visible.
                                CPGridView.this.setForwardFocusElement(true);

                                if (CPGridView.this._currentFocusCell != null){
                                    CPGridView.this._currentFocusCell.elementGotFocus();
                                }
                            }
                        });
                    }
                }));

                commands.add(new CPKeyCommand(new CPKeyCombo(93), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo keyCombo) {
                        CPGridView.this.clearFocusCell();
                        // Page down stops at the last full viewport. With 2000 of content, a
                        // height of 600 and an offset of 1200, it goes to 1400 rather than 1800.
                        int newOffset = Math.min(CPGridView.this.getContentHeight() - CPGridView.this.getCurrentHeight(), CPGridView.this.getContentOffsetY() + CPGridView.this.getCurrentHeight());
                        CPGridView.this.scrollTo(0, newOffset, ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                CPGridView.this.setForwardFocusElement(true);

                                if (CPGridView.this._currentFocusCell != null){
                                    CPGridView.this._currentFocusCell.elementGotFocus();
                                }
                            }
                        });
                    }
                }));

                // When tab is still unclaimed, tab moves down and the modified tab moves up.
                if (hasFocusedTabCell && !usedTabMain)
                {
                    commands.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
                        @Override
                        public void invoke(CPKeyCombo keyCombo) {
                            CPGridView.this.ensureFocusCellPath();
                            CPGridView.this.moveFocusCellDown();
                        }
                    }));

                    if (!usedTabSection)
                    {
                        commands.add(new CPKeyCommand(new CPKeyCombo("Previous Section", 61, false, true, false), new CPKeyboardCommandBlock() {
                            @Override
                            public void invoke(CPKeyCombo keyCombo) {
                                CPGridView.this.ensureFocusCellPath();
                                CPGridView.this.moveFocusCellUp();
                            }
                        }));
                    }
                }
            }

            if(this._currentFocusCell != null && !this._currentFocusCell.getIsHidden() && !this._currentFocusCell.isDisabled()){
                commands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo keyCombo) {
                        // A keyboardAction set on the cell replaces the click that enter would
                        // otherwise trigger.
                        if (CPGridView.this._currentFocusCell.keyboardAction != null){
                            CPGridView.this._currentFocusCell.keyboardAction.invoke();
                        }
                        else if(CPGridView.this._currentFocusCell != null){
                            CPGridView.this._currentFocusCell.triggerClick();
                        }
                    }
                }));

                // The option key is offered only for cells that support overflow.
                if(this._currentFocusCell.supportsOverflow()){
                    commands.add(new CPKeyCommand(CPKeyCombo.getOption(), new CPKeyboardCommandBlock() {
                        @Override
                        public void invoke(CPKeyCombo keyCombo) {
                            if(CPGridView.this._currentFocusCell != null){
                                CPGridView.this._currentFocusCell.triggerOverflow();
                            }
                        }
                    }));
                }
            }
        }

        return commands;
    }

    @Override
    public boolean supportsSectionKeyCommands(){
        if(this._currentFocusCell != null){
            return this._currentFocusCell.supportsSectionKeyCommands();
        }

        return false;
    }

    @Override
    public ArrayList getSupportedSectionKeyCommands(){
        return this._currentFocusCell.getSupportedSectionKeyCommands();
    }

    private void moveFocus(CPCellPath cellPath, final ExecutionBoolBlock cellFoundBlock){
        if(cellPath != null){
            // Works on a copy, so later edits by the move methods do not change the path passed
            // in.
            this._currentFocusCellPath = cellPath.copy();

            this.scrollCellIntoView(this._currentFocusCellPath, new ObjectBlock() {
                @Override
                public void invoke(Object path) {
                    // Marks that a try was made, so the next move step advances from this path
                    // instead of trying it again.
                    CPGridView.this._hasTriedToGiveFocus = true;
                    CPGridViewCellBase cell = CPGridView.this.cellAtPath((CPCellPath)path);

                    // The cell must exist, be focusable and capture focus. When arrow navigation
                    // also clicks, a disabled cell is skipped and reported as not found, so no
                    // click reaches it. Otherwise a disabled cell can still take focus.
                    if(cell != null && cell.getIsFocusable() && cell.capturesFocus()){
                        if(!CPGridView.this.arrowNavigationCausesAction || !cell.isDisabled()){
                            if(CPGridView.this._currentFocusCell != null){

                                CPGridView.this._currentFocusCell.elementLostFocus();
                            }

                            CPGridView.this._currentFocusCell = cell;
                            CPGridView.this._hasFocusCellRefreshed = false;

                            CPGridView.this._currentFocusCell.elementGotFocus();

                            if(CPGridView.this.arrowNavigationCausesAction){
                                CPGridView.this._currentFocusCell.triggerClick();
                            }
                        } else {
                            cellFoundBlock.invoke(false);
                            return;
                        }
                    }

                    boolean cellFound = (cell != null && cell.getIsFocusable() && cell.capturesFocus()) ? true : false;

                    // cellFoundBlock is always called once the scroll finishes. A false result
                    // makes the move methods try the next cell.
                    cellFoundBlock.invoke(cellFound);
                }
            });
        }
    }

    public CPGridViewLayoutEngine getEngine()
    {
        return this._engine;
    }
    /**
     * Starts a repeating down or up scroll while y is within the theme's hit threshold of the
     * bottom or top edge, and returns true while it is. Moving out of a zone stops that
     * direction's timer. Calls inside a zone reuse the running timer rather than restarting it.
     * The bottom edge is checked first, so a y inside both zones scrolls down.
     */
    public boolean checkForVerticalAutoScroll(int y)
    {
        int threshold = ThemeManager.theme().getAutoScrollHitThreshold();
        if (y > this.getCurrentHeight() - threshold)
        {
            if (this._scrollDownTimer == null)
            {
                this._scrollDownTimer = new CPTimer();
                this._scrollDownTimer.start(ThemeManager.theme().getAutoScrollTimerDuration(), true, new AnimationTickBlock() {

                    @Override
                    public void invoke(double progress) {
                        // Scrolls once per completed timer cycle.
                        if (progress == 1)
                        {
                            CPGridView.this.scrollVertical(true);
                        }

                    }

                });
            }
            return true;
        }
        else
        {
            this.stopScrollingDown();
        }
        if (y < threshold)
        {
            if (this._scrollUpTimer == null)
            {
                this._scrollUpTimer = new CPTimer();


                this._scrollUpTimer.start(ThemeManager.theme().getAutoScrollTimerDuration(), true, new AnimationTickBlock() {

                    @Override
                    public void invoke(double progress) {
                        if (progress == 1)
                        {
                            CPGridView.this.scrollVertical(false);
                        }

                    }

                });
            }
            return true;
        }
        else
        {
            this.stopScrollingUp();
        }

        return false;
    }
    /**
     * Same as checkForVerticalAutoScroll along the horizontal axis, with the right edge checked
     * before the left.
     */
    public boolean checkForHorizontalAutoScroll(int x)
    {
        int threshold = ThemeManager.theme().getAutoScrollHitThreshold();
        if (x > this.getCurrentWidth() - threshold)
        {
            if (this._scrollRightTimer == null)
            {
                this._scrollRightTimer = new CPTimer();


                this._scrollRightTimer.start(ThemeManager.theme().getAutoScrollTimerDuration(), true, new AnimationTickBlock() {

                    @Override
                    public void invoke(double progress) {
                        if (progress == 1)
                        {
                            CPGridView.this.scrollHorizontal(true);
                        }

                    }

                });
            }
            return true;
        }
        else
        {
            this.stopScrollingRight();
        }
        if (x < threshold)
        {
            if (this._scrollLeftTimer == null)
            {
                this._scrollLeftTimer = new CPTimer();


                this._scrollLeftTimer.start(ThemeManager.theme().getAutoScrollTimerDuration(), true, new AnimationTickBlock() {

                    @Override
                    public void invoke(double progress) {
                        if (progress == 1)
                        {
                            CPGridView.this.scrollHorizontal(false);
                        }

                    }

                });
            }
            return true;
        }
        else
        {
            this.stopScrollingLeft();
        }
        return false;
    }
    public void stopAutoScroll()
    {
        this.stopScrollingLeft();
        this.stopScrollingRight();
        this.stopScrollingUp();
        this.stopScrollingDown();
    }
    private void scrollHorizontal(boolean right)
    {
        int stepSize = ThemeManager.theme().getAutScrollStepSize();
        if (!right)
        {
            stepSize = -stepSize;
        }
        // A step past either end snaps to that end, 0 on the left or the last viewport on the
        // right, and stops both horizontal timers. At offset 990 with a maximum of 1000 and a step
        // of 20, the 1010 is out of range and the grid scrolls to 1000.
        boolean valid = true;
        int threshold = 0;
        int newOffset = this.getContentOffsetX() + stepSize;
        if (right)
        {
            threshold = this.getContentWidth() - this.getCurrentWidth();
            if (newOffset > threshold)
            {
                valid = false;
            }
        }
        else
        {
            if (newOffset < 0)
            {
                valid = false;
            }
        }

        if (valid)
        {
            this.scrollTo(newOffset, this.getContentOffsetY());
        }
        else
        {
            if (this.getContentOffsetX() != threshold)
            {
                this.scrollTo(threshold, this.getContentOffsetY());
            }
            this.stopScrollingRight();
            this.stopScrollingLeft();
        }
    }

    private void scrollVertical(boolean down)
    {
        int stepSize = ThemeManager.theme().getAutScrollStepSize();
        if (!down)
        {
            stepSize = -stepSize;
        }
        // Same stepping and snapping as scrollHorizontal, along the vertical axis.
        boolean valid = true;
        int threshold = 0;
        int newOffset = this.getContentOffsetY() + stepSize;
        if (down)
        {
            threshold = this.getContentHeight() - this.getCurrentHeight();
            if (newOffset > threshold)
            {
                valid = false;
            }
        }
        else
        {
            if (newOffset < 0)
            {
                valid = false;
            }
        }

        if (valid)
        {
            this.scrollTo(this.getContentOffsetX(), newOffset);
        }
        else
        {
            if (this.getContentOffsetY() != threshold)
            {
                this.scrollTo(this.getContentOffsetX(), threshold);
            }
            this.stopScrollingDown();
            this.stopScrollingUp();
        }
    }

    private void stopScrollingLeft()
    {
        if (this._scrollLeftTimer != null)
        {
            this._scrollLeftTimer.stop();
            this._scrollLeftTimer = null;
        }
    }

    private void stopScrollingRight() {
        if (this._scrollRightTimer != null)
        {
            this._scrollRightTimer.stop();
            this._scrollRightTimer = null;
        }
    }

    private void stopScrollingUp() {
        if (this._scrollUpTimer != null)
        {
            this._scrollUpTimer.stop();
            this._scrollUpTimer = null;
        }
    }

    private void stopScrollingDown() {
        if (this._scrollDownTimer != null)
        {
            this._scrollDownTimer.stop();
            this._scrollDownTimer = null;
        }
    }

	/**
	 * <p><span class='markdown'>Adds a row to a section quietly without any animation</span></p>
	 */
    public void addRowQueitly(int sectionIndex)
    {
        this._engine.addRowQuielty(this, sectionIndex);
    }
	/**
	 * <p><span class='markdown'>Updates a row to get its latest height</span></p>
	 */
    public void updateRowAtIndex(int sectionindex, int rowIndex, boolean addAnimated)
    {


        this._engine.updateRowAtIndex(this, sectionindex, rowIndex, addAnimated);
    }
    public void markRowDirty(int sectionIndex, int rowIndex)
    {
        this._engine.markRowDirty(this, sectionIndex, rowIndex);


    }
}
