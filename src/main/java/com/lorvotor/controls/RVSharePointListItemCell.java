/*
 * Shows a single numeric "items per page" editor row inside a catalog browser cell and records the
 * page size the user picks. The constructor fills the editor with the given page size, or with a
 * "no limit" hint when that value counts as a null double. The editor's click action copies the
 * edited number into _pageSize, which getPageSize returns to whoever reads the cell later.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVSharePointListItemCell extends RVCatalogDatasourceBrowserCell
{
	/**
	 * Written only by the editor's click action below, so it holds the last edited value rather
	 * than the constructor argument.
	 */
	Number _pageSize;

	public RVSharePointListItemCell(RVCatalogDatasourceCellData cellData,
			MetadataItem item, Number pageSize,
			ExecutionBlock refreshViewBlock, ObjectBlock overflowBlock)
	{
		super(cellData, item, null, refreshViewBlock, overflowBlock);

		_pageSizeCell = new RPEditorSettingsNumericCell("pageSizeCell");
		_pageSizeCell.setCornerRadius(0);
		RPEditorSettingsInfo pageSizeData = new RPEditorSettingsInfo();
		pageSizeData.displayNameLocalizationKey = EMLocalizationKeys.itemsPerPage;
		// A page size that counts as a null double leaves displayNumeric unset and shows the
		// localized "no limit" hint instead.
		if (!NativeNullableUtility.isNullDouble(pageSize))
			pageSizeData.displayNumeric = pageSize;
		else
			pageSizeData.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noLimit);

		pageSizeData.itemClickedAction = new ObjectBlock()
		{
			@Override
			public void invoke(Object obj)
			{
				RPEditorSettingsInfo pageSizeInfo = (RPEditorSettingsInfo)obj;
				// The edited settings object comes back as obj, and its displayNumeric becomes the
				// page size that getPageSize returns.
				RVSharePointListItemCell.this._pageSize = pageSizeInfo.displayNumeric;
			}
		};

		_pageSizeCell.setData(pageSizeData);
		addView(_pageSizeCell);
	}

	@Override
	protected void layoutItems(int x, int y, int width, int height)
	{
		int itemHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
		measureView(_pageSizeCell, x, y, width, itemHeight);
	}

	@Override
	protected int getItemsHeight()
	{
		// Reports one density-scaled unit more than the medium item height that layoutItems gives
		// the page size row.
		return ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight()
				+ NativeUIUtility.utility().densify(1);
	}
	
	public Number getPageSize() {
		return _pageSize;
	}

	RPEditorSettingsNumericCell _pageSizeCell;
}
