/*
 * Presents a modal dialog with a title row above a grid that holds one
 * AppSetupDashboardDataSourceCell per visualization data source of a dashboard. A map of
 * identifiers still waiting for a data source is filled as the cells are created and emptied as
 * the cells report selections. Each identifier's first report is forwarded to dataSourceCallback,
 * and finished runs once the map is empty. show builds the view, opens it as a modal dialog over
 * the root view and returns the popup id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class AppSetupDashboardDataSourcesDialogView extends CPViewBase implements CPPopupViewDelegate {

    private String _popupId;



    CPGridViewItemCell _titleCell;
    CPGridView _gridView;
    DoubleObjectBlock _dataSourceCallback;
    ExecutionBlock _finishedBlock;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    /**
     * Serves as a set of pending visualization data source identifiers; every value is an empty
     * string.
     */
    HashMap _notSetupDataSourceItems;
    public AppSetupDashboardDataSourcesDialogView(String contextId, DashboardDocument doc, ArrayList visDataSources, DoubleObjectBlock dataSourceCallback, ExecutionBlock finished){
        super(contextId);
        this.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
        _finishedBlock = finished;
        _dataSourceCallback = dataSourceCallback;
        _titleCell = new CPGridViewItemCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "x");
        _titleCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupDashboardTitle));
        _titleCell.setFont(this.getCurrentTheme().getBoldFont());
        _titleCell.setSupportsInteractionOpacity(false);
        // Disabled so the title can't be interacted with, while ignoring disabled opacity so it
        // still looks normal.
        _titleCell.disable();
        _titleCell.setIgnoreDisabledOpacity(true);
        _titleCell.setCornerRadius(0.0);
        this.addView(_titleCell);

        _gridView = new CPGridView(this.getContextId());
        _gridView.rowSeparatorHeight = this.getCurrentTheme().getBorderWidth1();
        _gridView.headerHeight = 0;
        _gridView.rowHeight = NativeUIUtility.utility().densify(110);
        this.addView(_gridView);

        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(this.getContextId());
        // A single column whose data is the list of prebuilt cells.
        colDef.setDataIsListOfCells(true);
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef, 1);
        ArrayList cells = new ArrayList();
        _notSetupDataSourceItems = new HashMap();
        // Resolved once from the document's path and shared by every cell.
        String wsid = doc.getParentWorkspaceIdFromPath();
        for(int i = 0; i< visDataSources.size(); i++){
            VisualizationDataSource vds = (VisualizationDataSource)visDataSources.get(i);
            this.createDataSourceCell(doc, wsid, vds, cells);
        }
        _dsh.setData(cells);
        _gridView.setDataSource(_dsh);


    }

    private void createDataSourceCell(DashboardDocument doc, String wsid, VisualizationDataSource vds, ArrayList dataList){
        // Marked pending before the cell is built, since the cell's constructor starts its count
        // at once. Duplicate identifiers share one entry but still get separate cells.
        _notSetupDataSourceItems.put(vds.getIdentifier(), "");
        AppSetupDashboardDataSourceCell cell = new AppSetupDashboardDataSourceCell(this.getContextId(), wsid, vds, new DoubleObjectBlock() {
            @Override
            public void invoke(Object arg1, Object arg2) {
                datSourceCallback((VisualizationDataSource) arg1, (RevealDataCatalogDataSource) arg2);
            }});
        dataList.add(cell);

    }

    /**
     * Only the first report for each identifier reaches dataSourceCallback. The finished check
     * runs on every report: with A and B pending, reporting A forwards it, and reporting B
     * forwards it and then runs finished. An empty data source list never runs finished, because
     * no cell ever reports.
     */
    private void datSourceCallback(VisualizationDataSource vds, RevealDataCatalogDataSource rds){
        if(NativeDictionaryUtility.containsKey(_notSetupDataSourceItems, vds.getIdentifier()) ){
            NativeDictionaryUtility.removeValue(_notSetupDataSourceItems, vds.getIdentifier());
            _dataSourceCallback.invoke(vds, rds);
        }

        if(_notSetupDataSourceItems.size() == 0){
            _finishedBlock.invoke();
        }
    }


    @Override
    public String setPopupId(String value) {
        _popupId = value;
        return value;
    }

    @Override
    public String getPopupId() {

        return _popupId;
    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    @Override
    public void popupClosing() {

    }

    @Override
    public void popupFinishedShowing() {

    }

    /**
     * Fixed theme dialog sizes, independent of how many rows the grid holds.
     */
    @Override
    public int getCalculatedHeight() {
        return this.getCurrentTheme().getMediumDialogHeight();
    }

    @Override
    public int getCalculatedWidth() {
        return this.getCurrentTheme().getNarrowDialogWidth();
    }



    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        // The title spans the top at the theme's medium hit height; the grid starts one border
        // width below it and fills the remaining height.
        int titleHeight = this.getCurrentTheme().getMediumHitSize();

        this.measureView(_titleCell, 0, 0, w, titleHeight, 1.0);

        int yp = titleHeight + this.getCurrentTheme().getBorderWidth1();
        this.measureView(_gridView, 0, yp, w, h-yp, 1.0);


    }

    public static String show(String contextId, DashboardDocument doc, ArrayList visDataSources, DoubleObjectBlock dataSourceCallback, ExecutionBlock finished){
        AppSetupDashboardDataSourcesDialogView view = new AppSetupDashboardDataSourcesDialogView(contextId, doc, visDataSources, dataSourceCallback, finished);
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupDashboard);
        // The popup id returned by the popup manager is returned to the caller.
        return CPPopupManager.showModalDialogWithView(EMUtility.rootView(contextId), view, title,
                EMIcons.icons().getDashboardIcon(), null, true, false);
    }

    @Override
    public void unload() {
        super.unload();
        _gridView.unload();
    }
}
