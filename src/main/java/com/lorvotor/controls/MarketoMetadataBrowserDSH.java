/*
 * Adapts the base metadata browser for this data source. The section header shows the localized
 * objects label and is not marked required. The browser cell shows the selected item's display
 * name, the resource source's subtitle and its provider.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class MarketoMetadataBrowserDSH extends MetadataBrowserBaseDSH {

	public MarketoMetadataBrowserDSH(CPGridViewColumnDefinition columnDefinition, MetadataItem metadataItem, BaseDataSource derivedSource, ObjectBlock searchChanged, ExecutionBlock changeDataSourceClicked) {
		// The base constructor takes the change-data-source callback before the search callback
		// and receives null in the slot ahead of them.
		super(columnDefinition, metadataItem, derivedSource, null, changeDataSourceClicked, searchChanged);
	}

	// CELL template
	public CPGridViewCellBase getSectionHeaderCell(CPGridView arg_tableView, int arg_section) {

		// The cast relies on the base class building an RPMetadataViewSectionHeaderCell.
		RPMetadataViewSectionHeaderCell headerCell = (RPMetadataViewSectionHeaderCell)super.getSectionHeaderCell(arg_tableView, arg_section);

		headerCell.setSectionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.objects));
		headerCell.setIsRequired(false);

		return headerCell;
	}

	// CELL template
	public MetadataBrowserCellBase getMetadataBrowserCell() {

        MetadataBrowserCellBase metadataCell = new MetadataBrowserCellBase("descriptionCell", null,NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis),
				_metadataItem.getDisplayName(), RPDatasourceHelper.getSubtitleForDataSource(_resourceSource),_resourceSource.getProvider(), _resourceSource.getProvider(), null, _metadataItem, _resourceSource,null);

		return metadataCell;
	}




}
