/*
 * Builds a two-part panel for editing a data source's catalog metadata: a summary card at the top
 * and a browser grid of the source's items below it. loadDataSource fills the summary cell first.
 * It then verifies the catalog data source through an RVDataSourceExplorer and requests a metadata
 * browser view in BLEND mode. That view replaces the placeholder; if the result is not an item
 * content view, the panel instead reports one synthetic item and asks its owner to switch. Edits
 * leave through the constructor's blocks: source changes come from the summary cell, item changes
 * from the browser's selection mode, and selections from the browser.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;

public class RVMetadataItemSelectorView extends CPViewBase
{

    /**
     * The three ObjectBlocks are invoked without a null check, so callers must pass non-null ones
     * for any path that reaches them; only switchToSingleItemBlock may be null.
     */
    public RVMetadataItemSelectorView(
        RVDataSourceMetadataEditorModel model,
        ObjectBlock dataSourceUpdatedBlock,
        ObjectBlock itemUpdatedBlock,
        ObjectBlock itemSelectedBlock,
        ExecutionBlock switchToSingleItemBlock)
    {
        super();

        _model = model;
        _itemSelectedBlock = itemSelectedBlock;
        _dataSourceUpdatedBlock = dataSourceUpdatedBlock;
        _itemUpdatedBlock = itemUpdatedBlock;
        _switchToSingleItemBlock = switchToSingleItemBlock;

        // The rounded container holds the summary cell, the placeholder and later the browser
        // view, so they share its background and are placed in its coordinates.
        _containerView = new CPView();
        _containerView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _containerView.setCornerRadius(5);
        addView(_containerView);

        _summaryCell = new RVMetadataItemSummaryCell(new ObjectBlock() {

            @Override
            public void invoke(Object updatedDataSource)
            {
                dataSourceMetadataUpdated((RevealDataCatalogDataSource) updatedDataSource);
            }});
        _containerView.addView(_summaryCell);

        // The placeholder fills the browser area until browserViewReady hides it; the explorer and
        // the loading indicator attach to it while no browser exists.
        _browserPlaceholderView = new CPView();
        _containerView.addView(_browserPlaceholderView);
    }

    public void loadDataSource(CPViewBase relativeView, RVCatalogDatasourceCellData cellData)
    {
        // relativeView is kept in a holder object so the anonymous verify callback can still reach
        // it after this method returns.
        final LoadDataSourceState state = new LoadDataSourceState();
        state.relativeView = relativeView;
        // _cellData must be set before the verify callback runs, because continueLoadDataSource
        // and switchToSingleItem both read it.
        _cellData = cellData;

        _summaryCell.loadDataSource(cellData);

        (new RVDataSourceExplorer(_browserPlaceholderView, null, DataSourceSelectorMode.ADD, new ObjectBlock() {

            @Override
            public void invoke(Object result)
            {

            }})).verifyCatalogDataSourceAndContinue(_cellData.getCatalogDs(), false, false, new ObjectBlock() {

            @Override
            public void invoke(Object obj)
            {
                // Verification yields a MetadataBrowserItem whose item metadata seeds the browser
                // view request.
                continueLoadDataSource(state.relativeView, (MetadataBrowserItem)obj);
            }});
    }

    public void selectedItemModified(RevealDataCatalogItemMetadata updatedItemMetadata)
    {
        // Before the browser view exists there is no grid to refresh, so the call does nothing.
        if (_browserView != null)
        {
            _browserView.updateGrid();
        }
    }

    public void showLoadingIndicator()
    {
        // The progress indicator goes over whichever view currently occupies the browser area.
        if (_browserView != null)
        {
            ProgressHelper.showProgress(_browserView);
        }
        else
        {
            ProgressHelper.showProgress(_browserPlaceholderView);
        }
    }

    public void updateData()
    {
        if (_browserView != null)
        {
            _browserView.updateGrid();
        }
    }

    private void dataSourceMetadataUpdated(RevealDataCatalogDataSource updatedDataSource)
    {
        _dataSourceUpdatedBlock.invoke(updatedDataSource);
    }

    private void itemUpdated(Object item)
    {
        _itemUpdatedBlock.invoke(item);
    }

    private void continueLoadDataSource(CPViewBase relativeView, MetadataBrowserItem browserItem)
    {
        DataSourceItemMetadata itemMetata = browserItem.getDataSourceItemMetadata();

        // Of the four blocks, the first forwards grid selections as SelectedDataSourceItemInfo and
        // the last receives the view that was created.
        RVDataSourceExplorer.getMetadataBrowserViewForDatasource(DataSourceSelectorMode.BLEND, _cellData, _cellData.getDataSource(), itemMetata, new ObjectBlock()
                 {

                     @Override
                     public void invoke(Object selectedItemInfo)
                     {
                         _itemSelectedBlock.invoke((SelectedDataSourceItemInfo) selectedItemInfo);
                     }}, new ExecutionBlock() {

                         @Override
                         public void invoke()
                         {

                         }}, new ObjectBlock() {

                         @Override
                         public void invoke(Object arg)
                         {

                         }}, new ObjectBlock() {

                         @Override
                         public void invoke(Object browserView)
                         {
                             // Only an RVItemContentViewBase can be embedded; any other result,
                             // null included, falls back to treating the whole source as a single
                             // item.
                             if (browserView instanceof RVItemContentViewBase)
                             {
                                 browserViewReady((RVItemContentViewBase) browserView);
                             }
                             else
                             {
                                 switchToSingleItem();
                             }
                         }
                     });   
    }

    private void switchToSingleItem()
    {
        // Builds a synthetic item titled "Metadata" tied to the source's id and provider, so the
        // owner receives a normal selection even without a browser.
        BaseDataSource dataSource = _cellData.getDataSource();

        DataSourceItem item = new DataSourceItem();
        item.setDataSourceId(dataSource.getId());
        item.setTitle("Metadata");

        SelectedDataSourceItemInfo info = new SelectedDataSourceItemInfo();
        info.setDataSource(_cellData.getDataSource());
        info.setDataSourceItem(item);
        info.setProviderType(dataSource.getProvider());

        // The selection is reported before the optional switch block runs, so the owner already
        // holds the item when it switches.
        _itemSelectedBlock.invoke(info);

        if (_switchToSingleItemBlock != null)
        {
            _switchToSingleItemBlock.invoke();
        }
    }

    private void browserViewReady(RVItemContentViewBase browserView)
    {
        if (browserView == null)
        {
            return;
        }

        // The placeholder is hidden and the browser stored before the layout pass, so sizeChanged
        // places the browser rather than the placeholder.
        _browserPlaceholderView.setIsHidden(true);
        _browserView = browserView;

        // Selection mode ties the browser to the editor model; the item edits it reports reach the
        // owner through itemUpdated.
        _browserView.switchToSelectionMode(_model, new ObjectBlock() {
            @Override
            public void invoke(Object item)
            {
                itemUpdated(item);
            }});   
        
        // Each grid cell is styled through setupCell, so edited or hidden items look different
        // from the others.
        _browserView.setupCellBlock = new ObjectBlock() {
            @Override
            public void invoke(Object c) {
                setupCell((CPGridViewItemIconCell) c);
            }
        };

        _containerView.addView(_browserView);
        // Relayout now; the first sizeChanged that sees a browser also fires popupFinishedShowing,
        // and only once.
        triggerSizeChanged();
    }
    
    private void setupCell(CPGridViewItemIconCell cell)
    {
    
        // Opacity, font and colour are set on every call, so a cell's look depends only on the
        // current item's metadata and not on what it showed before.
        cell.setIconRestOpacity(ThemeManager.theme().getRestOpacity());
        cell.setRestOpacity(ThemeManager.theme().getRestOpacity());
       
       
        boolean hasModifications = false;
        // Cell data is expected to be DataSourceItemMetadata; items without catalog metadata keep
        // their own title and show as visible.
        DataSourceItemMetadata itemMetadata = (DataSourceItemMetadata)cell.getData();

        if (_model.isItemWithMetadata(itemMetadata.getDataSourceItem()))
        {
            RevealDataCatalogItemMetadata catalogItemMetadata =
                _model.getItemMetadata(itemMetadata.getDataSourceItem());
            
            // With changes, the catalog name replaces the title, and the source title appears as
            // subtext only when the two differ. For example, "Orders" renamed to "Sales orders"
            // shows both.
            if (catalogItemMetadata.getHasChanges())
            {
                
                hasModifications = true;
                
                String originalTitle = itemMetadata.getDataSourceItem().getTitle();
                String uiTitle = catalogItemMetadata.getName();

                cell.getTextLabel().setText(uiTitle);

                if (!CPStringUtility.areStringsEqual(uiTitle, originalTitle))
                {
                    cell.getSubTextLabel().setText(originalTitle);
                }
            }

            // Hidden items are dimmed to the disabled opacity, and their show/hide button shows
            // the hidden state.
            if (catalogItemMetadata.getIsHidden())
            {
                cell.setIconRestOpacity(ThemeManager.theme().getDisabledOpacity());
                cell.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
            }

            ((RVDataSourceItemCell) cell).updateVisilityState(catalogItemMetadata.getIsHidden() ? RVShowHideButton.state_Hidden : RVShowHideButton.state_Visible);
        }
        else
        {
            ((RVDataSourceItemCell) cell).updateVisilityState(RVShowHideButton.state_Visible);
        }

        // Modified items get bold text in the edited colour; all others go back to regular text in
        // the foreground colour.
        if (hasModifications)
        {
            cell.getTextLabel().setFont(
                cell.getSizingGuide().getFontSize(), ThemeManager.theme().getBoldFont());

            cell.getTextLabel().setTextColor(ThemeManager.theme().getEditedColor().getNative());
        }
        else
        {
            cell.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());

            cell.getTextLabel().setFont(cell.getSizingGuide().getFontSize(), ThemeManager.theme().getRegularFont());
        }
    }

    class LoadDataSourceState
    {
        public CPViewBase relativeView;
    }

    private ObjectBlock _itemSelectedBlock;
    private ObjectBlock _dataSourceUpdatedBlock;
    private ObjectBlock _itemUpdatedBlock;
    private ExecutionBlock _switchToSingleItemBlock;
    private RVCatalogDatasourceCellData _cellData;
    private RVDataSourceMetadataEditorModel _model;
    private CPView _containerView;
    private RVMetadataItemSummaryCell _summaryCell;
    private CPView _browserPlaceholderView;
    private RVItemContentViewBase _browserView;
    /**
     * When set, sizeChanged uses an edge-to-edge layout with no side padding and a single padding
     * row.
     */
    private boolean _inSmallScreen;
    /**
     * Guards popupFinishedShowing so it runs once, on the first layout after the browser view
     * arrives.
     */
    private boolean _appeared;

    public boolean setInSmallScreen(boolean value) { return _inSmallScreen = value; }
    public boolean getInSmallScreen() { return _inSmallScreen;}

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // With padding 10, side padding 15 and extra 3, a 400x600 view gives a container at
        // (15,10) sized 382x580; on a small screen it is at (0,0) sized 400x590.
        int padding = ThemeManager.theme().getPadding10();
        int sidePadding = getInSmallScreen() ? 0 : ThemeManager.theme().getPadding15();
        int width1 = width - sidePadding - (getInSmallScreen() ? 0 : ThemeManager.theme().getPadding3());
        int height1 = height - padding * (getInSmallScreen() ? 1 : 2);

        // The summary height is a fixed 180 units scaled by densify, not the cell's own
        // getCalculatedMinHeight.
        int summaryHeight = NativeUIUtility.utility().densify(180);

        int x = sidePadding;
        int y = getInSmallScreen() ? 0 : padding;

        measureView(_containerView, x, y, width1, height1);

        _containerView.measureView(_summaryCell, 0, padding, width1, summaryHeight);

        // In both modes y lands just below the summary in container coordinates: padding plus
        // summaryHeight normally, summaryHeight plus padding on small screens, because the summary
        // starts at padding inside the container.
        y = y + summaryHeight + (getInSmallScreen() ? padding : 0);

        if (_browserView != null)
        {
            // The browser, or the placeholder, fills the rest of the container, height1 - y.
            _containerView.measureView(_browserView, 0, y, width1, height1 - y);

            if (!_appeared)
            {
                _appeared = true;

                _browserView.popupFinishedShowing();
            }
        }
        else
        {
            _containerView.measureView(_browserPlaceholderView, 0, y, width1, height1 - y);
        }
    }
}
