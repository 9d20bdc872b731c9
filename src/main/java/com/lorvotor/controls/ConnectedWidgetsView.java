/*
 * Shows one grid cell per dashboard widget that can be connected to the global filter held in the
 * snapshot, and lets the user connect, edit or remove that link. Resource and text box widgets are
 * skipped. createGridData turns each remaining widget into a ConnectWidgetCellInfo that carries
 * its binding and two callbacks: one opens the connection editor and one records a changed widget.
 * The editor's result either replaces or adds bindings and rebuilds the grid, or disconnects the
 * widget. The header text counts connected widgets against eligible widgets. It is recomputed at
 * construction, whenever a cell's data is set, and whenever a cell reports a connection change.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;

public class ConnectedWidgetsView extends RPEditorSettingsContentView implements CPGridViewCellSetupDelegate
{
    /**
     * Height computed by calculateSizeToFit: the header plus the grid rows and spacing needed to
     * show every cell at the last measured width.
     */
    int _calcHeight;
    String _headerText;
    FiltersInEditModeDelegate _filterDelegate;
    WidgetEditorDelegate _editorDelegate;
    /**
     * Optional owner callback run after a cell reports a connection change; it is null-checked
     * before use.
     */
    ExecutionBlock _connectionStateChanged;
    /**
     * Supplies the global filter being edited and whether it is a date filter. Its dirtyWidgetIds
     * list collects the ids of widgets whose connection changed while this view was open.
     */
    FilterInfoSnapshot _snapshot;
    /**
     * Receives the editor view built by editWidgetConnection. It is invoked without a null check,
     * so it must be set before any edit starts.
     */
    ObjectBlock _showBindingEditorBlock;
    /**
     * Run by every editor callback before the result is applied, and also on cancel; it is invoked
     * without a null check.
     */
    ExecutionBlock _hideBindingEditorBlock;
    /**
     * Owns the list of ConnectWidgetCellInfo items the grid displays and decides how many columns
     * fit a given width.
     */
    CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
    CPGridView _grid;
    public ObjectExecutionBlock getParentViewController;
    
    
    //region Overrides
    
    
    
    
    public ConnectedWidgetsView(FiltersInEditModeDelegate filterDelegate, WidgetEditorDelegate editorDelegate, ExecutionBlock connectionStateChanged, FilterInfoSnapshot snapshot, ObjectBlock showBindingEditorBlock, ExecutionBlock hideBindingEditorBlock) 
    {
        super();
        _filterDelegate = filterDelegate;
        _editorDelegate = editorDelegate;
        this._connectionStateChanged = connectionStateChanged;
        this._snapshot = snapshot;
        this._showBindingEditorBlock = showBindingEditorBlock;
        this._hideBindingEditorBlock = hideBindingEditorBlock;
        // Cells are built through createNewCell. The column definition gets this view as its setup
        // delegate, so it receives the overflow-menu and cellDataSet calls below.
        _dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String cellType) {
                return createNewCell(cellType);
            }
        }), NativeUIUtility.utility().densify(175), 1);
        // Grid data is built before the grid exists and reads _filterDelegate and _snapshot, so
        // those fields must be assigned first.
        _dsh.setData(createGridData());
        {
            _grid = new CPGridView();
            _grid.setDataSource(_dsh);
            _grid.headerHeight = 0;
            _grid.columnSpacing = ThemeManager.theme().getPadding10();
            _grid.rowSpacing = ThemeManager.theme().getPadding10();
            _grid.rowSeparatorHeight = 0;
            _grid.setScrollBarVisiblitity(false, false);
            _grid.setAlwaysBounceHorizontal(false);
            _grid.setAlwaysBounceVertical(false);
        }
        
        // Clears the changed-widget list so it only holds widgets touched while this view is
        // showing.
        _snapshot.dirtyWidgetIds.clear();
        this.addView(_grid);
        setHeaderText();
    }
    
    public void sizeChanged(int newWidth,int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        // The grid is given the full height minus one large-hit-size header row.
        int headerHeight = ThemeManager.theme().getLargeHitSize();
        measureView(_grid, 0,-_grid.rowSpacing, newWidth, newHeight - headerHeight);
    }
    
    /**
     * Computes the size without laying anything out. For example, width 300 with columnSpacing 10
     * gives calculatedWidth 320. If that fits 2 columns and there are 5 items, rows = ceil(5 /
     * 2.0) = 3, and height = header + 3 * rowHeight + 4 * rowSpacing.
     */
    public void calculateSizeToFit(int width)
    {
        int padding = _grid.columnSpacing;
        int calculatedWidth = width + 2 * padding;
        int columns = _dsh.calculateNumberOfColumns(calculatedWidth, 0);
        int rows = (int)Math.ceil(_dsh.getData().size() / (double)columns);
        // The helper is resized before rowHeight is read below, so the height uses the row height
        // that goes with this width.
        _dsh.onSizeChanged(_grid, calculatedWidth, 0);
        // Stores the width the caller passed in, without the added padding.
        _calcWidth = width;
        int rowHeight = _grid.rowHeight;
        _calcHeight = ThemeManager.theme().getLargeHitSize() + rowHeight * rows + _grid.rowSpacing * (rows + 1);
    }
    
    int _calcWidth;
    public int getCalculatedWidth()
    {
        return _calcWidth;
    }
    
    public int getCalculatedHeight()
    {
        return _calcHeight;
    }
    
    
    
    //endregion Overrides
    
    //region Cell Creation
    
    private ConnectWidgetCell createNewCell(final String cellType)
    {
        ConnectWidgetCell c = null;
        
        c = new ConnectWidgetCell(cellType);
        
        return c;
    }
    
    //endregion Cell creation
    
    
    
    //region model generation
    
    public ArrayList createGridData()
    {
        final ArrayList result = new ArrayList();
        final DashboardDocument dashboard = _filterDelegate.getCurrentDashboard();
        final int count = dashboard.getWidgets().size();
        for (int i = 0; i < count; i++)
        {
            final Widget widget = (Widget)dashboard.getWidgets().get(i);
            // The same exclusion rule is used in setHeaderText, so the grid item count matches the
            // header's total.
            if (widget.getDataSpec() instanceof ResourceDataSpec || widget.getDataSpec() instanceof TextBoxDataSpec)
            {
                continue;
            }
            final boolean widgetBoundToGlobalFilter = DashboardModelUtils.isWidgetBoundToGlobalFilter(widget, (GlobalFilter)_snapshot.getFilter());
            final GlobalFilter globalFilter = (GlobalFilter)_snapshot.getFilter();
            String displayedfieldName = FiltersUtility.utility().getFilterFieldName(globalFilter);
            final Field displayedField = FiltersUtility.utility().getFieldForNameFromFilter(globalFilter, displayedfieldName);
            ConnectWidgetCellInfo cellInfo = new ConnectWidgetCellInfo();
            {
                cellInfo.vizName = widget.getTitle();
                cellInfo.isFilterConnectedToWidget = widgetBoundToGlobalFilter;
                cellInfo.widget = widget;
                cellInfo.dashboard = dashboard;
                cellInfo.snapshot = _snapshot;
                cellInfo.field = displayedField;
                cellInfo.filter = globalFilter;
                cellInfo.displayedField = displayedfieldName;
                // Gives the cell a way to open the connection editor for its own info object.
                cellInfo.editWidgetConnectionAction = new ObjectBlock() {
                    @Override
                    public void invoke(Object value) {
                        editWidgetConnection((ConnectWidgetCellInfo) value);
                    }
                };
                cellInfo.binding = FiltersUtility.utility().getBinding(widget, globalFilter);
                // Called by a cell with its Widget after the user toggles the connection. The
                // widget id is appended only if it is not already in the list, so each widget
                // appears at most once. Then the header is recomputed and the owner is notified.
                cellInfo.connectionStateChangedAction = new ObjectBlock() {
                    @Override
                    public void invoke(Object value) {
                        Widget widget = (Widget)value;
                        boolean widgetFound = false;
                        for (int j = 0; j < _snapshot.dirtyWidgetIds.size(); j++) {
                            if (((String)_snapshot.dirtyWidgetIds.get(j)).equals(widget.getId())) {
                                widgetFound = true;
                                break;
                            }
                        }
                        if (!widgetFound) {
                            _snapshot.dirtyWidgetIds.add(widget.getId());
                        }
                        setHeaderText();
                        if (_connectionStateChanged != null) {
                            _connectionStateChanged.invoke();
                        }
                    }
                };
            }
            result.add(cellInfo);
        }
        return result;
    }
    
    /**
     * Throws away every existing cell info and builds new ones from the current model. Any state
     * held only on the old info objects is lost.
     */
    public void updateData()
    {
        _dsh.setData(createGridData());
        _grid.updateData(true);
    }
    
    //endregion model generation

    
    //region Header
    
    public String getHeaderText()
    {
        return _headerText;
    }
    
    
    /**
     * Fills the localized pattern's {0} with the connected count and {1} with the eligible count.
     * For example, with 5 widgets, one of them a text box, and 2 bound to the filter, the result
     * uses 2 and 4. The text is only cached; callers read it through getHeaderText.
     */
    private void setHeaderText()
    {
        String pattern = NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberOfConnectedVisualizations);
        
        final DashboardDocument dashboard = _filterDelegate.getCurrentDashboard();
        final int widgetCount = dashboard.getWidgets().size();
        int connectedWidgets = 0;
        // Starts from all widgets and is decremented once for each excluded resource or text box
        // widget.
        int totalWidgets = dashboard.getWidgets().size();
        for (int i = 0; i < widgetCount; i++)
        {
            final Widget widget = (Widget)dashboard.getWidgets().get(i);
            if (widget.getDataSpec() instanceof ResourceDataSpec || widget.getDataSpec() instanceof TextBoxDataSpec)
            {
                --totalWidgets;
            }
            else
            {
                final boolean widgetBoundToGlobalFilter = DashboardModelUtils.isWidgetBoundToGlobalFilter(widget, (GlobalFilter)_snapshot.getFilter());
                if (widgetBoundToGlobalFilter)
                {
                    ++connectedWidgets;
                }
            }
        }
        
        pattern = NativeStringUtility.replace(pattern, "{0}", Integer.toString(connectedWidgets));
        pattern = NativeStringUtility.replace(pattern, "{1}", Integer.toString(totalWidgets));
        
        _headerText = pattern;
    }
    
    //endregion Header
    
    
    //region CPGridViewCellSetupDelegate

    class CellResolveOverflowClosure
    {
            public CPGridViewCellBase cell;
    }
    /**
     * Builds the cell's overflow menu with two items: Edit opens the connection editor for the
     * cell's info, and Disconnect removes the widget's link to the filter.
     */
    public ArrayList cellResolveOverflowItems(final CPGridViewCellBase cell)
    {
        CellResolveOverflowClosure closure = new CellResolveOverflowClosure();
        closure.cell = cell;
        ArrayList l = new ArrayList();
        CPPopupListItem li1 = new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), closure.cell, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object item)
            {
                ConnectWidgetCellInfo info2 = (ConnectWidgetCellInfo)closure.cell.getData();
                editWidgetConnection(info2);
                return true;
            }
        });
        l.add(li1);
        CPPopupListItem li2 = new CPPopupListItem(EMIcons.icons().getPlugIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.disconnect), closure.cell, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object item)
            {
                disconnect(closure.cell);
                return true;
            }
        });
        l.add(li2);
        
        return l;
    }

    /**
     * Removes the widget's bindings for the global filter through FiltersUtility. It then clears
     * the cell info's connected flag and binding, tells the cell its state changed, and pushes the
     * widget to the editor's proxy when an editor delegate exists.
     */
    private void disconnect(CPGridViewCellBase cell)
    {
        ConnectWidgetCellInfo info = (ConnectWidgetCellInfo)cell.getData();
        final GlobalFilter globalFilter = (GlobalFilter)_snapshot.getFilter();
        FiltersUtility.utility().disconnectWidgetFromGlobalFilter(info.widget, globalFilter);
        info.isFilterConnectedToWidget = false;
        info.binding = null;
        ((ConnectWidgetCell)cell).connectedStateChanged(true);
        if (_editorDelegate != null) {
            _editorDelegate.getWidgetProxy().setWidget(info.widget);
        }

    }

    
    class EditWidgetConnectionClosure
    {
            public boolean createNewBinding;
            public ConnectWidgetCellInfo info;
    }
    /**
     * Opens a date or non-date connection editor, chosen by snapshot.isDateFilter, and seeds it
     * with the widget's current binding. createNewBinding is captured when the editor opens: true
     * when no binding existed, so saving appends bindings instead of replacing them. In both
     * editors a null result means disconnect and a non-null result means update.
     */
    private void editWidgetConnection(ConnectWidgetCellInfo info)
    {
        EditWidgetConnectionClosure closure = new EditWidgetConnectionClosure();
        closure.info = info;
        FilterConnectionEditorViewBase editorView = null;
        final GlobalFilter globalFilter = (GlobalFilter)_snapshot.getFilter();
        final Binding binding = FiltersUtility.utility().getBinding(closure.info.widget, globalFilter);
        closure.createNewBinding = (binding == null);
        if (_snapshot.isDateFilter)
        {
            final DoubleObjectBlock callback = new DoubleObjectBlock() {
                @Override
                public void invoke(Object start, Object end) {
                    hideBindingEditor();
                    if (start == null) {
                        disconnectBinding(closure.info);
                    } else {
                        updateBinding(closure.createNewBinding, (Binding) start, (Binding) end, closure.info);
                    }
                }
            };
            // Date filters can carry a second binding; the existing one is passed in alongside the
            // first, and the callback returns both as start and end.
            final Binding secondBinding = FiltersUtility.utility().getSecondBinding(closure.info.widget, globalFilter);
            editorView = new DateFilterConnectionEditorView((DateGlobalFilter)globalFilter, closure.info.widget, binding, secondBinding, _snapshot, callback, null, new ExecutionBlock() {
                @Override
                public void invoke() {
                    hideBindingEditor();
                }
            });
        }
        else
        {
            final ObjectBlock callback2 = new ObjectBlock() {
                @Override
                public void invoke(Object start) {
                    hideBindingEditor();
                    if (start == null) {
                        disconnectBinding(closure.info);
                    } else {
                        updateBinding(closure.createNewBinding, (Binding) start, null, closure.info);
                    }
                }
            };
            editorView = new GlobalFilterConnectionEditorView(globalFilter, closure.info.widget, binding, _snapshot, callback2, null, new ExecutionBlock() {
                @Override
                public void invoke() {
                    hideBindingEditor();
                }
            });
        }
        _showBindingEditorBlock.invoke(editorView);
    }
    
    private void hideBindingEditor()
    {
        _hideBindingEditorBlock.invoke();
    }

    
    /**
     * When no binding existed, the binding and any second binding are appended to the widget's
     * binding list. Otherwise DashboardModelUtils.replaceBindings swaps in the new ones for this
     * filter. Either way the grid is then rebuilt, so the cell shows the new state.
     */
    private void updateBinding(boolean createNewBinding, Binding binding, Binding secondBinding, ConnectWidgetCellInfo info)
    {
        if (createNewBinding)
        {
            info.widget.getDataSpec().getBindings().getBindings().add(binding);
            if (secondBinding != null)
            {
                info.widget.getDataSpec().getBindings().getBindings().add(secondBinding);
            }
        }
        else
        {
            final GlobalFilter globalFilter = (GlobalFilter)_snapshot.getFilter();
            info.widget.getDataSpec().getBindings().setBindings(DashboardModelUtils.replaceBindings(info.widget.getDataSpec().getBindings().getBindings(), globalFilter, binding, secondBinding));
        }
        info.isFilterConnectedToWidget = true;
        updateData();
    }

    
    /**
     * Finds the on-screen cell whose data is this exact info object (reference equality) and
     * disconnects through it. Only visible cells are searched, so if no visible cell holds the
     * info, nothing changes.
     */
    private void disconnectBinding(ConnectWidgetCellInfo info)
    {
        final ArrayList paths = _grid.getVisibleCellsPaths();
        for (int i = 0; i < paths.size(); i++) {
            final CPGridViewCellBase cell = _grid.cellAtPath((CPCellPath)paths.get(i));
            if (cell.getData() == info)
            {
                disconnect(cell);
                break;
            }
        }
    }
    
    
    private void bindingDisconnected(ConnectWidgetCellInfo info)
    {
        if (_editorDelegate != null) {
            _editorDelegate.getWidgetProxy().setWidget(info.widget);
        }
    }

    
    

    public void cellClicked(CPGridViewCellBase cell)
    {
    }

    /**
     * Recomputes the header each time a cell receives data, so the count follows grid rebuilds.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {
        setHeaderText();
    }

    //endregion CPGridViewCellSetupDelegate
}
