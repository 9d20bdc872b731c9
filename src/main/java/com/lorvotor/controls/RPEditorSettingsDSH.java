/*
 * Supplies a single-column settings grid whose rows are RPEditorSettingsInfo items. It groups the
 * items into sections, gives each row a height, and creates or reuses the cell class that matches
 * the item's displayType. processSections rebuilds sectionData and sectionKeys from getData().
 * heightForRow, installed as the row height listener, and getCell both look up their item through
 * resolveDataObjectForRow. Heights come from fixed density-scaled values, theme sizing guides or
 * an optional defaultCellHeightBlock; CONTENT rows are instead measured at the width last given to
 * setContainerWidth.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// a custom DataSource helper implementation that provides all the needed functionality to track and provide info on the data source
public class RPEditorSettingsDSH extends CPGridViewDatasourceHelper
{
	/** @hide */ 
	public SizeListenerBlock defaultCellHeightBlock;
	
	/**
	 * Section key given to items whose groupName is null or empty. When no header callback is set,
	 * displayHeaderForSection hides the header of the section with this key.
	 */
	public static String rPEditorSettingsDSH_EMPTY = "EMPTYSECTION";

	/**
	 * Installs heightForRow as the row height listener, so the per-type sizing below answers the
	 * grid's row height requests.
	 */
	public RPEditorSettingsDSH() {	
		rowHeightListener = new CPGridViewRowHeightBlock(){ public int invoke(int row, int section){
		
			return heightForRow(row, section);
		}};
	}

	public RPEditorSettingsDSH(String contextId) {
		this();
		_contextId = contextId;
	}
	
	/**
	 * Width last passed to setContainerWidth, and the width CONTENT rows are measured at. Until it
	 * is set it stays 0, so it should be set before row heights are requested.
	 */
	private int _prevW;
	/** @hide */ 
	public void setContainerWidth(int value)
	{
		_prevW = value;
	}
	
	/**
	 * A CONTENT item is measured by its own contentCellView at _prevW, and one without a view
	 * collapses to height 0. Every other type uses the fixed table in heightForType.
	 */
	private int heightForRow(int row, int section)
	{
		RPEditorSettingsInfo item = (RPEditorSettingsInfo)resolveDataObjectForRow(new CPCellPath(row, section, 0));
		if ((item.displayType == RPEditorSettingsDisplayValueType.CONTENT))
		{
			if (item.contentCellView != null)
			{
				item.contentCellView.calculateSizeToFit(_prevW);
				return item.contentCellView.getCalculatedHeight();
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return heightForType(item.displayType);
		}
	}

	/**
	 * Most types pass a fixed value through densify; for example MIN_MAX asks for 114 and SPACER
	 * for 15 before scaling. LINKING reads the linking cell's theme sizing guide. Types not
	 * listed, including CONTENT, use defaultCellHeightBlock when it is set and otherwise the base
	 * cell's default sizing guide height.
	 */
	private int heightForType(RPEditorSettingsDisplayValueType displayType)
	{

		if ((displayType == RPEditorSettingsDisplayValueType.SPACER))
		{
			return com.lorvotor.controls.NativeUIUtility.utility().densify(15);
		}
		else if ((displayType == RPEditorSettingsDisplayValueType.SMALL_COLOR))
		{
			return com.lorvotor.controls.NativeUIUtility.utility().densify(68);
		}
		else if ((displayType == RPEditorSettingsDisplayValueType.MIN_MAX))
		{
			return com.lorvotor.controls.NativeUIUtility.utility().densify(114);
		}
		else if ((displayType == RPEditorSettingsDisplayValueType.LINKING))
		{
			return com.lorvotor.controls.ThemeManager.theme().resolveItemGuide(com.lorvotor.controls.RPEditorSettingsLinkingCell.getSizingGuideName()).getHeight();
		}
		else if ((displayType == RPEditorSettingsDisplayValueType.DATA_SOURCE_META_DATA))
		{
			return com.lorvotor.controls.NativeUIUtility.utility().densify(80);
		}
		else if ((displayType == RPEditorSettingsDisplayValueType.TITLE_INPUT))
		{
			return com.lorvotor.controls.NativeUIUtility.utility().densify(80);
		}
		else if ((displayType == RPEditorSettingsDisplayValueType.MESSAGE))
		{
			return com.lorvotor.controls.NativeUIUtility.utility().densify(60);
		}
		else if ((displayType == RPEditorSettingsDisplayValueType.EMPTY_STATE))
		{
			return com.lorvotor.controls.NativeUIUtility.utility().densify(80);
		}
		else if (defaultCellHeightBlock != null)
		{
			return defaultCellHeightBlock.invoke();
		}
		else
		{
			return com.lorvotor.controls.ThemeManager.theme().resolveItemGuide(com.lorvotor.controls.RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getHeight();
		}
	}
	
	/** @hide */ 
	public int getContentHeight()
	{
		// Sums heightForType over the flat item list rather than going through heightForRow.
		// CONTENT rows therefore count at the default height, and no section header height is
		// added.
		int count = getData().size();
		int height = 0;
		for (int i = 0; i < count; i++)
		{
			RPEditorSettingsInfo item = (RPEditorSettingsInfo)getData().get(i);
			height += heightForType(item.displayType);
		}

		return height;
	}

	/** @hide */ 
	protected void processSections()
	{
		// Clear the hash table
		sectionData.clear();
		// Both collections are rebuilt together, so sectionKeys follows the order in which each
		// group first appears. For example, groupNames A, empty, A, null give the keys [A,
		// rPEditorSettingsDSH_EMPTY] with two items each.
		sectionKeys.clear();

		if (getData() != null)
		{
			// Get the count of items
			int count = getData().size();

			// Iterate through the items
			for (int i = 0; i < count; i++)
			{
				// Get the object
				RPEditorSettingsInfo obj = (RPEditorSettingsInfo)getData().get(i);
				String section = obj.groupName;
				if (section == null || section.length() == 0)
				{
					section = rPEditorSettingsDSH_EMPTY;
				}

				// A key is added to sectionKeys only the first time its group is seen. Later items
				// of the same group join the existing list without creating a new section.
				if (!NativeDictionaryUtility.containsKey(sectionData, section))
				{
					sectionData.put(section, new ArrayList<>());
					sectionKeys.add(section);
				}

				// Add the object
				((ArrayList)sectionData.get(section)).add(obj);
			}
		}
	}

	/** @hide */ 
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
	{
		// Headers are only shown when a header cell generator is set
		if (sectionHeaderCellGenerator != null)
		{
			return super.getSectionHeaderCell(gridView, section);
		}

		return null;
	}

	/**
	 * Header visibility is decided in priority order. The shouldDisplayHeaderForSectionName
	 * callback wins when set and receives the section key. Otherwise the section of ungrouped
	 * items gets no header, and any other section is left to the base helper.
	 */
	public boolean displayHeaderForSection(CPGridView gridView, int section)
	{
		if (getShouldDisplayHeaderForSectionName() != null)
		{
			Object sectionObject = resolveSectionKey(section);
			return getShouldDisplayHeaderForSectionName().invoke(sectionObject);
		}
		else if (sectionKeys.size() > 0 && ((String)sectionKeys.get(section)).equals(rPEditorSettingsDSH_EMPTY))
		{
			return false;
		}
		else
		{
			return super.displayHeaderForSection(gridView, section);
		}
	}

	/**
	 * Optional callback used by displayHeaderForSection. It receives the key object from
	 * resolveSectionKey, and its result is returned unchanged.
	 */
	private CancellableObjectBlock _shouldDisplayHeaderForSectionName;
	/** @hide */
	public CancellableObjectBlock setShouldDisplayHeaderForSectionName(CancellableObjectBlock value)
	{
		_shouldDisplayHeaderForSectionName = value;
		return value;
	}


	/** @hide */
	public CancellableObjectBlock getShouldDisplayHeaderForSectionName()
	{
		return _shouldDisplayHeaderForSectionName;
	}

	public CPColumnWidth getWidthForColumn(int column)
	{
		// return the column width
		return CPColumnWidth.createWithPercentWidth(1);
	}

	public int getNumberOfColumnsInGrid()
	{
		// Return how many columns we have
		return 1;
	}

	// return the cell for row
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
	{
		// Get the current object
		String id;
		// holder.cell is assigned on more than one path. As a plain local it would not be
		// effectively final, so the anonymous overflow block below could not capture it.
		CellHolder holder = new CellHolder();
		RPEditorSettingsInfo item = (RPEditorSettingsInfo)resolveDataObjectForRow(cellPath);

		// This first chain picks the reuse identifier; the second chain builds the matching cell
		// class only when nothing can be dequeued, so the two must stay paired. For example, BOOL
		// and RADIAL both build RPEditorSettingsBoolCell with different flags, and their distinct
		// ids keep a reused BOOL cell from serving a RADIAL row.
		if ((item.displayType == RPEditorSettingsDisplayValueType.STRING1))
		{
			id = "string";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.BOOL))
		{
			id = "bool";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.RADIAL))
		{
			id = "radial";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.COLOR))
		{
			id = "color";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.SMALL_COLOR))
		{
			id = "smallColor";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.NATIVE_COLOR))
		{
			id = "nativeColor";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.MIN_MAX))
		{
			id = "minmax";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.NUMERIC))
		{
			id = "numeric";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.BAND))
		{
			id = "band";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.SHAPE))
		{
			id = "shape";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.SWITCH))
		{
			id = "switch";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.LINKING))
		{
			id = "linking";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.DATA_SOURCE_META_DATA))
		{
			id = "dsMetaData";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.CREDENTIAL))
		{
			id = "credential";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.CONTENT))
		{
			id = "content";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT))
		{
			id = "textInput";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.RICH_TEXT_INPUT))
		{
			id = "richTextInput";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.TITLE_INPUT))
		{
			id = "titleInput";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.LABEL))
		{
			id = "label";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.SELECT))
		{
			id = "select";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.KEY_VALUE))
		{
			id = "keyValue";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.SELECT_KEY_VALUE))
		{
			id = "selectKeyValue";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.INT_SLIDER))
		{
			id = "intSlider";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.MESSAGE))
		{
			id = "message";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.EMPTY_STATE))
		{
			id = "emptyState";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.EXTENDED_SWITCH))
		{
			id = "extendedSwitch";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT_PASSWORD))
		{
			id = "textInputPassword";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.ACTION))
		{
			id = "action";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.BUTTON))
		{
			id = "button";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.NUMERIC_WITH_SELECTION))
		{
			id = "numericWithSelection";
		}
		else if ((item.displayType == RPEditorSettingsDisplayValueType.SPACER))
		{
			// Spacer rows return early with a plain, non-focusable cell painted in the theme
			// background. setData is never called for them.
			id = "empty";

			CPGridViewCellBase cell = gridView.dequeueReusableCellWithIdentifier(id);
			if (cell == null)
			{
				cell = new CPGridViewCellBase(id);
				cell.setBackgroundColor(com.lorvotor.controls.ThemeManager.theme().getMainBackgroundColor().getNative());
				cell.setIsFocusable(false);
			}

			return cell;
		}
		else
		{
			// ICON and any type not listed above share this id and are built as
			// RPEditorSettingsIconCell below.
			id = "icon";
		}

		// Get the data cell
		holder.cell = gridView.dequeueReusableCellWithIdentifier(id);

		if (holder.cell == null)
		{
			if ((item.displayType == RPEditorSettingsDisplayValueType.STRING1))
			{
				holder.cell = new RPEditorSettingsStringCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.BOOL))
			{
				holder.cell = new RPEditorSettingsBoolCell(id, true);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.RADIAL))
			{
				holder.cell = new RPEditorSettingsBoolCell(id, false);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.COLOR))
			{
				holder.cell = new RPEditorSettingsColorCell(id, true);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.SMALL_COLOR))
			{
				holder.cell = new RPEditorSettingsColorCell(id, false);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.NATIVE_COLOR))
			{
				holder.cell = new RPEditorSettingsNativeColorCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.MIN_MAX))
			{
				holder.cell = new RPEditorSettingsMinMaxCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.NUMERIC))
			{
				holder.cell = new RPEditorSettingsNumericCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.BAND))
			{
				holder.cell = new RPEditorSettingsBandCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.SHAPE))
			{
				holder.cell = new RPEditorSettingsShapeCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.SWITCH))
			{
				holder.cell = new RPEditorSettingsSwitchCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.LINKING))
			{
				holder.cell = new RPEditorSettingsLinkingCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.DATA_SOURCE_META_DATA))
			{
				holder.cell = new RPEditorSettingsDataSourceMetadataCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.CREDENTIAL))
			{
				holder.cell = new RPEditorSettingsCredentialCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.CONTENT))
			{
				holder.cell = new RPEditorSettingsContentCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT))
			{
				holder.cell = new RPEditorSettingsTextInputCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT_PASSWORD))
			{
				holder.cell = new RPEditorSettingsTextInputPasswordCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.TITLE_INPUT))
			{
				holder.cell = new RPEditorSettingsTitleInputCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.RICH_TEXT_INPUT))
			{
				holder.cell = new RPEditorSettingsRichTextInputCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.LABEL))
			{
				holder.cell = new RPEditorSettingsLabelCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.ACTION))
			{
				holder.cell = new RPEditorSettingsActionCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.BUTTON))
			{
				holder.cell = new RPEditorSettingsButtonCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.SELECT))
			{
				holder.cell = new RPEditorSettingsSelectCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.NUMERIC_WITH_SELECTION))
			{
				holder.cell = new RPEditorSettingsNumericWithSelectionCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.KEY_VALUE))
			{
				holder.cell = new RPEditorSettingsKeyValueCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.SELECT_KEY_VALUE))
			{
				holder.cell = new RPEditorSettingsSelectKeyValueCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.INT_SLIDER))
			{
				holder.cell = new RPEditorSettingsSliderCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.MESSAGE))
			{
				holder.cell = new RPEditorSettingsMessageCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.EMPTY_STATE))
			{
				holder.cell = new RPEditorSettingsEmptyStateCell(id);
			}
			else if ((item.displayType == RPEditorSettingsDisplayValueType.EXTENDED_SWITCH))
			{
				holder.cell = new RPEditorSettingsExtendedSwitchCell(id);
			}
			else
			{
				holder.cell = new RPEditorSettingsIconCell(id);
			}
		}

		// Both conditions are needed. A DATA_SOURCE_META_DATA item of any other class skips the
		// wrapping and is passed to setData as itself.
		if ((item.displayType) == RPEditorSettingsDisplayValueType.DATA_SOURCE_META_DATA && item instanceof RPEditorSettingsDataSourceInfo)
		{
			holder.dsInfo = (RPEditorSettingsDataSourceInfo)item;
			
			// create the cell data and set to the cell
			com.lorvotor.controls.RPEditorDatasourceCellData cellData = new com.lorvotor.controls.RPEditorDatasourceCellData(holder.dsInfo.dataSourceItem, holder.dsInfo.dashboard, null, null);
			cellData.setOverflowIcon(EMIcons.icons().getOverflowIcon());

			// The overflow click hands the cell, not the item, to the item's itemClickedAction,
			// and does nothing when that action is null.
			cellData.setOverflowClickedBlock(new ExecutionBlock() {
			public void invoke() { 
				if ((holder.dsInfo.itemClickedAction)!= null)
				{
					holder.dsInfo.itemClickedAction.invoke(holder.cell);
				}
			}});
				
			// displayObject is assigned before setupCellAction runs and before setData, so the
			// action can reach the new cell data through the item. setupCellAction is only invoked
			// on this data-source path.
			holder.dsInfo.displayObject = cellData;
			if ((item.setupCellAction != null))
			{
				item.setupCellAction.invoke(item);
			}

			holder.cell.setData(cellData);
		}
		else
		{
			holder.cell.setData(item);
		}

		return holder.cell;
		
	}
	
	/**
	 * Mutable box shared with the anonymous overflow block in getCell. Each getCell call makes its
	 * own holder, so blocks from different rows never share one.
	 */
	class CellHolder
	{
		public CPGridViewCellBase cell;
		public RPEditorSettingsDataSourceInfo dsInfo;
	}
	
	
}
