/*
 * Supplies the section headers and collapse state for a one-column notification grid. Section 0
 * never shows a header and is never collapsed. Every later section collapses or expands together,
 * following one in-memory flag. When the grid reports an expand or collapse, the inverted state is
 * stored under that section's key and the construction block is called with the new value.
 * isSectionCollapsed reads only the flag, so headers change only when setIsOlderSectionExpanded is
 * called.
 */
package com.lorvotor.controls;

public class EMNotificationDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper {
	public EMNotificationDSH(CPGridViewColumnDefinition column, ExecutionBoolBlock isOlderSectionExpandedBlock)
	{
		super(column);
		
		// Called from updateSectionExpandedState with the requested expanded value; may be null.
		_sectionExpandedStateChangedBlock = isOlderSectionExpandedBlock;
		
		this.numberOfColumns = 1;
		// Headers are requested for every section; displayHeaderForSection still hides the one for
		// section 0.
		this.setAlwaysDisplaySectionHeaders(true);
		this.sectionKey = EMNotificationsViewBase.sectionKeyPropertyName;
	}
	

	ExecutionBoolBlock _sectionExpandedStateChangedBlock;
	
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
	
	private boolean _isOlderSectionExpanded;
	
	public boolean getIsOlderSectionExpanded() {
		return _isOlderSectionExpanded;
	}
	
	/**
	 * Returns the value it was given.
	 */
	public boolean setIsOlderSectionExpanded(boolean value) {
		_isOlderSectionExpanded = value;
		return value;
	}
	
	@Override
	public boolean isSectionCollapsed(int section) {
		// The first section stays open whatever the flag says.
		if (section == 0)
		{
			return false;
		}
		return !getIsOlderSectionExpanded();
	}
	
	@Override
	public void updateSectionExpandedState(int section, boolean expanded)
	{
		// The stored value is the collapsed state, so expanding stores false. The flag read by
		// isSectionCollapsed is left as it is.
		CPMemoryStateManager.setValue(this.resolveSectionKey(section), !expanded);
		if (_sectionExpandedStateChangedBlock != null)
		{
			_sectionExpandedStateChangedBlock.invoke(expanded);
		}
	}
	
	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section) {
		// With no data there is no header to draw.
		if (this.getData() == null || this.getData().size() == 0)
		{
			return null;
		}
		
		
		CPTheme ct = ThemeManager.theme();
		// Cells queued under "section" are cast to the notification section cell, so no other cell
		// type may be queued under that identifier.
		EMNotificationDSHSectionCell _sectionCell = (EMNotificationDSHSectionCell)gridView.dequeueReusableCellWithIdentifier("section");
    	if (_sectionCell == null)
    	{
    		_sectionCell =  new EMNotificationDSHSectionCell();
    	}
    	
    	
    	
		_sectionCell.setIsExpanded(!this.isSectionCollapsed(section));
		
		
		
		String key = this.resolveSectionKey(section);
		String string = NativeEMLocalizeUtil.localize(key);
		
		
		_sectionCell.getTextLabel().setText(string);
		_sectionCell.getTextLabel().setFont(ct.getFontSizeSecondary(), ct.getBoldFont());
		_sectionCell.getTextLabel().setTextColor(ct.getForegroundColorWithAlpha(ct.getRestOpacity()).getNative());
		
		
		_sectionCell.setCornerRadius(0);

		
		// An expanded header blends into the main background; a collapsed one takes the item
		// background.
		if (_sectionCell.getIsExpanded())
		{
			_sectionCell.setBackgroundColor(ct.getMainBackgroundColor().getNative());
		}
		else
		{
			_sectionCell.setBackgroundColor(ct.getItemBackgroundColor().getNative());
		}
		
		
		_sectionCell.setData(null);
		
		return _sectionCell;	 
	}
	
	@Override
	public boolean displayHeaderForSection(CPGridView gridView, int section) {
		// Section 0 is shown without a header. Other sections follow the base class.
		if (section == 0)
		{
			return false;
		}
		return super.displayHeaderForSection(gridView, section);
	}
	
}
