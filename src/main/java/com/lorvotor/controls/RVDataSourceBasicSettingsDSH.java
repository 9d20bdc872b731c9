/*
 * Groups settings items into grid sections by their group name and adds one final section with a
 * metadata summary, a spacer row and, when advanced metadata is supported, a button that runs the
 * switch-to-advanced block. The grid asks for row and header heights through listener blocks that
 * call back into this helper. processSections rebuilds sectionData and sectionKeys from the data.
 * The section count, and with it the index of the summary section, is derived from sectionKeys, so
 * both follow whatever processSections last built.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
* A data source helper to be used to display data source settings when in basic mode.  This data source builds on the settings grid data source
* so that the same formatting is used.
*/
public class RVDataSourceBasicSettingsDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper 
{
	/**
	* Creates an instance of the helper class assigning the required data members.
	*/
	public RVDataSourceBasicSettingsDSH(RVCatalogDatasourceCellData data, CPGridViewColumnDefinition columnTemplate, String sizingGuide, final ObjectBlock summaryBlock, final ExecutionBlock switchToAdvancedBlock)
	{
		super(columnTemplate, 1, 1.0, 1);
		
		_catalogDsData = data;
		_sizingGuide = sizingGuide;
		_switchToAdvancedBlock = switchToAdvancedBlock;
		
		// Row heights reach the grid only through this listener, which forwards to
		// heightForRowInSection so the summary rows can be sized differently.
		rowHeightListener = new CPGridViewRowHeightBlock()
		{
			@Override
			public int invoke(int row, int section) {
					return heightForRowInSection(row, section);
			}
		};
		
		sectionHeaderHeightListener = new CPGridViewRowHeightBlock()
		{
			@Override
			public int invoke(int row, int section) {
				return heightForSectionHeader(row, section);
			}
		};
		
		sectionKey = "Group";
		this.setAlwaysDisplaySectionHeaders(true);
		
		// The summary cell is built and loaded once here. getCell hands out this same instance
		// when no reusable summary cell can be dequeued, and heightForRowInSection reads its
		// calculated minimum height.
		_summaryCell = new RVMetadataItemSummaryCell(false, summaryBlock);
		_summaryCell.loadDataSource(data);
	}
	
