/*
 * Drives a grid that shows one catalog data source. Section 0 holds a single description cell: a
 * RVCatalogDatasourceBrowserCell, or an empty cell in selection mode. The base helper's sections
 * follow, reached by shifting the section index. Row and section header heights reach
 * heightForRowInSection and heightForSectionHeader through listener blocks. For resource-based
 * data source items the constructor starts an asynchronous cached-date lookup and shows progress
 * until it answers. The section header is a search cell whose search is turned on by canFilter.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVCatalogDataSourceBrowserBaseDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper
{
    //Reference to the metadata cell.
    RVCatalogDatasourceBrowserCell _descriptionCell;
    RVCatalogDatasourceCellData _catalogDsData;
    ObjectBlock _searchChanged;
    
    ObjectBlock _overflowBlock;
    ExecutionBlock _refreshViewBlock;
    
    MetadataItem _metadataItem;
    RVDataSourceItemEditorDelegate _editorDelegate;
    
    BaseDataSource _resourceSource;
    
    ExecutionBlock _expirationChangedBlock;
    
    /**
     * Set only by switchToSelectionMode. It swaps the description cell for an empty cell and
     * forces filtering on.
     */
    boolean _selectionMode;
    
    public boolean enableFilter;
    
    protected RPMetadataSearchCell _headerCell;

    public RVCatalogDataSourceBrowserBaseDSH(CPGridViewColumnDefinition listColumn, RVCatalogDatasourceCellData catalogDsData, MetadataItem metadataItem, ObjectBlock searchChanged, ExecutionBlock refreshViewBlock, ObjectBlock overflowBlock)
    {
        super(listColumn,1, NativeUIUtility.utility().densify(210), 1);
        
        _catalogDsData = catalogDsData;
        _refreshViewBlock = refreshViewBlock;
        _overflowBlock = overflowBlock;
        _metadataItem = metadataItem;
        enableFilter = false;
        _searchChanged = searchChanged;
        
        // These blocks let the base grid helper ask for heights through the overridable methods
        // below instead of fixed values.
        rowHeightListener = new CPGridViewRowHeightBlock()
        {
            public int invoke(int rowIndex,int sectionIndex)
            {
                return RVCatalogDataSourceBrowserBaseDSH.this.heightForRowInSection(rowIndex, sectionIndex);
            }
        };
        
        sectionHeaderHeightListener = new CPGridViewRowHeightBlock()
        {
            public int invoke(int rowIndex,int sectionIndex)
            {
                return RVCatalogDataSourceBrowserBaseDSH.this.heightForSectionHeader(rowIndex, sectionIndex);
            }
        };

        // The provider is assumed to be an RPExistingProvider; any other type throws
        // ClassCastException here.
        RPExistingProvider provider = (RPExistingProvider) catalogDsData.getProvider();

        // The resource source wins when present; otherwise the provider's data source is used,
        // both for the date lookup and later for each browser cell.
        _resourceSource = provider.getResourceSource() != null ? provider.getResourceSource() : provider.getDataSource();
        
        _progressOnRefreshCell  = false;
        //If we are  a resource based dataSource, we need to retrieve the last date to display in the cell
        if(DashboardModelUtils.isDsItemResourceBased(_metadataItem.getDataSourceItem()) && _resourceSource != null)
        {

            // Progress is shown before the request starts. Both the success and error callbacks
            // turn it off, and only success passes the date on.
            progressOnRefreshCell(true);
            
            DataClientFactory.dataClient(_resourceSource).getCachedResourceDate(_resourceSource, _metadataItem.getDataSourceItem(), new ObjectBlock()
            {
                public void invoke(Object lastUpdateDate)
                {
                    RVCatalogDataSourceBrowserBaseDSH.this.progressOnRefreshCell(false);
                    RVCatalogDataSourceBrowserBaseDSH.this.setLastUpdateDate(lastUpdateDate);
                }
            }, new DataLayerErrorBlock()
            {
                public void invoke(ReportPlusError reportPlusError)
                {
                    RVCatalogDataSourceBrowserBaseDSH.this.progressOnRefreshCell(false);
                }
            });
        }

    }
    
    protected boolean getSelectionMode()
    {
        return _selectionMode;
    }
    
    protected RVDataSourceItemEditorDelegate getEditorDelegate()
    {
        return _editorDelegate;
    }
    
    /**
     * Returns 0 until getCell has built or dequeued the description cell.
     */
    public int getDescriptionHeight()
    {
        int result = 0;
        if(_descriptionCell != null)
        {
            result = _descriptionCell.getCalculatedHeight();
        }
        
        return result;
    }
    
    
    /**
     * Checks run in order: selection mode wins, then an active search keeps the filter even if
     * rows shrink, then a plain row count. Example: null data or 5 rows gives false, 6 rows gives
     * true.
     */
    protected boolean canFilter()
    {
        boolean result = false;
        
        //Force filter in selection mode
        if(_selectionMode)
        {
            return true;
        }
       
        if (_headerCell != null && _headerCell.isSearching())
        {
            return true;
        }
        
        if(getData() == null || getData().size() <= 5)
        {
            result = false;
        }
        else
        {
            result = true;
        }
        
        return result;
    }

    /**
     * Takes effect the next time getCell builds section 0 and the header is refreshed, since both
     * read _selectionMode on every call.
     */
    public void switchToSelectionMode(RVDataSourceItemEditorDelegate editorDelegate)
    {
        _editorDelegate = editorDelegate;
        _selectionMode = true;
    }
    
    public void setExpirationChangedBlock(ExecutionBlock expirationChangedBlock)
    {
        _expirationChangedBlock = expirationChangedBlock;
    }
    
    /**
     * The date is dropped if the description cell does not exist yet.
     */
    public void setLastUpdateDate(Object lastUpdateDate)
    {
        if(_descriptionCell !=null)
        {
            _descriptionCell.setLastUpdateDate(lastUpdateDate);
        }
    }
    
    /**
     * The state is stored in _progressOnRefreshCell whether or not a description cell exists.
     */
    public void progressOnRefreshCell(boolean showProgress)
    {
        if(_descriptionCell != null)
        {
            _descriptionCell.progressOnRefreshCell(showProgress);
        }
        
        _progressOnRefreshCell = showProgress;
    }
    
    protected RVCatalogDatasourceCellData getCatalogDsData()
    {
        return _catalogDsData;
    }
    
    public RVCatalogDatasourceBrowserCell getDescriptionCell()
    {
        return _descriptionCell;
    }

    protected ObjectBlock getSearchChanged()
    {
        return _searchChanged;
    }
    
    protected ObjectBlock getOverflowBlock()
    {
        return _overflowBlock;
    }

    protected ExecutionBlock getRefreshViewBlock()
    {
        return _refreshViewBlock;
    }

    
    public MetadataItem getMetadataItem()
    {
        return _metadataItem;
    }
    
    protected boolean _progressOnRefreshCell;//we need this since we might set the last update date before the cell is created.
    
    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView,int section)
    {
        // The header cell is built once and reused. Every call re-locks it and recomputes
        // canFilter, so a change in row count or mode shows on the next header request.
        if(_headerCell == null)
        {
            _headerCell = new RVMetadataViewSectionHeaderCell(_searchChanged);
        }
        
        _headerCell.lock = true;
        _headerCell.setEnableSearch(canFilter());
        
        return _headerCell;
    }
    public RPMetadataSearchCell getSectionHeaderCell()
    {
        // Passes a null grid and section 0, which the override above does not read.
        return (RPMetadataSearchCell)getSectionHeaderCell(null, 0);
    }
    
    /**
     * The extra section is section 0; resolveRowCount and resolveDataObjectForRow map the rest
     * onto the base helper.
     */
    @Override
    public int getNumberOfSectionsInGrid()
    {
        //at least 2 sections. 1 for the grid and 1 for the datasource view.
        return super.getNumberOfSectionsInGrid() + 1;
    }
    
    
    
    public int heightForRowInSection(int rowIndex,int sectionIndex)
    {
        // Row 0 of each section follows the description cell's own height and is 0 before that
        // cell exists.
        if(rowIndex == 0)
        {
            if(_descriptionCell != null)
            {
                return _descriptionCell.getCalculatedHeight();
            }
            
            return 0;
        }
            
        return ThemeManager.theme().getLargeHitSize();
    }
    
    public int heightForSectionHeader(int rowIndex,int sectionIndex)
    {
        // While filtering, the header grows by a large hit size for the search field on top of the
        // medium hit size.
        if(canFilter())
        {
            return ThemeManager.theme().getLargeHitSize() + ThemeManager.theme().getMediumHitSize();
        }
        
        return ThemeManager.theme().getMediumHitSize();
    }
    
    @Override
    public CPGridViewCellBase getCell(CPGridView gridView,CPCellPath cellPath)
    {
        CPGridViewCellBase result = null;
        
        // Section 0 is the description section; every other section goes to the base helper.
        if(cellPath.sectionIndex == 0)
        {
            
            if(_selectionMode)
            {
                
                result = new CPGridViewCellBase("descriptionEmptyCell");
            }
            else
            {

                // A recycled cell keeps whatever expiration block it already had; only a newly
                // built one gets _expirationChangedBlock. getCell returns null when
                // getMetadataBrowserCell yields null.
                RVCatalogDatasourceBrowserCell cell = (RVCatalogDatasourceBrowserCell)gridView.dequeueReusableCellWithIdentifier("descriptionCell");
                
                if (cell == null)
                {
                    cell = getMetadataBrowserCell();
                    
                    if(cell == null)
                    {
                        return null;
                    }
                    else
                    {
                        cell.setExpirationChangedBlock(_expirationChangedBlock);
                    }
                }
                
                // The shown cell is remembered so that height, date and progress updates reach it.
                _descriptionCell = cell;
                
                result = _descriptionCell;
            }
        }
        else
        {
            result = super.getCell(gridView, cellPath);
        }
        
        return result;
    }
    

    /**
     * Builds a new cell on each call from this helper's cell data, metadata item, resolved source
     * and blocks.
     */
    public RVCatalogDatasourceBrowserCell getMetadataBrowserCell()
    {
        return new RVCatalogDatasourceBrowserCell(_catalogDsData, _metadataItem, _resourceSource, _refreshViewBlock,_overflowBlock);
    }

    @Override
    public boolean displayHeaderForSection(CPGridView  gridView, int section)
    {
        boolean result = false;
        
        if(section == 0)
        {
            result = false; //never display the header cell for the MetadataCell
        }
        else
        {
            // Other sections show a header only when displayData holds at least one row.
            result = displayData != null && displayData.size() > 0;
        }
        
        return result;
    }
    
    @Override
    public Object resolveDataObjectForRow(CPCellPath cellPath)
    {
        // The section index is raised by one before delegating. Example: row 3 of grid section 1
        // asks the base helper for row 3 of section 2.
        Object data = super.resolveDataObjectForRow(new CPCellPath(cellPath.rowIndex,cellPath.sectionIndex + 1,cellPath.columnIndex));
        
        return data;
    }
    
    @Override
    protected int resolveRowCount(int sectionNumber)
    {
        int result = 0;
        
        if(sectionNumber == 0)
        {
            // Section 0 always has exactly one row, the description cell.
            result = 1; //data / query
        }
        else
        {
            result = super.resolveRowCount(sectionNumber);
        }
        
        return result;
    }
    

    

}
