/*
 * Section header cell that carries a list of icon buttons on its right side. Each added button
 * joins the content container and is laid out by its index after the parent's own right-area
 * layout. The cell always reports right content, even with no buttons.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPRestDataSourceSectionHeaderCell extends CPGridViewItemSectionHeaderCell
{

	private ArrayList _rightButtons = new ArrayList();
	
	public RPRestDataSourceSectionHeaderCell(String title)
	{
		super(CPTheme.itemGuideStyleLarge, title);
	}
	
	public void addButton(CPIconButton button)
	{
		getContentContainer().addView(button);
		_rightButtons.add(button);
	}
	
	@Override
	public int getNumberOfItemsInRightContentArea()
	{
		return _rightButtons.size();
	}
	
	@Override
	protected void layoutRightContentArea(int availWidth, int availHeight, CPItemLayoutGuide guide)
	{
		super.layoutRightContentArea(availWidth, availHeight, guide);	
		
		// The index x gives each button its slot, so the order of addButton calls sets the order
		// on screen.
		for(int x = 0; x < _rightButtons.size(); x++)
		{
			CPIconButton button = (CPIconButton)_rightButtons.get(x);
			layoutButton(button, x, false, false, availWidth, availHeight, guide);
		}
	}
	
	@Override
	public boolean getHasRightContent()
	{
		return true;
	}
	
}
