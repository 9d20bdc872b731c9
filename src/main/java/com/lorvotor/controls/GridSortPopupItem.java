/*
 * Holds one row of a sort popup list: title, font, the sort state to draw, whether it is the
 * clear-sort row and whether it is selected. The param and callback go to the base class. Each
 * item creates a GridSortPopupViewCell to draw it and measures its own size.
 */
package com.lorvotor.controls;

public class GridSortPopupItem extends CPPopupListItemBase 
{
	public String title;
	
	public String fontName;
	public int fontColor;	
	
	public GridColumnSortInfo sortingInfo;	
	public int numOfSorts;	
	public boolean isClearSort;
	
	public GridSortPopupItem(String title, String fontName, int fontColor, GridColumnSortInfo sortingInfo, int numOfSorts, boolean isClearSort, boolean isSelected, Object param, CancellableObjectBlock callback)
	{
		super(param, callback);
		
		this.title = title;
		this.isSelected = isSelected;
		
		this.fontName = fontName;
		this.fontColor = fontColor;
		
		this.sortingInfo = sortingInfo;
		this.numOfSorts = numOfSorts;
		
		this.isClearSort = isClearSort;
	}

	public CPPopupListViewCellBase createNewCell(String identifier)
	{	
		return new GridSortPopupViewCell(identifier);	
	}

	/**
	 * Measures with the theme's body size and regular font rather than fontName. Height is the
	 * medium hit size, and width adds two heights to the text width for the icons on each side.
	 * Example: text 100 and height 40 give 180.
	 */
	public void calculateSizeToFit(CPLabel viewToMeasure)
	{
		viewToMeasure.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		
		viewToMeasure.setText(title);	
		viewToMeasure.calculateSizeToFit();
		
		calculatedHeight = ThemeManager.theme().getMediumHitSize();		
		calculatedWidth = viewToMeasure.getCalculatedWidth() + calculatedHeight * 2;		
	}

	/**
	 * Every item returns the same identifier, so cells are reused across all sort rows.
	 */
	public String getCellIdentifier()
	{
		return "sort";
	}	
}
