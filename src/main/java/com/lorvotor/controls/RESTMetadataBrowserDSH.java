/*
 * Extends the metadata browser grid source so that section 0 keeps the base behaviour, while every
 * other section shows editor settings rows. Each of those rows is an RPEditorSettingsInfo whose
 * displayType picks both the row height and the kind of cell. getCell and heightForRowInSection
 * both resolve the row object through resolveDataObjectForRow, so they must agree on what each
 * path holds. The section header is relabelled, the description cell is built from the metadata
 * item and data source, and filtering is switched off.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RESTMetadataBrowserDSH extends MetadataBrowserBaseDSH
{

	public RESTMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource, CPObjectDelegate delegate, ExecutionBlock changeDataSourceClicked, ObjectBlock searchChanged)
	{
		super(column, metadataItem, resourceSource, delegate, changeDataSourceClicked, searchChanged);
	}

	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
	{
		// The cast relies on the base class returning an RPMetadataViewSectionHeaderCell. Only its
		// text is replaced, and the same text is used for every section.
		RPMetadataViewSectionHeaderCell headerView = (RPMetadataViewSectionHeaderCell) super.getSectionHeaderCell(gridView, section);
		headerView.setSectionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.parametersAndData));
		return headerView;
	}

	@Override
	public int heightForRowInSection(int rowIndex, int sectionIndex)
	{
		// Every row outside section 0 must resolve to an RPEditorSettingsInfo, or the cast fails.
		if (sectionIndex == 0)
			return super.heightForRowInSection(rowIndex, sectionIndex);
		// The path is built here with a third argument of 0, while getCell receives its path from
		// the grid.
		CPCellPath path = new CPCellPath(rowIndex, sectionIndex, 0);
		RPEditorSettingsInfo setting = (RPEditorSettingsInfo) this.resolveDataObjectForRow(path);
		// Spacer rows are a fixed 15 units scaled by densify. All other display types use the
		// theme's large hit size.
		if (setting.displayType == RPEditorSettingsDisplayValueType.SPACER)
			return NativeUIUtility.utility().densify(15);
		return ThemeManager.theme().getLargeHitSize();
	}
	
	@Override
	public CPGridViewCellBase getCell(CPGridView grid, CPCellPath path)
	{
		if (path.sectionIndex == 0)
			return super.getCell(grid, path);
		
		CPGridViewCellBase cell;

		RPEditorSettingsInfo setting = (RPEditorSettingsInfo) this.resolveDataObjectForRow(path);
		String cellId;
		
		if (setting.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT)
		{
			cellId = "textInput";
		}
		else if (setting.displayType == RPEditorSettingsDisplayValueType.SPACER)
		{
			// Spacer cells share the "empty" identifier and carry no data, so they return before
			// setData. They are styled and marked non-focusable only when first created.
			cell = grid.dequeueReusableCellWithIdentifier("empty");
			if (cell == null)
			{
				cell = new CPGridViewCellBase("empty");
				cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
				cell.setIsFocusable(false);
			}
			return cell;
		}
		else
		{
			// Any display type other than TEXT_INPUT, SPACER or LABEL falls through to the "icon"
			// identifier and the icon cell.
			cellId = setting.displayType == RPEditorSettingsDisplayValueType.LABEL ? "label" : "icon";
		}
		
		// Label and icon settings use separate identifiers; the concrete cell class is picked
		// only when nothing is dequeued.
		cell = grid.dequeueReusableCellWithIdentifier(cellId);

		if (cell == null)
		{
			if (setting.displayType == RPEditorSettingsDisplayValueType.LABEL)
			{
				cell = new RPEditorSettingsLabelCell(cellId);

				((RPEditorSettingsLabelCell) cell).setValueLabelTextColor(ThemeManager.theme().getForegroundColorWithAlpha(ThemeManager.theme().getDisabledOpacity()).getNative());
			}
			else if (setting.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT)
			{
				cell = new RPEditorSettingsTextInputCell(cellId);
			}
			else
			{
				cell = new RPEditorSettingsIconCell(cellId);
			}
			
		}
		
		// This runs for both new and dequeued cells, so a reused cell is rebound to the current
		// setting.
		cell.setData(setting);
		
		return cell;
	}
	
	@Override
	public MetadataBrowserCellBase getMetadataBrowserCell()
	{
		// The data source's provider fills two consecutive arguments, and two slots stay null. The
		// refresh cell is hidden after construction.
		MetadataBrowserCellBase cell = new MetadataBrowserCellBase(
				"descriptionCell",
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis),
				_metadataItem.getDisplayName(),
				RPDatasourceHelper.getSubtitleForDataSource(_resourceSource),
				_resourceSource.getProvider(),
				_resourceSource.getProvider(),
				null, _metadataItem, _resourceSource, null);
		cell.hideRefreshCell();
		
		return cell;
	}

	@Override
	protected boolean canFilter()
	{
		return false;
	}
	
}