	// Overridden Methods / Properties
	/**
	* Overrides: {@link com.lorvotor.controls.CPGridViewSingleFieldDynamicColumnDataSourceHelper#getSectionHeaderCell(com.lorvotor.controls.CPGridView, int)}.
	*/
	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView grid, int section)
	{
		// The summary section never gets a header, and other sections get one only when their key
		// is the document settings key.
		if(this.isSummarySection(section))
		{
			return null;
		}
		CPGridViewCellBase cell;

		String key = grid.getDataSource().resolveSectionKey(section);
		if (key != null && key.equals(EMLocalizationKeys.documentSettings))
		{
			// The identifier passed to the new cell's constructor matches the one dequeued here,
			// so later calls can reuse the cell.
			CPGridViewItemExpandableCell expandableCell = (CPGridViewItemExpandableCell) grid.dequeueReusableCellWithIdentifier("documentSettingsHeader");
			if (expandableCell == null)
			{
				expandableCell = new RVExpandableSectionHeaderCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentSettings).toLowerCase(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentSettings).toLowerCase(), new ObjectBoolBlock()
				{
					public void invoke(Object obj, boolean isExpanded) {
						
					}
				}, "documentSettingsHeader" );
				expandableCell.autoExpandCollapseSection = true;
			}
			// The expanded state is set on every call, because a dequeued cell may still carry the
			// state of the section it last showed.
			expandableCell.setIsExpanded(!this.isSectionCollapsed(section));
			cell = expandableCell;
		}
		else
		{
			return null;
		}
		return cell;
	}
	
	/**
	 * Overrides: {@link com.lorvotor.controls.CPGridViewSingleFieldDynamicColumnDataSourceHelper#getNumberOfSectionsInGrid()}.
	 */
	@Override
	public int getNumberOfSectionsInGrid()
	{
		// One extra section at the end holds the summary
		return sectionKeys.size() + 1;
	}
	
	/**
	 * Returns the height of the provided row.
	 */
	public int heightForRowInSection(int row, int section)
	{
        // The item guide's height is used for every non-summary row and, with padding added, for
        // the summary button row.
        CPItemLayoutGuide sizing =  ThemeManager.theme().resolveItemGuide(_sizingGuide);
        
        int height = sizing.getHeight();

        // For example, with a guide height of 40 and a padding10 of 10, row 2 of the summary
        // section is 40 + 10 * 2 = 60.
        if (this.isSummarySection(section))
        {
        	if(row == 0)
        	{
        		return _summaryCell.getCalculatedMinHeight();
        	}
        	if(row == 1)
        	{
        		return ThemeManager.theme().getPadding15();
        	}
        	else if(row == 2)
        	{
        		height += ThemeManager.theme().getPadding10() * 2;
        	}
        }
        
        return height;
	}
	
	/**
	 * Returns the height of a section header.
	 */
	public int heightForSectionHeader(int row, int section)
	{
		return ThemeManager.theme().getPadding3();
	}
	
	private boolean isSummarySection(int section)
	{
		// With two groups there are three sections, so section index 2 is the summary.
		return section == this.getNumberOfSectionsInGrid() - 1;
	}
	
	/**
	 * Overrides: {@link com.lorvotor.controls.CPGridViewSingleFieldDynamicColumnDataSourceHelper#getCell(com.lorvotor.controls.CPGridView, com.lorvotor.controls.CPCellPath)}.
	 */
	@Override
	public CPGridViewCellBase getCell(CPGridView grid, CPCellPath cellPath)
	{
		if(isSummarySection(cellPath.sectionIndex))
		{
			if (cellPath.rowIndex == 0)
			{
				// If no reusable summary cell is available, the cell built in the constructor is
				// returned rather than a new one.
				CPGridViewCellBase d = grid.dequeueReusableCellWithIdentifier(RVMetadataItemSummaryCell.cellIdenifier);
				if (d == null)
				{
					d = _summaryCell;
				}
				return d;
			}
			else if (cellPath.rowIndex == 1)
			{
				// Row 1 is a spacer: it uses the main background color and cannot take focus.
				CPGridViewCellBase d = grid.dequeueReusableCellWithIdentifier("empty");
				if (d == null)
				{
					d = new CPGridViewCellBase("empty");
					d.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
					d.setIsFocusable(false);
					
				}
				return d;
			}
			else if(cellPath.rowIndex ==2)
			{
				CPGridViewCellBase buttonCell = grid.dequeueReusableCellWithIdentifier("switchAdvanced");
				if(buttonCell == null)
				{
					// The button's click action runs _switchToAdvancedBlock, and it is set only
					// when the cell is first created.
					buttonCell = new RPEditorSettingsButtonCell("switchAdvanced");
					RPEditorSettingsInfo info = new RPEditorSettingsInfo();
					info.buttonStyle = CPIconButtonStyle.BORDERED;
					info.displayNameLocalizationKey = EMLocalizationKeys.revealMetadataSwitchAdvanced;
					info.itemClickedAction = new ObjectBlock()
					{
						
						@Override
						public void invoke(Object obj) {
							_switchToAdvancedBlock.invoke();
						}
					};
					buttonCell.setData(info);
				}
				return buttonCell;
			}
		}
		// Non-summary sections, and any summary row index other than 0 to 2, fall through to the
		// base helper.
		return super.getCell(grid, cellPath);		
	}
	
	/**
	 * Overrides: {@link com.lorvotor.controls.CPGridViewSingleFieldDynamicColumnDataSourceHelper#resolveDataObjectForRow(com.lorvotor.controls.CPCellPath)}.
	 */
	@Override
	public Object resolveDataObjectForRow(CPCellPath path)
	{
		// Summary rows have no backing data object. This check is the same test that
		// isSummarySection makes.
		if (path.sectionIndex == this.getNumberOfSectionsInGrid() - 1)
		{
			return null;
		}
		return super.resolveDataObjectForRow(path);
	}

	@Override
	protected int resolveRowCount(int section) {
		if (this.isSummarySection(section))
        {
			// The spacer and button rows exist only when advanced metadata is supported; otherwise
			// the section holds just the summary row.
			return RVCatalogMetadataHelper.isAdvancedMetadataSupported(_catalogDsData)?3:1;
        }
		return super.resolveRowCount(section);
	}

	@Override
	protected void processSections()
	{
		// Both collections are cleared first so that processing again does not duplicate groups or
		// items.
		sectionData.clear();
		sectionKeys.clear();
		
		if (this.getData() != null)
		{
			int count = this.getData().size();
			
			for (int i = 0; i < count; i++)
			{
				RPEditorSettingsInfo obj = (RPEditorSettingsInfo) this.getData().get(i);
				String key = obj.groupName;
				
				// Items with a null or empty group name are skipped, so they appear in no section.
				if (key == null || key.length() == 0)
				{
					continue;
				}
				
				// Sections keep the order in which each group first appears. For example, items in
				// groups A, B, A give sections A and B, with A holding two items.
				if (!NativeDictionaryUtility.containsKey(sectionData, key))
				{
					sectionData.put(key, new ArrayList<Object>());
					sectionKeys.add(key);
				}
				
				ArrayList<Object> array = (ArrayList<Object>) sectionData.get(key);
				array.add(obj);
			}
		}
	}
	
	@Override
	public boolean displayHeaderForSection(CPGridView gridView, int nsectionIndex) {
		// This is always true, but getSectionHeaderCell still returns null for every section
		// except document settings.
		return true;
	}
	
	RVCatalogDatasourceCellData _catalogDsData;
	String _sizingGuide;
	ExecutionBlock _switchToAdvancedBlock;
	RVMetadataItemSummaryCell _summaryCell;
}
