/*
 * Shows a section cell with an optional title row and an optional search box. The title exists
 * only when a non-empty title is given. The search cell is created the first time search is
 * enabled and is afterwards hidden or shown rather than removed. sizeChanged splits the height in
 * half when both are present and gives the full height to whichever one is alone.
 */
package com.lorvotor.controls;

public class RVSectionSearchCell extends CPGridViewCellBase
{
	public RVSectionSearchCell(String title, StringBlock onSearchChanged, String sizingGuide, String elementId)
	{
		super(elementId);
		_searchChangedBlock = onSearchChanged;
		
		if(!CPStringUtility.isNullOrEmpty(title) )
		{
			_titleCell = new CPGridViewItemSectionHeaderCell(sizingGuide, elementId + "_titleCell");
			_titleCell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
			_titleCell.setFont(ThemeManager.theme().getBoldFont());				
			_titleCell.disable();
			_titleCell.setIgnoreDisabledOpacity(true);
			_titleCell.setCornerRadius(0.0);
			_titleCell.setCustomLeftEdgePadding(ThemeManager.theme().getPadding15());
			_titleCell.getTextLabel().setText(title);
	
			setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
			addView(_titleCell);
		}
		_backgroundView = new CPViewBase();
		_backgroundView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_backgroundView);
		_sizingGuide = sizingGuide;
	}
	CPViewBase _backgroundView;
	String _sizingGuide;
	
	/**
	 * Returns the value it was given. Turning search off before it was ever on creates nothing.
	 */
	public boolean setEnableSearch(boolean value)
	{
		_enableSearch = value;
		if (_enableSearch && _searchCell != null)
		{
			_searchCell.setIsHidden(false);
		}
		
		else if (_enableSearch && _searchCell == null) {
	
			
			// Uses a fixed element id, independent of the elementId passed to the constructor.
			_searchCell = new CPSearchCell("DatabaseServerNavigator_SearchCell", _searchChangedBlock, _sizingGuide);
			_searchCell.enableSearch();
			addView(_searchCell);

		} else if (!_enableSearch && _searchCell != null) {

			_searchCell.setIsHidden(true);

		}
		return value;
	}
	
	public boolean getEnableSearch()
	{
		return _enableSearch;
	}
	
	
	private boolean _enableSearch;
	CPGridViewItemSectionHeaderCell _titleCell;
	private StringBlock _searchChangedBlock;
	CPSearchCell _searchCell;

	
	public void unload()
	{
		super.unload();
		// The search cell exists only if search was enabled at some point.
		if(_searchCell!=null)
		{
			_searchCell.unload();
		}
		
	}
	
	public void sizeChanged(int width, int height)
	{
		if(getEnableSearch() && _titleCell!=null){
			measureView(_titleCell, 0, 0, width, height/2, 1.0);
			
			int pad = ThemeManager.theme().getPadding5();
			int indentPadding = ThemeManager.theme().getPadding10();
			
			measureView(_backgroundView, 0, height/2, width, height/2);
			
			// For a 300 by 80 cell with padding5 = 5 and padding10 = 10: the title gets 0..40, the
			// background gets 40..80, and the search box sits at x 10, y 40, 280 wide and 35 high.
			measureView(_searchCell, indentPadding, height/2, width-2*indentPadding,height/2-pad);
		} else if(getEnableSearch()){
			int pad = ThemeManager.theme().getPadding5();
			int indentPadding = ThemeManager.theme().getPadding10();
	
			measureView(_backgroundView, 0, 0, width, height);
			measureView(_searchCell, indentPadding, 0, width-2*indentPadding, height-pad);
		}
		else if (_titleCell!=null){
			measureView(_titleCell, 0, 0, width, height, 1.0);
		}
	}
}
