/*
 * Shows where an AI card's answer came from: an intro label, a three-row grid of dashboard cells
 * (summary, location, access), a label naming the matched widget, a label naming the data source,
 * and a grid visualization of the card's data. The constructor builds the views and then
 * initializeData reads the data source item's card document, dashboard and reveal file, finds the
 * card's widget and wraps it with grid settings. Data is taken from the card document if it is
 * already present; otherwise it is requested from the card manager, and if the returned card still
 * has no data, the widget loads it from the data layer. After data is applied, the content-size
 * block is invoked so the container can re-measure. calculateHeightForWidth and sizeChanged walk
 * the views in the same top-to-bottom order.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationStyle;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

import java.util.ArrayList;

public class RevealAICardDataSourceView extends CPView {

    DashboardAccessSummaryCell _accessSummaryCell;
    RevealAICard _cardDoc;
    /**
     * Rows rendered by _grid, in order: the summary cell, the location cell, then the access
     * summary cell; heightForRow indexes into this list.
     */
    ArrayList _cells;
    RevealAICardDataSourceItem _dsItem;
    DashboardLocationCell _locationCell;
    DashboardSummaryCell _summaryCell;
    /**
     * Wrapper around the widget whose id matches the card's widget id; null when no widget
     * matches, which hides both the widget label and the data grid.
     */
    WidgetWrapper _widgetWrapper;
    
    /**
     * Invoked after grid data is applied so the owner can re-query calculateHeightForWidth; may be
     * null.
     */
    ExecutionBlock _contentSizeChangedBlock;
    
    CPLabel _dashboardLabel;
    CPRichTextLabel _widgetLabel;
    CPRichTextLabel _dsLabel;
    /**
     * Shows the card's tabular result, while _grid below only hosts the three dashboard cells.
     */
    GridVisualization _dataGrid;
    /**
     * Sits under _grid with the same frame, so its border and rounded corners frame the cell rows.
     */
    CPView _gridBackground;
    CPGridView _grid;
    ProgressDisplayView _dataGridProgress;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    public RevealAICardDataSourceView(String contextId, RevealAICardDataSourceItem dsItem, ExecutionBlock onContentSizeChanged) {
        super(contextId);
        
        _contentSizeChangedBlock = onContentSizeChanged;

        _dashboardLabel = new CPLabel(contextId);
        _dashboardLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        _dashboardLabel.setTextWrapping(true);
        _dashboardLabel.setText("I found this dashboard as a starting point:");

        this.addView(_dashboardLabel);

        _widgetLabel = new CPRichTextLabel(this.getContextId(), false);
        _widgetLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
        this.addView(_widgetLabel);

        _dsLabel = new CPRichTextLabel(this.getContextId(), false);
        _dsLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());

        this.addView(_dsLabel);

        _dataGrid = new GridVisualization(this.getContextId(), false);
        this.addView(_dataGrid);

        // now the actual CPGridView
        _gridBackground = new CPView(this.getContextId());
        _gridBackground.setBorderWidth(this.getCurrentTheme().getBorderWidth1());
        _gridBackground.setBorderColor(this.getCurrentTheme().getDividerColor().getNative());
        _gridBackground.setCornerRadius(this.getCurrentTheme().getModalCornerRadius());
        this.addView(_gridBackground);

        _grid = new CPGridView(this.getContextId());
        _grid.setIsFocusable(false);
        // No header and no scrolling, because sizeChanged gives the grid the full height returned
        // by getGridHeight.
        _grid.headerHeight = 0;
        _grid.setCanScroll(false);
        // The last row has no separator because _gridBackground's border already closes the bottom
        // edge.
        _grid.ignoreLastRowSeparator = true;
        _grid.rowSeparatorHeight = this.getCurrentTheme().getBorderWidth1();
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.rowHeight = this.getCurrentTheme().resolveItemGuide(getSizingGuide()).getHeight();
        // Transparent so the framed _gridBackground shows through behind the cells.
        int gvbk = NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor());
        _grid.setBackgroundColor(gvbk);
        this.addView(_grid);

        _dataGridProgress = new ProgressDisplayView(this.getContextId(), true, null, null);
        _dataGridProgress.setIsHidden(true);
        this.addView(_dataGridProgress);

        CPGridViewColumnDefinition colDefinition = new CPGridViewColumnDefinition(this.getContextId(), null, null);
        colDefinition.setDataIsListOfCells(true);
        // One column whose data is a list of ready-made cells, so each entry of _cells becomes one
        // row.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(this.getContextId(), colDefinition, 1);
        // Lets each row take the height its cell needs instead of the fixed rowHeight.
        _dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
            @Override
            public int invoke(int rowIndex, int sectionIndex) {
                // The section index is ignored and the row is measured at the view's current width.
                return heightForRow(rowIndex, getCurrentWidth());
            }};

        // Runs last because it fills the labels, grid and helper created above.
        initializeData(dsItem);
    }
    
    /**
     * Medium item guide, shared by the grid's default row height and all three dashboard cells so
     * they size consistently.
     */
    private String getSizingGuide()
    {
        return CPTheme.itemGuideStyleMedium;
    }
    
    /**
     * Builds the cells from the item's reveal file rather than from its dashboard: a dashboard
     * file is cast directly, a widget file yields its dummy dashboard, and any other kind passes
     * null to the cells. The reveal file must already be loaded.
     */
    private void loadCells(ArrayList cells)
    {
        RevealFile revealFile = _dsItem.getRevealFile();
        DashboardDocument dashboard = null;
        if (revealFile.getIsDashboard())
        {
            dashboard = (DashboardDocument)revealFile;
        }
        else if (revealFile.getIsWidget())
        {
            dashboard = ((WidgetDocument)revealFile).resolveDummyDashboard();
        }

        int backgroundColor = NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor());
        // Divider color for the bottom borders of the first two cells; the access summary cell is
        // last and has no border.
        int dColr = this.getCurrentTheme().getDividerColor().getColor();

        _summaryCell = new DashboardSummaryCell(this.getContextId(), getSizingGuide(), "x", dashboard, null);
        _summaryCell.setSupportsInteractionOpacity(false);
        _summaryCell.setDisableBackgroundHighlights(true);
        _summaryCell.setBackgroundColor(backgroundColor);
        _summaryCell.showBottomBorder(dColr, false);
        // Only the summary cell is clickable; the others just display.
        _summaryCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                onSummaryCellClicked();
            }
        });

        cells.add(_summaryCell);


        _locationCell = new DashboardLocationCell(this.getContextId(), getSizingGuide(), "x", dashboard);

        _locationCell.setSupportsInteractionOpacity(false);
        _locationCell.setDisableBackgroundHighlights(true);
        _locationCell.setBackgroundColor(backgroundColor);
        _locationCell.showBottomBorder(dColr, false);
        _locationCell.enable();

        cells.add(_locationCell);



        _accessSummaryCell = new DashboardAccessSummaryCell(this.getContextId(), getSizingGuide(), dashboard);
        _accessSummaryCell.setSupportsInteractionOpacity(false);
        _accessSummaryCell.setDisableBackgroundHighlights(true);
        _accessSummaryCell.setBackgroundColor(backgroundColor);
        cells.add(_accessSummaryCell);
    }


    private void onSummaryCellClicked()
    {
        RevealFileManager manager = RevealFileManager.manager(this.getContextId());
        // Resolves the in-app URL from the dashboard held by the summary cell, so the link follows
        // whatever dashboard the cells were built with.
        String urlToView = manager.resolveLocalUrlForDocument(_summaryCell.getDashboard().getIdentifier());
        CPNavigatorManager.manager(this.getContextId()).navigateTo(urlToView, true);
    }


    /**
     * Falls back to the grid's default row height in three cases: the index is past the end of
     * _cells (or _cells is null), the cell is a section header, or the cell reports zero from both
     * calculateHeightForWidth and getCalculatedHeight.
     */
    private int heightForRow(int rowIndex, int maxWidth)
    {
        if (_cells != null && rowIndex < _cells.size() )
        {
            CPGridViewCellBase cell = (CPGridViewCellBase)_cells.get(rowIndex);
            if (cell instanceof CPGridViewItemSectionHeaderCell)
            {
                return _grid.rowHeight;
            }
            else
            {
                int resolvedHeight = cell.calculateHeightForWidth(maxWidth);
                if (resolvedHeight == 0)
                {
                    resolvedHeight = cell.getCalculatedHeight();
                }

                if (resolvedHeight == 0)
                {
                    return _grid.rowHeight;
                }
                else
                {
                    return resolvedHeight;
                }
            }
        }
        return _grid.rowHeight;
    }
    
    /**
     * Linear search over the dashboard's widgets that stops at the first id match; with no match
     * it returns null. A matched widget has its visualization settings replaced so it always
     * renders as a plain grid with right-aligned numbers, left-aligned text and dates, and no
     * grand totals or frozen left columns.
     */
    static private WidgetWrapper createWidgetWrapper(IDashboardDocument dashboardDoc, String widgetId)
    {
        WidgetWrapper wrapper = null;
        for (int i = 0; i <dashboardDoc.getWidgets().size(); i++)
        {
            Widget w = (Widget) dashboardDoc.getWidgets().get(i);
            if (CPStringUtility.areStringsEqual(w.getId(), widgetId))
            {
                wrapper = new WidgetWrapper(dashboardDoc.getContextId(), w, (DashboardDocument) dashboardDoc);
                break;
            }
        }
        if (wrapper != null) {
            GridVisualizationSettings settings = new GridVisualizationSettings();
            settings.setVisualizationType("GRID");
            settings.setHideGrandTotals(true);
            settings.setStyle(new GridVisualizationStyle());
            settings.setVisualizationType("GRID");
            settings.getStyle().setNumericAlignment(DashboardTextAlignment.RIGHT);
            settings.getStyle().setTextAlignment(DashboardTextAlignment.LEFT);
            settings.getStyle().setDateAlignment(DashboardTextAlignment.LEFT);
            settings.getStyle().setFixedLeftColumns(false);
            wrapper.widget.setVisualizationSettings(settings);
        }
        
        return wrapper;
    }
    
    
    /**
     * Expects the item's card document and dashboard to be resolved already, since both are
     * dereferenced here.
     */
    private void initializeData(RevealAICardDataSourceItem dsItem)
    {
        _dsItem = dsItem;
        // Held as a snapshot; later AI data requests produce a new card that is passed to
        // initializeGridDataImpl rather than stored here.
        this._cardDoc = _dsItem.getFullDoc();

        this._widgetWrapper = createWidgetWrapper(_dsItem.getDashboard(), _cardDoc.getWidgetId());

        // The widget sentence is shown only when a widget matched and its wrapped dashboard still
        // has widgets.
        _widgetLabel.setIsHidden(this._widgetWrapper == null || this._widgetWrapper._dashboard.getWidgets().size() == 0);
        if (!_widgetLabel.getIsHidden())
        {
            RichTextDocument doc = new RichTextDocument();
            RichTextParagraph para = new RichTextParagraph();
            para.getInlines().add(new RichTextRun("It has a "));
            para.getInlines().add(new RichTextBold(new RichTextRun(_widgetWrapper.widget.getTitle())));
            para.getInlines().add(new RichTextRun(" visualization that seems to have the answer."));

            doc.getBlocks().add(para);
            _widgetLabel.setDocument(doc);
        }

        CPImage iconImage = EMUtility.createCPImageFromPathIcon(_dsItem.getIcon(), this);
        RichTextDocument dsLabelDoc = new RichTextDocument();
        RichTextParagraph dsLabelPara = new RichTextParagraph();
        dsLabelPara.getInlines().add(new RichTextRun("It uses the data source "));
        // The icon is optional; without it the sentence reads straight into the bold title.
        if (iconImage != null)
        {
            RichTextInlineImage image = new RichTextInlineImage(iconImage);
            // 16 density-independent units, scaled to device pixels, so the icon matches the body
            // text's line height.
            image.setLayoutWidth(NativeUIUtility.utility().densify(16));
            image.setLayoutHeight(NativeUIUtility.utility().densify(16));
            dsLabelPara.getInlines().add(image);
            dsLabelPara.getInlines().add(new RichTextRun(" "));
        }
        // The title comes from the item's resolved dashboard and is null if no dashboard was
        // resolved.
        dsLabelPara.getInlines().add(new RichTextBold(new RichTextRun(_dsItem.getTitle())));
        dsLabelPara.getInlines().add(new RichTextRun(" to generate the final result:"));
        dsLabelDoc.getBlocks().add(dsLabelPara);
        _dsLabel.setDocument(dsLabelDoc);

        // Set even when the wrapper is null; initializeGridData then hides the data grid.
        _dataGrid.setWidget(_widgetWrapper);

        // now the dashboard cells
        _cells = new ArrayList();
        loadCells(_cells);

        // assign to our data source helper
        _dsh.setData(_cells);
        _grid.setDataSource(_dsh);
        initializeGridData();
    }

    /**
     * With data on the card, the data is applied directly and the grid is refreshed only if it is
     * a different object from what the wrapper already holds. Without data, the widget loads from
     * the data layer, reporting success through onDataUpdated and failure through the data grid's
     * error block.
     */
    private void initializeGridDataImpl(RevealAICard cardDoc)
    {
        IDataTableResult data = cardDoc.getData();
        
        if (data != null)
        {
            boolean dataUpdated = false;
            // Reference comparison, so re-applying the same result object skips the dataUpdated
            // refresh but still fires the size block.
            if (data != _widgetWrapper.getData())
            {
                dataUpdated = true;
            }
            
            _widgetWrapper.setData(data);
            if (dataUpdated) {
                _dataGrid.dataUpdated();
            }
            
            if (_contentSizeChangedBlock != null) {
                _contentSizeChangedBlock.invoke();
            }
        }
        else
        {
            _widgetWrapper.loadDataFromDataLayer(false, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            onDataUpdated();
                        }
                    }, _dataGrid.errorUpdatingDataBlock);
        }
    }

    /**
     * Forwards the data layer's success to the data grid's own update block, then asks the owner
     * to re-measure.
     */
    private void onDataUpdated()
    {
        if (_dataGrid.dataUpdatedBlock != null) {
            _dataGrid.dataUpdatedBlock.invoke();
        }
        if (_contentSizeChangedBlock != null) {
            _contentSizeChangedBlock.invoke();
        }
    }
    
    /**
     * Chooses among three paths: no widget hides the data grid; cached data on the card is applied
     * at once; otherwise a spinner is shown while the card manager fetches the AI data.
     */
    private void initializeGridData()
    {
        if (_widgetWrapper == null) 
        {
            _dataGrid.setIsHidden(true);
            return;
        }
        
        if (_cardDoc.getData() != null)
        {
            initializeGridDataImpl(_cardDoc);
        }
        else
        {
            _dataGridProgress.setIsHidden(false);
            _dataGridProgress.start();

            RevealAICardManager manager = RevealAICardManager.manager(this.getContextId());

            manager.getAIData(
                this._cardDoc.getIdentifier(),
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg)
                    {
                        RevealAICard cardDoc = (RevealAICard)arg;
                        onLoadGridDataComplete (cardDoc);
                    }
                }, new RequestErrorBlock() {
                    @Override
                    public void invoke(RequestBase arg1, CloudError arg2) {
                        // A request error is reported as a null card so the spinner is still
                        // stopped.
                        onLoadGridDataComplete (null);
                    }});
        }
    }

    /**
     * The spinner is stopped and hidden whether the request succeeded or failed; on failure the
     * data grid keeps whatever it had.
     */
    private void onLoadGridDataComplete(RevealAICard cardDoc)
    {
        // a null card doc means the data request failed
        if (cardDoc != null)
        {
            initializeGridDataImpl(cardDoc);
        }
        _dataGridProgress.stop();
        _dataGridProgress.setIsHidden(true);
    }
    
    /**
     * Sums each row's height at the given width plus one separator per row, less one. Example:
     * three rows of 48 with a separator of 1 give 144 + 3 - 1 = 146.
     */
    private int getGridHeight (int width)
    {
        ArrayList cells = _dsh.getData();
        int gridHeight = 0;
        for (int i = 0; i < cells.size(); i++)
        {
            gridHeight += heightForRow(i, width);
        }

        gridHeight += (_grid.rowSeparatorHeight * cells.size()) - 1;
        return gridHeight;
    }


    @Override
    public int calculateHeightForWidth(int width) {
        int padding = this.getCurrentTheme().getPadding15();
        int y = 0;
        
        _dashboardLabel.calculateSizeToFit(width);
        y += _dashboardLabel.getCalculatedHeight();
        
        y += padding;
        y += getGridHeight(width);

        // The widget label contributes height, with its leading padding, only while visible,
        // matching sizeChanged.
        if (!_widgetLabel.getIsHidden())
        {
            y += padding;
            _widgetLabel.calculateSizeToFit(width);
            y += _widgetLabel.getCalculatedHeight();
        }

        y += padding;
        
        _dsLabel.calculateSizeToFit(width);
        y += _dsLabel.getCalculatedHeight();
        
        // The data area is estimated from theme guide heights rather than measured from the grid
        // view: one header plus one cell height per row. Before data arrives one placeholder row
        // is assumed; with data, an extra padding is added and the row count is the table's,
        // capped at 10, or 0 if there is no table. Example: 40 header, 30 cell and 25 rows give 40
        // + 30 × 10 = 340.
        if (_widgetWrapper != null)
        {
            IDataTableResult tbl = _widgetWrapper.getData();

            int headerHeight = getCurrentTheme().resolveItemGuide(GridVisualization.headerGuideItemName).getHeight();
            int cellHeight = getCurrentTheme().resolveItemGuide(GridVisualization.cellGuideItemName).getHeight();
            int rowCount = 1;
            if (tbl != null)
            {
                rowCount = 0;
                y += padding;
                if (tbl.getTable() != null)
                {
                    rowCount = tbl.getTable().getRowCount();
                    if (rowCount > 10)
                    {
                        rowCount = 10;
                    }
                }
            }

            y += headerHeight + (cellHeight * rowCount);
        }
        
        return y;
    }
    
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        
        int padding = this.getCurrentTheme().getPadding15();
        int y = 0;
        
        _dashboardLabel.calculateSizeToFit(width);
        int ch = _dashboardLabel.getCalculatedHeight();
        this.measureView(_dashboardLabel, 0, y, width, ch);
        y += ch;
        
        y += padding;

        int gh = getGridHeight(width);
        // The background and the grid share one frame so the border lines up with the rows.
        this.measureView(_gridBackground, 0, y, width, gh);
        this.measureView(_grid, 0, y, width, gh);
        y += gh;

        if (!_widgetLabel.getIsHidden())
        {
            y += padding;
            _widgetLabel.calculateSizeToFit(width);
            ch = _widgetLabel.getCalculatedHeight();
            this.measureView(_widgetLabel, 0, y, width, ch);
            y += ch;
        }
        
        
        y += padding; 

        _dsLabel.calculateSizeToFit(width);
        ch = _dsLabel.getCalculatedHeight();
        this.measureView(_dsLabel, 0, y, width, ch);
        y += ch;
        y += padding;
        
        // The data grid takes whatever height is left below the labels, clamped at zero when the
        // view is shorter than its content above.
        int dataHeight = Math.max(0, height - y);
        this.measureView(_dataGrid, 0, y, width, dataHeight);
        
        if (!this._dataGridProgress.getIsHidden())
        {
        	// The spinner is a square no larger than the theme's medium hit size nor the space
        	// available, centered in the data area. Example: width 300, dataHeight 200, hit size
        	// 44 place it at x = 150 - 22 = 128 and 78 below the data area's top.
        	int minDimension = Math.min(dataHeight, this.getCurrentTheme().getMediumHitSize());
            this.measureView(_dataGridProgress, (width / 2) - (minDimension / 2), y + (dataHeight / 2) - (minDimension / 2), minDimension, minDimension);
        }
    }

}
