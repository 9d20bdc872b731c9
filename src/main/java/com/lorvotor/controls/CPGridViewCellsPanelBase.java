/*
 * Tracks the grid's cells in a list kept beside its child views. setup must run first because it
 * creates the list and hides the panel. Adding a cell while the panel is hidden calls
 * ensureIsMeasured first and then shows it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPGridViewCellsPanelBase extends CPViewBase 
{
	public void setup()
	{
		super.setup();
		
		this.setShouldSteaFocusFromTextEditors(false);
		
		_cells = new ArrayList();
		
		this.setIsHidden(true);
	}
	
	public void addCell(CPGridViewCellBase cell)
	{
		if (this.getIsHidden())
		{
			this.ensureIsMeasured();
		}
		
		this.setIsHidden(false);
		
		_cells.add(cell);
		
		this.addView(cell);
		
		
	}
	
	ArrayList _cells;
	
	public void removeCell(CPGridViewCellBase cell)
	{
		this.removeView(cell);
		
		// A cell with a unique id is matched by id and only the first match is removed; otherwise
		// the list removes it by equals.
		if (cell.getUniqueId() != null)
		{
			for (int i = 0; i < _cells.size(); i++)
			{
				CPGridViewCellBase existingCell = (CPGridViewCellBase)_cells.get(i);
				
				if (CPStringUtility.areStringsEqual(cell.getUniqueId(), existingCell.getUniqueId()))
				{
					_cells.remove(i);
					
					return;
				}
			}
		}
		else
		{
			_cells.remove(cell);
		}
	}
	
	public ArrayList getCells()
	{
		return _cells;
	}
	
	protected void ensureIsMeasured()
	{
		
	}
	
	
}
