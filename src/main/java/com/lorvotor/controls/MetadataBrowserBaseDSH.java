/*
 * Abstract grid data source helper for a metadata browser. Section 0 holds a single description
 * cell that the subclass builds in getMetadataBrowserCell; the data sections follow it. The
 * constructor points the row and section-header height callbacks back at this object. For
 * resource-based items with a resource source, it also requests the cached resource date, and
 * either outcome ends the refresh progress. The progress flag is stored here and reapplied each
 * time getCell returns the description cell, whereas a last update date is only forwarded to a
 * description cell that already exists.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public abstract class MetadataBrowserBaseDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper
{
	protected ExecutionBlock _expirationChangedBlock;
	protected ExecutionBlock _changeResourceProviderParamsBlock;
	protected ObjectBlock _searchChanged;

	protected MetadataBrowserCellBase _descriptionCell;
	protected CPObjectDelegate _notificationDelegate;

	protected ExecutionBlock _changeDataSourceClicked;
	protected MetadataItem _metadataItem;
	protected BaseDataSource _resourceSource;
	private boolean _enableFilter;
	protected boolean _progressOnRefreshCell;

	RPMetadataViewSectionHeaderCell _headerCell;
	
	public boolean setEnableFilter(boolean b)
	{
		return _enableFilter = b;
	}
	
	public boolean getEnableFilter()
	{
		return _enableFilter;
	}
	
	/**
	 * Filtering stays on while the header is searching, so the search box is not withdrawn
	 * mid-search. Otherwise it requires more than 5 data rows: 6 rows enable it, 5 do not.
	 */
	protected boolean canFilter()
	{
		if (_headerCell != null)
		{
			if (_headerCell.isSearching())
				return true;
		}
		
		return getData() != null && getData().size() > 5;
	}
	
	public MetadataBrowserBaseDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource,
			CPObjectDelegate delegate, ExecutionBlock changeDataSourceClicked , ObjectBlock searchChanged)
	{
		super(column, 1, NativeUIUtility.utility().densify(210), 1);

		setEnableFilter(false);
		
		_changeDataSourceClicked = changeDataSourceClicked;
		_notificationDelegate = delegate;
		_metadataItem = metadataItem;
		_resourceSource = resourceSource;
		_searchChanged = searchChanged;
		this.rowHeightListener = new CPGridViewRowHeightBlock()
		{
			@Override
			public int invoke(int row, int section)
			{
				return MetadataBrowserBaseDSH.this.heightForRowInSection(row, section);
			}
		};
		
		this.sectionHeaderHeightListener = new CPGridViewRowHeightBlock()
		{
			
			@Override
			public int invoke(int row, int section)
			{
				return MetadataBrowserBaseDSH.this.heightForSectionHeader(row, section);
			}
		};
		
		_progressOnRefreshCell = false;
		
		// The date is requested only for resource-based items with a resource source present.
		// Progress is shown before the call and cleared by both the success and the error
		// callback.
		if ( DashboardModelUtils.isDsItemResourceBased(this._metadataItem.getDataSourceItem()) && _resourceSource != null)
		{
			progressOnRefreshCell(true);
			DataClientFactory.dataClient(_resourceSource).getCachedResourceDate(_resourceSource, _metadataItem.getDataSourceItem(), 
					new ObjectBlock()
			{
				@Override
				public void invoke(Object result)
				{
					progressOnRefreshCell(false);
					// The result is passed on as an Object, and
					// MetadataBrowserCellBase.setLastUpdateDate casts a non-null value to
					// Calendar.
					setLastUpdateDate(result);
				}	
			}, 
					new DataLayerErrorBlock()
			{
				
				@Override
				public void invoke(ReportPlusError arg)
				{
					progressOnRefreshCell(false);
					
				}
			});
			
		}
	}
	
	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView,	int section)
	{
		// One header cell is created lazily and reused for every section, and its search
		// enablement is refreshed from canFilter on every request.
		if (_headerCell == null)
		{
			_headerCell = new RPMetadataViewSectionHeaderCell("sectionHeader", _searchChanged);
		}
		
		_headerCell.lock = true;
		_headerCell.setEnableSearch(canFilter());
		_headerCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		return _headerCell;
	}
	
	public void setExpirationChangedBlock(ExecutionBlock b)
	{
		_expirationChangedBlock = b;
	}
	
	public void setChangeResourceProviderParamsBlock(ExecutionBlock b)
	{
		_changeResourceProviderParamsBlock = b;
	}
	
	/**
	 * The flag is recorded even without a description cell, so getCell can apply it once the cell
	 * exists.
	 */
	public void progressOnRefreshCell(boolean p)
	{
		if (_descriptionCell != null)
		{
			_descriptionCell.progressOnRefreshCell(p);
		}
		_progressOnRefreshCell = p;
	}
	
	public void setLastUpdateDate(Object lastUpdateDate)
	{
		if (_descriptionCell != null)
		{
			_descriptionCell.setLastUpdateDate(lastUpdateDate);
		}
	}
	/**
	 * Override this method to create the specific MetadataBrowserCellBase for this group.
	 * Additional configuration may be performed in the extended cell classes
	 * @return Custom MetadataBrowserCellBase
	 */
	public abstract MetadataBrowserCellBase getMetadataBrowserCell();
	
	@Override
	public int getNumberOfSectionsInGrid()
	{
		// One extra section is added for the description cell at index 0.
		return super.getNumberOfSectionsInGrid() + 1;
	}

	public int heightForRowInSection(int row, int section)
	{
		// Before the description cell exists, section 0 has height 0. Rows in every other section
		// use the theme's large hit size.
		if (section == 0)
		{
			return _descriptionCell != null ? _descriptionCell.getCalculatedHeight() : 0;
		}
		else
		{
			return ThemeManager.theme().getLargeHitSize();
		}
	}
	
	public int heightForSectionHeader(int row, int section)
	{
		// The header is twice the large hit size whenever canFilter is true.
		if (canFilter())
			return ThemeManager.theme().getLargeHitSize() * 2;
		else
			return ThemeManager.theme().getLargeHitSize();
	}

	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
	{
		if (cellPath.sectionIndex == 0)
		{
			MetadataBrowserCellBase c = (MetadataBrowserCellBase) gridView.dequeueReusableCellWithIdentifier("descriptionCell");
			// A dequeued cell skips this setup and keeps the blocks and action button from its
			// first creation. Only the delegate and the progress flag are reapplied below.
			if (c == null)
			{
				c = getMetadataBrowserCell();
				if (c == null)
					return null;
				
				c.setExpirationChangedBlock(_expirationChangedBlock);
				
				if (_changeResourceProviderParamsBlock != null)
				{
					PathIcon parameterIcon = EMIcons.icons().getEditIcon();
					// The button label is the localized provider name, a space, then the localized
					// word for parameters.
					String buttonText = NativeEMLocalizeUtil.localize(_resourceSource.getProvider()) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.parameters);
					c.createActionButton(parameterIcon, buttonText, _changeResourceProviderParamsBlock);
				}
			}
			c.notificationDelegate = _notificationDelegate;
			// The latest description cell is kept so that later progress and last-update calls
			// reach it.
			_descriptionCell = c;
			
			progressOnRefreshCell(_progressOnRefreshCell);
			
			return _descriptionCell;
		}
		else
		{
			return super.getCell(gridView, cellPath);
		}
	}
	
	public boolean displayHeaderForSection(CPGridView gridView,	int section)
	{
		// Section 0 never shows a header; other sections show one only when there is display data.
		return section != 0 && displayData != null && displayData.size() > 0;
	}
	
	@Override
	public Object resolveDataObjectForRow(CPCellPath cellPath)
	{
		// The section index is raised by one before the base helper resolves the row object.
		CPCellPath actualPath = new CPCellPath(cellPath.rowIndex, cellPath.sectionIndex + 1, cellPath.columnIndex);
		return super.resolveDataObjectForRow(actualPath);
	}
	
	@Override
	protected int resolveRowCount(int p)
	{
		// Section 0 always reports exactly one row, the description cell.
		if (p == 0)
		{
			return 1;
		}
		else
		{
			return super.resolveRowCount(p);
		}
	}
}
