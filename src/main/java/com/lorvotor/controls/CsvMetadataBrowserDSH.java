/*
 * Drives the CSV metadata browser grid by adding one section after the base sections. Section
 * index 2 holds a single preview button whose icon shows whether the tabular data spec is
 * transposed and whose click calls the preview callback. Only section 2 shows a header. The code
 * treats index 2 as the added section, so it relies on the base supplying sections 0 and 1.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class CsvMetadataBrowserDSH extends MetadataBrowserBaseDSH {

	/**
	 * Replaced with a new cell each time getCell builds section 2, so it holds the most recently
	 * built button.
	 */
	private RPMetadataItemCell _previewDataButton;
	ExecutionBlock _previewDataClicked;

	public CsvMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource, ExecutionBlock changeDataSourceClicked, ExecutionBlock previewDataClicked, ObjectBlock searchChanged) {
		super(column, metadataItem, resourceSource, null, changeDataSourceClicked, searchChanged);
		_previewDataClicked = previewDataClicked;
	}

	/**
	 * Builds the description cell from the localized CSV setup title and selection prompt, the
	 * item's display name, a subtitle derived from the resource source, and the providers of both
	 * the item's data source and the resource source.
	 */
	public MetadataBrowserCellBase getMetadataBrowserCell() {
		return new MetadataBrowserCellBase("descriptionCell", 
    			NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupCSV), 
    			NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis),
    			_metadataItem.getDisplayName(),
    			RPDatasourceHelper.getSubtitleForDataSource(_resourceSource),
    			_metadataItem.getDataSource().getProvider(), 
    			_resourceSource.getProvider(),
    			null, _metadataItem, _resourceSource, null); 
	}

	@Override
	public int getNumberOfSectionsInGrid() {
		return super.getNumberOfSectionsInGrid() + 1;
	}
	
	@Override
	public int getNumberOfRowsInSection(int section) {
		// data preview section
        if (section == 2)
            return 1;
		return super.getNumberOfRowsInSection(section);
	}

	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int index) {
		// Assumes the base returns an RPMetadataViewSectionHeaderCell; every header gets the theme
		// background and is marked as not required.
		RPMetadataViewSectionHeaderCell sectionHeaderCell = (RPMetadataViewSectionHeaderCell)super.getSectionHeaderCell(gridView, index);
    	sectionHeaderCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
    	sectionHeaderCell.setIsRequired(false);
    	return sectionHeaderCell;
	}
	
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath path) {
		int index = path.sectionIndex;
		
		if (index == 2) {	
			_previewDataButton = new RPMetadataItemCell("previewData", null);
			// An icon is set only for DataSourceItemMetadata items; a transposed spec gets the
			// transposed icon, while a null or non-transposed spec gets the table icon.
			if (_metadataItem instanceof DataSourceItemMetadata) {
				TabularDataSpec dataSpec = (TabularDataSpec)((DataSourceItemMetadata)_metadataItem).getDataSpec();
				if (dataSpec != null && dataSpec.getIsTransposed()) {
					_previewDataButton.setIcon(EMIcons.icons().getDataTransposedIcon());
				} else {
					_previewDataButton.setIcon(EMContentIcons.icons().getDataTableIcon());
				}
			}
			
			_previewDataButton.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.csvPreview));
			_previewDataButton.addClickHandler(new PointExecutionBlock() {
	           	@Override
	           	public void invoke(int x, int y) {
	           		_previewDataClicked.invoke();
	           	}
	        });
			
			return _previewDataButton;
		}
		
		return super.getCell(gridView, path);
	}
	
	/**
	 * Base sections 0 and 1 get no header here; only the preview section does.
	 */
	@Override
	public boolean displayHeaderForSection(CPGridView gridView, int section) {
		if (section == 2)
			return true;
		return false;
	}

}
