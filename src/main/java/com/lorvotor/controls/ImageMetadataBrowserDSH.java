/*
 * Supplies the description cell and section header for browsing a file data source's metadata
 * item. getMetadataBrowserCell reads the item's file-type property and picks an image or document
 * title from its is-image flag. All other cell arguments come from the fields the base class
 * stores from the constructor. Section headers are dequeued from the grid view when available and
 * always re-themed.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class ImageMetadataBrowserDSH extends MetadataBrowserBaseDSH
{	
	/**
	 * Passes null for the fourth base-constructor argument and for the trailing block, so this
	 * browser has no search callback.
	 */
	public ImageMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource, ExecutionBlock changeDataSourceClicked) {
		super(column, metadataItem, resourceSource, null, changeDataSourceClicked, null);
	}

	@Override
	public MetadataBrowserCellBase getMetadataBrowserCell() {
		// Null when the metadata item has no data source item; otherwise the file-type property
		// cast to a string.
		String fileType= _metadataItem.getDataSourceItem() != null
				? (String) _metadataItem.getDataSourceItem().getProperties().getObjectValue(EngineConstants.fileTypePropertyName)
				: null;
		
		MetadataBrowserCellBase cell;
        // Uses the image title only when the is-image property exists and is true; a missing item
        // or missing key falls through to the document title.
        if (_metadataItem.getDataSourceItem() != null 
        		&& _metadataItem.getDataSourceItem().getProperties().containsKey(EngineConstants.isImagePropertyName) 
        		&& _metadataItem.getDataSourceItem().getProperties().getBoolValue(EngineConstants.isImagePropertyName))
        {
           // Both branches differ only in the title; the subtitle is null, the provider is passed
           // twice and the file type is passed twice.
           cell = new MetadataBrowserCellBase("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupImage),
           		null,
           		_metadataItem.getDisplayName(),
           		RPDatasourceHelper.getSubtitleForDataSource(_resourceSource),
           		_metadataItem.getDataSource().getProvider(),
           		_metadataItem.getDataSource().getProvider(),
           		fileType, fileType, _metadataItem, _resourceSource, _changeDataSourceClicked);

        }
        else
        {
            cell = new MetadataBrowserCellBase("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupDocument),
            		null,
            		_metadataItem.getDisplayName(),
            		RPDatasourceHelper.getSubtitleForDataSource(_resourceSource),
            		_metadataItem.getDataSource().getProvider(),
            		_metadataItem.getDataSource().getProvider(),
            		fileType, fileType, _metadataItem, _resourceSource, _changeDataSourceClicked);
            		
        }
        return cell;
	}
	
	/**
	 * Reuses a dequeued header cell when one exists. The background is set on every call so a
	 * reused cell always shows the theme's main background color.
	 */
	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int sectionNumber)
	{
		final String cellIdentifier = "sectionHeader";
		CPGridViewCellBase cell = gridView.dequeueReusableCellWithIdentifier(cellIdentifier);
		if (cell == null)
		{
			cell = new CPGridViewCellBase(cellIdentifier);
		}
		cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

		return cell;
	}
}
