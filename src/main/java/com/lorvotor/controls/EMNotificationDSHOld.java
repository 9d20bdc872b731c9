/*
 * Like the notification data source helper, but each section keeps its own collapsed flag in the
 * memory state manager under its resolved key. A section header's title is the workspace name when
 * grouping by team, otherwise the localized section key, always uppercased. Its background is the
 * same whether the section is expanded or collapsed.
 */
package com.lorvotor.controls;

public class EMNotificationDSHOld extends CPGridViewSingleFieldMultiColumnDataSourceHelper {
	public EMNotificationDSHOld(CPGridViewColumnDefinition column)
	{
		super(column);
	}
	
	
	int _gridWidth;
	int _rowHeight;
	
	public void setCurrentSizes(int width, int height)
	{
		if (_gridWidth != width || _rowHeight != height)
		{
			_gridWidth = width;
			_rowHeight = height;			
		}	
	}
	
	@Override
	public boolean isSectionCollapsed(int section) {
		// A section with no key counts as expanded. Otherwise the stored flag is the collapsed
		// state written by updateSectionExpandedState.
		String key = this.resolveSectionKey(section);
		if (key == null) {
			return false;
		}
		else {
			return CPMemoryStateManager.getBoolValue(key);
		}
	}
	
	@Override
	public void updateSectionExpandedState(int section, boolean expanded)
	{
		// Stored inverted, so isSectionCollapsed reads back true after a collapse.
		CPMemoryStateManager.setValue(this.resolveSectionKey(section), !expanded);
	}
	
	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section) {
		if (this.getData() == null || this.getData().size() == 0)
		{
			return null;
		}
		
		
		CPGridViewItemExpandableCell _sectionCell = (CPGridViewItemExpandableCell)gridView.dequeueReusableCellWithIdentifier("section");
    	if (_sectionCell == null)
    	{
    		String sectionGuide = CPTheme.itemGuideStyleLarge;
    		// New header cells use the large item guide and collapse or expand their section on
    		// their own.
    		_sectionCell = new CPGridViewItemExpandableCell(sectionGuide, "section");
    		_sectionCell.autoExpandCollapseSection = true;
		}
		_sectionCell.setIsExpanded(!this.isSectionCollapsed(section));
		
		
		
		String key = this.resolveSectionKey(section);
		
		String string = "";
		CPTheme ct = ThemeManager.theme();
		// A workspace that cannot be found leaves the title as the empty string.
		if (this.sectionKey.equals(EMNotificationsViewBase.groupByTeam))
		{
			// when grouped by team the section key is the workspace id
			EMWorkspaceBase ws = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(key);
			if (ws != null) {
				string = ws.getName();
			}
		}
		else {
			string = NativeEMLocalizeUtil.localize(key);
		}
		
		
		// A null title from localization clears the label instead of failing on toUpperCase.
		if (string != null) {
			_sectionCell.getTextLabel().setText(string.toUpperCase());
			_sectionCell.getTextLabel().setTextColor(ct.getForegroundColor().getNative());
			_sectionCell.getTextLabel().setFont(ct.getFontSizeSecondary(), ct.getBoldFont());
		}
		else {
			_sectionCell.getTextLabel().setText("");
		}
		
		
		_sectionCell.setCornerRadius(0);

		
		_sectionCell.setBackgroundColor(ct.getMainBackgroundColor().getNative());
		
		_sectionCell.setData(null);
		
		return _sectionCell;	 
	}
	
}
