/*
 * Lists data sources in a single-column grid inside a content popup and reports the one the user
 * picks. show builds the view, opens the popup at the view's calculated size, and returns the
 * popup id; the id stored through setPopupId is what closePopup later uses. Each source becomes a
 * catalog cell, and the cells call a wrapping block that closes the popup first and then passes
 * the chosen catalog data source to the caller's block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class DashboardDataSourcesListView extends CPViewBase implements  CPPopupViewDelegate, CPGridViewCellSetupDelegate {
    private String _popupId;
    private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    private  ArrayList _dataSources;
    private ObjectBlock _selectBlock;
    private CPGridView _grid;

    public  DashboardDataSourcesListView(String contextId, final ArrayList dataSources, final ObjectBlock selectBlock) {
        super(contextId);

        class SelectBlockHolder
        {
            public ObjectBlock selectBlock;
        }

        final SelectBlockHolder holder = new SelectBlockHolder();
        holder.selectBlock  = selectBlock;

        _dataSources = dataSources;

        _selectBlock = new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                // The popup is closed before the caller's block runs, and a null caller block
                // still closes it.
                closePopup();
                if(holder.selectBlock != null) {
                    // The cast expects the RVCatalogDatasourceCellData that getGridData gives each
                    // row.
                    RVCatalogDatasourceCellData cd = (RVCatalogDatasourceCellData) object;
                    holder.selectBlock.invoke(cd.getCatalogDs());
                }
            }
        };

        _grid = new CPGridView(contextId);

        CPGridViewColumnDefinition cd = new CPGridViewColumnDefinition(getContextId(), this, new CreateNewCellBlock(){

            @Override
            public CPGridViewCellBase invoke(String target) {
                return createCell(target);
            }
        });
        // A zero header height hides the column header, so rows start at the top.
        _grid.headerHeight = 0;
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(cd);
        // Rows are built once here from the list passed in.
        _dsh.setData(getGridData(getContextId(), _dataSources));
        _grid.setDataSource(_dsh);
        addView(_grid);
    }

    private void closePopup() {
        // Does nothing until a popup id has been stored, for example when the view is not shown
        // through show.
        if (getPopupId() != null) {
            CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
        }
    }

    /**
     * Gives one cell data per source, in the same order, converted by
     * ChangeDataSourcesView.toCatalogDataSource; an empty list gives an empty grid.
     */
    private static ArrayList getGridData(String contextId, ArrayList dataSources) {
        int len = dataSources.size();

        ArrayList result = new ArrayList();

        for (int i = 0; i < len; i++) {
            RevealDataCatalogDataSource rds = ChangeDataSourcesView.toCatalogDataSource(contextId, dataSources.get(i));
            RVCatalogDatasourceCellData cellData = new RVCatalogDatasourceCellData(rds);
            result.add(cellData);
        }

        return result;
    }

    private CPGridViewCellBase createCell(String target) {
        // Each cell gets the wrapping block rather than the caller's, so every selection goes
        // through closePopup.
        return new RVDataSourceListTitleCellView(getContextId(), _selectBlock, CPTheme.itemGuideStyleMedium, target);
    }

    public static String show(CPViewBase forView, final ArrayList dataSources, final ObjectBlock selectBlock) {
        DashboardDataSourcesListView view = new DashboardDataSourcesListView(forView.getContextId(), dataSources, selectBlock);

        // The popup is sized from getCalculatedWidth and getCalculatedHeight before any layout has
        // run.
        String popupId = CPPopupManager.showContentPopup(forView, null, view, view.getCalculatedWidth(), view.getCalculatedHeight(), CPPopupPosition.AUTO, null, null);

        return popupId;
    }

    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);

        // The grid fills the whole view.
        this.measureView(_grid, 0, 0, w, h);
    }

    @Override
    public int getCalculatedHeight() {
        // For example 4 sources with a hit size of 40 and padding of 10 give 170, and larger lists
        // are capped at a density-scaled 300.
        int h = Math.min(_dataSources.size() * getCurrentTheme().getMediumHitSize() + getCurrentTheme().getPadding10(), NativeUIUtility.utility().densify(300));
        return h;
    }

    @Override
    public int getCalculatedWidth() {
        return NativeUIUtility.utility().densify(300);
    }

    @Override
    public void popupClosing() {

    }

    @Override
    public void popupFinishedShowing() {

    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    @Override
    public String setPopupId(String popupId) {
        _popupId = popupId;
        return popupId;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // No cell offers overflow items.
        return null;
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell) {

    }
}
