/*
 * Grid data source helper for the Marketo parameter screen. It lists editor settings in a single
 * section, with every row at the theme's large hit size. The cell type for each row comes from the
 * setting's display type, and cells are reused through the grid's identifier pool.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

public class RPMarketoParameterDSH extends MetadataBrowserBaseDSH{

	public RPMarketoParameterDSH(MetadataItem item,CPGridViewColumnDefinition columnDefinition) {
		// Only the column definition and item reach the base class; its other inputs are null.
		super(columnDefinition, item, null, null,null, null);
	}
	
	
	@Override
	public int heightForRowInSection(int row, int section)
	{
		return ThemeManager.theme().getLargeHitSize();
	}
	
	@Override
	public int getNumberOfRowsInSection(int section) {
		// The row count is the size of the whole data list for any section, and getData must not
		// return null.
		ArrayList data =  getData();
		return data.size();
	}
	
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView,CPCellPath cellPath) {
		return getParameterCell(gridView, cellPath);
	}

	protected CPGridViewCellBase getParameterCell(CPGridView gridView, CPCellPath cellPath)
	{

		// Each row object must be an RPEditorSettingsInfo.
		RPEditorSettingsInfo setting = (RPEditorSettingsInfo) resolveDataObjectForRow(cellPath);

		String cellIdentifier;
		// STRING1 maps to "string" and NUMERIC to "number"; every other display type maps to
		// "textInput". The identifier picks both the reuse pool and the cell class.
		if (setting.displayType == RPEditorSettingsDisplayValueType.STRING1)
		{
			cellIdentifier = "string";
		}
		else if (setting.displayType == RPEditorSettingsDisplayValueType.NUMERIC)
		{
			cellIdentifier = "number";
		}
		else
		{
			cellIdentifier = "textInput";
		}

		CPGridViewCellBase cell;
		// A pooled cell with the same identifier is reused, and a new cell is built only when none
		// is available.
		cell = gridView.dequeueReusableCellWithIdentifier(cellIdentifier);

		if (cell == null)
		{
			if (cellIdentifier.equals("textInput"))
			{
				cell = new RPEditorSettingsTextInputCell(cellIdentifier);
			}
			else if (cellIdentifier.equals("string"))
			{
				cell = new RPEditorSettingsStringCell(cellIdentifier);
			}
			else if (cellIdentifier.equals("number"))
			{
				cell = new RPEditorSettingsNumericCell(cellIdentifier);
			}
		}
		cell.setData(setting);
		return cell;
	}
	
	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView,int section)
	{
		CPGridViewCellBase cell = super.getSectionHeaderCell(gridView, section);
		// Paints the base header cell with the theme's main background colour.
		cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		return cell;
	}
	
	@Override
	public MetadataBrowserCellBase getMetadataBrowserCell()
	{
		// No metadata browser cell is used, because rows are built by getParameterCell.
		return null;
	}

	@Override
	public int getNumberOfSectionsInGrid() {
		return 1;
	}

	
	public String getDescriptionText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.marketoParametersMessage);
	}

}
