/*
 * Hosts a dashboard's header and its global filter bar and stacks them vertically.
 * setDashboardView must be called first: it builds the header through the subclass's
 * loadHeaderView and creates the filter grid, and that step reads the dashboard view. Edit mode
 * and empty state are stored here and replayed onto every new header, so a rebuilt header matches
 * the current state. Filter changes from the grid are applied through the dashboard view and
 * registered as undo/redo pairs. The same layout code serves both measuring and placing views,
 * which keeps calculateHeightForWidth and sizeChanged in agreement.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public abstract class BaseDashboardHeaderAndFiltersView extends CPViewBase
{
    public BaseDashboardHeaderAndFiltersView(IDataClientFactory dataClientFactory, String contextId)
    {
        super(contextId);
        this.dataClientFactory = dataClientFactory;
    }

    public DashboardHeaderDelegate setDelegate(DashboardHeaderDelegate value)
    {
        this._delegate = value;
        return value;
    }

    public DashboardHeaderDelegate getDelegate()
    {
        return this._delegate;
    }

    protected DashboardLayoutView _dashboardView;
    protected BaseDashboardHeaderView _headerView;
    protected GlobalFiltersView _globalFiltersGrid;
    protected CPViewBase _parentView;
    private CPViewBase _globalFiltersContainer;
    protected boolean _isEmptyState;
    protected DashboardHeaderDelegate _delegate;
    protected boolean _isEditing = false;

    /**
     * Returns null until a dashboard view has been set.
     */
    protected IDashboardDocument getDashboard()
    {
        if (this._dashboardView == null)
        {
            return null;
        }
        return this._dashboardView.getDashboardDocument();
    }

    /**
     * The dashboard view must be stored before loadSubviews runs, because building the filter grid
     * reads its document and settings.
     */
    public void setDashboardView(DashboardLayoutView value, CPViewBase parentView)
    {
        this._dashboardView = value;
        this._parentView = parentView;
        this.loadSubviews();
        this.dashboardChanged();
    }

    protected void dashboardChanged()
    {
    }

    public void updateDashboard()
    {
        if (this._headerView != null)
        {
            this._headerView.setDashboard(this.getDashboard());
        }
        if (this._globalFiltersGrid != null)
        {
            // The cast requires the document to be a DashboardDocument; true is passed through
            // unchanged to the grid.
            this._globalFiltersGrid.setDashboard((DashboardDocument) this.getDashboard(), true);
        }
        this.dashboardChanged();
    }

    public void updateUndoRedoButtons(boolean canUndo, boolean canRedo)
    {
        if (this._headerView != null)
        {
            this._headerView.updateUndoRedoButtons(canUndo, canRedo);
        }
    }

    public void refreshTitle()
    {
        if (this._headerView != null)
        {
            this._headerView.refreshTitle();
        }
    }

    /**
     * Does nothing when the value has not changed, so repeated calls do not restart the animation
     * or fire isEditingChanged again. It returns the resulting edit state.
     */
    public boolean setIsEditing(boolean value)
    {
        if (value != this._isEditing)
        {
            this._isEditing = value;
            if (this._globalFiltersGrid != null)
            {
                this._globalFiltersGrid.setIsInEditMode(value);
            }
            if(this._headerView != null){
                this._headerView.setIsEditing(value);
                // The header buttons are updated inside the animation block, and
                // editAnimationCompleted runs once the animation ends. Both depend on the header,
                // which is why they sit inside the null check.
                this.animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock(){

                    @Override
                    public void invoke() {
                        BaseDashboardHeaderAndFiltersView.this.updateHeaderButtons();
                    }

                }, new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean finished) {
                        BaseDashboardHeaderAndFiltersView.this.editAnimationCompleted();
                    }
                });
            }
            this.isEditingChanged();
        }
        return this._isEditing;
    }

    public boolean getIsEditing()
    {
        return _isEditing;
    }

    /**
     * Hook for subclasses to add a row between the header and the filters. It receives the running
     * y offset and returns the new one, and when doLayout is false it must only measure; the
     * default adds nothing.
     */
    protected int layoutRowBeforeGlobalFilters(int x, int y, int width, int height, boolean doLayout)
    {
        return y;
    }

    /**
     * Removes any earlier header before adding the new one, then replays the empty and edit flags
     * so the fresh header reflects the current state. The filter grid is rebuilt last.
     */
    protected void loadSubviews()
    {
        if (this._headerView != null)
        {
            this.removeView(this._headerView);
        }
        this._headerView = this.loadHeaderView();
        this.addView(this._headerView);
        this._headerView.setDashboard(this.getDashboard());
        if (this._isEmptyState)
        {
            this._headerView.setIsEmptyState(true);
        }
        if (this._isEditing)
        {
            this._headerView.setIsEditing(true);
        }
        this.loadGlobalFiltersView();
    }

    IDataClientFactory dataClientFactory;

    protected void loadGlobalFiltersView()
    {
        final BaseDashboardHeaderAndFiltersView $this = this;
        // The grid reports filter edits through this callback, which sends them to
        // applyGlobalFilterChange so that each one becomes undoable.
        UIUtility.setAccessibilityName(_globalFiltersGrid = new GlobalFiltersView(this._dashboardView.getDashboardDocument(), new ApplyFiltersBlock() {
            @Override
            public void invoke(ArrayList filters, FilterInfoSnapshot oldSnapshot, ArrayList newSnapshots) {
                $this.applyGlobalFilterChange(filters, oldSnapshot, newSnapshots);
            }
        }, null, this._dashboardView, this._dashboardView, this._dashboardView.getIsEditing(), false, false, false), "globalFiltersPanel");
        // Removing the old container also removes the grid it held, so a reload never leaves two
        // filter bars.
        if (_globalFiltersContainer != null){
            this.removeView(_globalFiltersContainer);
        }
        this._globalFiltersContainer = new CPViewBase(this.getContextId());
        this._globalFiltersContainer.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        this.addView(_globalFiltersContainer);
        this._globalFiltersContainer.addView(this._globalFiltersGrid);
        // The container starts hidden when the dashboard does not show global filters;
        // layoutGlobalFiltersView reveals or hides it again on later layouts.
        if (!this._dashboardView.showGlobalFilters())
        {
            this._globalFiltersContainer.setIsHidden(true);
        }
        this._dashboardView.installGlobalFiltersView(this._globalFiltersGrid);
    }

    /**
     * Registers an undo step that restores the old snapshot and a redo step that reapplies the new
     * snapshots, then applies the new snapshots straight away and refreshes the filters.
     * Registering first means the change already applied can be undone.
     */
    public void applyGlobalFilterChange(final ArrayList filters, final FilterInfoSnapshot oldSnapshot, final ArrayList newSnapshots)
    {
        this._dashboardView.addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                BaseDashboardHeaderAndFiltersView.this.applyUndoRedoToGlobalFilter(filters, oldSnapshot);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                BaseDashboardHeaderAndFiltersView.this.applyUndoRedoToGlobalFilters(filters, newSnapshots);
            }
        });
        this._dashboardView.applyUndoRedoToGlobalFilters(filters, newSnapshots);
        this._dashboardView.updateGlobalFilters();
    }

    private void applyUndoRedoToGlobalFilters(ArrayList filters, ArrayList snapshots)
    {
        this._dashboardView.applyUndoRedoToGlobalFilters(filters, snapshots);
    }

    private void applyUndoRedoToGlobalFilter(ArrayList filters, FilterInfoSnapshot snapshot)
    {
        this._dashboardView.applyUndoRedoToGlobalFilter(filters, snapshot);
    }

    protected abstract BaseDashboardHeaderView loadHeaderView();

    /**
     * The flag is stored even when no header exists yet, because loadSubviews passes it on to the
     * header it creates.
     */
    public boolean setIsEmptyState(boolean value)
    {
        this._isEmptyState = value;
        if (this._headerView != null)
        {
            this._headerView.setIsEmptyState(value);
            this.updateHeaderButtons();
        }
        return value;
    }

    public boolean getIsEmptyState()
    {
        return _isEmptyState;
    }

    protected void isEditingChanged()
    {
    }

    /**
     * Runs the same steps as sizeChanged with doLayout false and a height of 0, so it only adds up
     * heights. Example: a header of 40, padding3 of 3, a row height of 30 and padding10 of 10 give
     * 40 + 3 + 30 + 10 = 83 when the filters are shown.
     */
    @Override
    public int calculateHeightForWidth(int width)
    {
        int y = (this._headerView == null) ? 0 : this._headerView.calculateHeightForWidth(width);
        y = this.layoutRowBeforeGlobalFilters(0, y, width, 0, false);
        y = this.layoutGlobalFiltersView(0, y, width, 0, false);
        return y;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        int y = 0;
        if (this._headerView != null)
        {
            y = this._headerView.calculateHeightForWidth(width);
            this.measureView(this._headerView, 0, 0, width, y);
        }
        y = this.layoutRowBeforeGlobalFilters(0, y, width, height - y, true);
        this.layoutGlobalFiltersView(0, y, width, height - y, true);
    }

    public void applyTheme(DashboardTheme theme)
    {
        this.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
        if (this._headerView != null)
        {
            this._headerView.applyTheme(theme);
        }
        if (this._globalFiltersGrid != null)
        {
            this._globalFiltersGrid.applyTheme(theme);
        }
    }

    /**
     * Assumes the header exists; the callers shown reach it only when it is not null.
     */
    protected void updateHeaderButtons()
    {
        this._headerView.updateHeaderButtons();
    }

    protected void editAnimationCompleted()
    {
        this._headerView.editAnimationCompleted();
    }

    @Override
    public void unload()
    {
        super.unload();
        if (this._headerView != null)
        {
            this._headerView.unload();
        }
    }

    /**
     * Returns y unchanged when either the grid or the dashboard view is missing. When the grid has
     * items and the dashboard shows global filters, it always adds padding3. It adds a full row
     * plus padding10 only outside empty state, and only when no widget is maximized or the
     * maximized widget has bindings. Otherwise the bar takes no height, and its container is
     * hidden only when there is nothing to show.
     */
    protected int layoutGlobalFiltersView(int x, int y, int width, int height, boolean doLayout)
    {
        if (this._globalFiltersGrid != null && this._dashboardView != null)
        {
            Widget maximizedWidget = this._dashboardView.getMaximizedWidget();
            boolean isMaximizing = maximizedWidget != null;
            boolean isGfBoundToMaxWidget = isWidgetBoundToGlobalFilter(maximizedWidget);

            int defaultRowHeight = getCurrentTheme().getVerySmallHitSize();
            if (this._globalFiltersGrid.getNumberOfItemsInGrid() > 0 && this._dashboardView.showGlobalFilters())
            {
                y += getCurrentTheme().getPadding3();
                if (doLayout)
                {
                    this._globalFiltersContainer.setIsHidden(false);
                    this._globalFiltersGrid.setIsHidden(false);
                }
                if (!this.getIsEmptyState() && (!isMaximizing || isGfBoundToMaxWidget))
                {
                    // The grid is inset by padding10 on each side, so its width is the full width
                    // minus twice that margin.
                    int sideMargin = getCurrentTheme().getPadding10();
                    if (doLayout)
                    {
                        this._globalFiltersGrid.toggleFocusElements(true);
                        this.measureView(this._globalFiltersContainer, 0, y, width, defaultRowHeight);
                        this._globalFiltersContainer.measureView(this._globalFiltersGrid, sideMargin, 0, width - sideMargin * 2, defaultRowHeight);
                    }
                    y += defaultRowHeight + getCurrentTheme().getPadding10();
                }
                else
                {
                    // Filters are kept laid out just above the visible area
                    if(doLayout) {
                        // Focus elements are turned off while the bar sits off screen, so focus
                        // cannot move to filters the user cannot see.
                        this._globalFiltersGrid.toggleFocusElements(false);
                        this.measureView(this._globalFiltersContainer, 0, -defaultRowHeight, width, defaultRowHeight);
                        this._globalFiltersContainer.measureView(this._globalFiltersGrid, 0, 0, width, defaultRowHeight);
                    }
                }
            }
            else if (doLayout)
            {
                this._globalFiltersContainer.setIsHidden(true);
            }
        }
        return y;
    }

    /**
     * Counts a widget as bound only when it has a data spec whose bindings list exists and has at
     * least one entry; a null widget, meaning nothing is maximized, gives false.
     */
    private static boolean isWidgetBoundToGlobalFilter(Widget widget)
    {
        if (widget == null)
        {
            return false;
        }

        return (widget.getDataSpec() != null &&
            widget.getDataSpec().getBindings() != null &&
            widget.getDataSpec().getBindings().getBindings() != null &&
            widget.getDataSpec().getBindings().getBindings().size() > 0);
    }

}
