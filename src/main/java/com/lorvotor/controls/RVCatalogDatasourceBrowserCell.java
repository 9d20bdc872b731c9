/*
 * Stacks several parts of a catalog data source into one grid cell: a header, an optional
 * description, an expandable additional-info block, a refresh row and a server aggregation row
 * that starts hidden. The constructor builds every subview and caches theme sizes.
 * getCalculatedHeight adds up the visible parts, and sizeChanged places them top to bottom with
 * one densified unit between some of them. Toggling the info header shows or hides the info view
 * and calls the refresh block so the owner can re-query the height. setProviderMetadata and
 * setLastUpdateDate update the aggregation and refresh rows and ask for a new layout.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.Calendar;

public class RVCatalogDatasourceBrowserCell extends CPGridViewCellBase
{
    ProviderMetadata _providerMetadata;
    
    ObjectBlock _overflowBlock;
    ExecutionBlock _refreshViewBlock;
    
    RVCatalogDatasourceHeaderCell _dataSourceItemHeaderCell;
    CPGridViewItemIconCell _descriptionCell;
    RPDatasourceRefreshCell _dataSourceRefreshItemCell;
    RPDatasourceServerAggregationCell _dataSourceServerAggregationCell;
    RVCatalogDsAdditionalInfoView _additionalInfo;
    CPGridViewItemExpandableCell _additionalInfoHeader;
    CPViewBase _headerSeparator;
    CPViewBase _topBorder;
    MetadataItem _metadataItem;
    
    public CPObjectDelegate notificationDelegate;
    
    /**
     * Cached theme sizes: the header height (medium hit size), the medium and small item guide
     * heights, and the padding. Both the height sum and the layout read them.
     */
    int _dsih;
    int _itemMediumH;
    int _itemSmallH;
    int _internalPaddingH;
    
    public RVCatalogDatasourceBrowserCell(RVCatalogDatasourceCellData catalogDsData,MetadataItem metadataItem,BaseDataSource source, ExecutionBlock refreshViewBlock, ObjectBlock overflowBlock)
    {
        super("descriptionCell");
        
        _refreshViewBlock = refreshViewBlock;
        _overflowBlock = overflowBlock;
        
        _metadataItem = metadataItem;
        
        _dataSourceItemHeaderCell = new RVCatalogDatasourceHeaderCell("datasourceCell",catalogDsData);
        // Clicks on the header's overflow go to the block supplied by the data source helper.
        _dataSourceItemHeaderCell.overflowClickedAction = _overflowBlock;
        _dataSourceItemHeaderCell.setDisableBackgroundHighlights(true);
        
        addView(_dataSourceItemHeaderCell);
        
        _descriptionCell = new CPGridViewItemIconCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(),"descriptionCell");
        _descriptionCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _descriptionCell.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _descriptionCell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _descriptionCell.getTextLabel().setText(catalogDsData.getCatalogDs().getDescription());
        _descriptionCell.setDisableBackgroundHighlights(true);
        // A blank description hides this row. In height and layout its medium item height is then
        // replaced by a padding-height separator.
        _descriptionCell.setIsHidden(CPStringUtility.isBlank(catalogDsData.getCatalogDs().getDescription()));
        

        addView(_descriptionCell);
        

        
        _dataSourceRefreshItemCell = new RPDatasourceRefreshCell("datasourceRefreshCell", _metadataItem, source);
        
        addView(_dataSourceRefreshItemCell);
        
        _dataSourceServerAggregationCell = new RPDatasourceServerAggregationCell("datasourceServerAggregationCell", _metadataItem);
        
        _dataSourceServerAggregationCell.setIsHidden(true);//hidden by default
        
        addView(_dataSourceServerAggregationCell);
        
        // Starts hidden with the small item guide style; the expandable header below toggles it.
        _additionalInfo = new RVCatalogDsAdditionalInfoView(catalogDsData, CPTheme.itemGuideStyleSmall);
        _additionalInfo.setIsHidden(true);

        addView(_additionalInfo);
        
        _additionalInfoHeader = new RVCatalogDsAdditionalInfoHeader(catalogDsData, new ObjectBoolBlock()
        {
            public void invoke(Object arg1, boolean expanded)
            {
                // Shows the info when expanded and hides it when collapsed. _refreshViewBlock runs
                // in both cases so the grid can recompute this cell's height; a null refresh block
                // throws here.
                if (!expanded) {
                    _additionalInfo.setIsHidden(true);
                } else {
                    _additionalInfo.setIsHidden(false);
                }
                _refreshViewBlock.invoke();
           }
        });

        // Starts collapsed to match the hidden info view.
        _additionalInfoHeader.setIsExpanded(false);
        _additionalInfoHeader.setDisableBackgroundHighlights(true);
        addView(_additionalInfoHeader);
        
        // Drawn in place of the description row when that row is hidden.
        _headerSeparator = new CPViewBase();
        _headerSeparator.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        
        addView(_headerSeparator);
        
        // Fills the padding strip at the very top of the cell.
        _topBorder = new CPViewBase();
        _topBorder.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        
        addView(_topBorder);
        
        
        _dsih = ThemeManager.theme().getMediumHitSize();
        _itemMediumH = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
        _itemSmallH = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleSmall).getHeight();
        
        _internalPaddingH = ThemeManager.theme().getPadding10();
    }
    
    @Override
    public boolean supportsOverflow()
    {
        return true;
    }
    
    public void setExpirationChangedBlock(ExecutionBlock expirationChangedBlock)
    {
        _dataSourceRefreshItemCell.setExpirationChangedBlock(expirationChangedBlock);
    }

    public void setLastUpdateDate(Object lastUpdateDate)
    {
        String lastSyncTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastSync);
        
        String lastSyncValue = null;
        
        if(lastUpdateDate != null)
        {
            // A non-null date must be a Calendar or the cast throws. It is converted from UTC to
            // local time, formatted with the localized date-time format and put into the "{0}"
            // slot of the last-sync title.
            Calendar lastUpdateCalendar = (Calendar)lastUpdateDate;
            
            lastSyncValue = NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayDateTimeFormat);
            lastSyncValue = NativeStringUtility.replace(lastSyncTitle, "{0}", DateUtility.getStringForLocalDate(NativeDateUtility.convertUTCToLocalTime(lastUpdateCalendar), lastSyncValue));
            
        }
        else
        {
            // A null date puts the localized never-synced text into the same "{0}" slot.
            lastSyncValue =NativeStringUtility.replace(lastSyncTitle, "{0}", NativeEMLocalizeUtil.localize(EMLocalizationKeys.neverSynced));
        }
        
        _dataSourceRefreshItemCell.getSubTextLabel().setText(lastSyncValue);
        // New text can change the row's size, so a relayout is requested.
        _dataSourceRefreshItemCell.triggerSizeChanged();
    }
    
    public void progressOnRefreshCell(boolean progress)
    {
        _dataSourceRefreshItemCell.toggleLoadingIndicator(progress);
    }

    public void createActionButton(PathIcon icon,String title, ExecutionBlock action)
    {
        _dataSourceItemHeaderCell.createActionButton(icon, title, action);
    }
    
    
    @Override
    public int getCalculatedHeight()
    {
        // Example with _dsih 44, _itemMediumH 48, _itemSmallH 32, padding 10, densify(1) 1,
        // description and refresh shown, aggregation and info hidden, no items: 44 + 49 + 49 + 0 +
        // 32 + 10 = 184.
        int result = _dsih;
        result += (_descriptionCell != null && !_descriptionCell.getIsHidden() ? _itemMediumH : _internalPaddingH) + NativeUIUtility.utility().densify(1);
        
        if(_dataSourceRefreshItemCell != null && !_dataSourceRefreshItemCell.getIsHidden())
        {
            result += _itemMediumH + NativeUIUtility.utility().densify(1);
        }
        
        if(_dataSourceServerAggregationCell != null && !_dataSourceServerAggregationCell.getIsHidden())
        {
            result += ThemeManager.theme().getLargeHitSize();
        }
        
        result += getItemsHeight() + _itemSmallH;
        
        if (!_additionalInfo.getIsHidden())
        {
            result += _additionalInfo.getCalculatedHeight();
        }

        result += _internalPaddingH;
        
        return result;
    }
    
    /**
     * Both hooks are empty here. Subclasses can add rows: getItemsHeight enters the height sum,
     * and layoutItems gets the y reached after the aggregation row.
     */
    protected int getItemsHeight()
    {
        return 0;
    }
    
    protected void layoutItems(int x,int y,int width,int height){}
    
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // Layout runs top border, header, description or separator, info header, info, refresh
        // row, aggregation row, then items. The padding sits at the top here, while the height sum
        // adds it last.
        int topPadding = _internalPaddingH;
        
        measureView(_topBorder, 0, 0,width, topPadding);
        
        int cellY = topPadding;
        
        measureView(_dataSourceItemHeaderCell, 0, cellY,width, _dsih);
        cellY+=_dsih;
        
        if(_descriptionCell != null && !_descriptionCell.getIsHidden())
        {
         
               measureView(_descriptionCell,0,cellY,width,_itemMediumH);
            
                cellY += _itemMediumH;
        }
        else
        {
            measureView(_headerSeparator,0,cellY,width,_internalPaddingH);
            
            cellY+=_internalPaddingH;
        }
        
        cellY+=NativeUIUtility.utility().densify(1);//_topBorder from the _descriptionCell
        
        
        measureView(_additionalInfoHeader, 0, cellY,width, _itemSmallH);

        cellY+=_itemSmallH;

        //switch to a vertical layout when the additional info is wider than the cell
        _additionalInfo.setUseVerticalLayout(_additionalInfo.getCalculatedWidth() > width);

        int additionalInfoHeight = _additionalInfo.getCalculatedHeight();

        // The info view is measured even while hidden but moves cellY only when visible.
        measureView(_additionalInfo, 0, cellY,width,additionalInfoHeight);

        cellY+=_additionalInfo.getIsHidden() ? 0 : additionalInfoHeight;
        
        cellY+=NativeUIUtility.utility().densify(1);//_topBorder from the _additionalInfo
        
        if(_dataSourceRefreshItemCell != null && !_dataSourceRefreshItemCell.getIsHidden())
        {
            measureView(_dataSourceRefreshItemCell,0,cellY,width, _itemMediumH);

            cellY += _itemMediumH;
            //add border height
            cellY+=NativeUIUtility.utility().densify(1);
        }
        
        if(_dataSourceServerAggregationCell != null && !_dataSourceServerAggregationCell.getIsHidden())
        {
            int ssah = ThemeManager.theme().getLargeHitSize();
            
            measureView(_dataSourceServerAggregationCell,0,cellY,width,ssah);
            
            cellY+=ssah;
        }
        
        // Receives the cell's full height, not the height left below cellY.
        layoutItems(0, cellY, width, height);
    }
    
    
    public void setProviderMetadata(ProviderMetadata providerMetadata)
    {
        // A null providerMetadata throws at the next line.
        _providerMetadata = providerMetadata;
        _dataSourceServerAggregationCell.setIsHidden(!_providerMetadata.getServerSideAggregationSupported());//show or hide based on provider metadata
        _dataSourceServerAggregationCell.setIsOptional(_providerMetadata.getServerSideAggregationOptional() && _metadataItem.getIsServerSideAggregationOptional());//make optional according to both metadata, and this dsItem capabilities
        this.triggerSizeChanged();
    }
    
    public boolean setIsServerSideAggregationSupportedByGroup(boolean value)
    {
        // Forwards the value to the aggregation cell and returns it unchanged.
        boolean result = value;
        
        _dataSourceServerAggregationCell.setEnabledForCurrentGroup(value);
        
        return result;
    }
    
    public boolean getIsServerSideAggregationSupportedByGroup()
    {
        // Returns true whatever was passed to the setter.
        return true;
    }
}
