/*
 * A picker cell that draws one schema icon, filled rather than outlined, over its whole container.
 */
package com.lorvotor.controls;

//--------------------------------------------------------------------------------------------------------------------
//	EMDocumentSchemaIconPickerCell
//--------------------------------------------------------------------------------------------------------------------

public class EMDocumentSchemaIconPickerCell extends CPPickerCellBase
{
public EMDocumentSchemaIconPickerCell(String contextId, String cellTypeIdentifier)
{
	super(contextId, cellTypeIdentifier);
	
	_iconView = new PathIconView(this.getContextId());
	_iconView.outlineOnly = false;
	
	this.getContainer().addView(_iconView);
}

@Override
protected void dataSet()
{
	super.dataSet();
	
	// The data must be a PathIcon, or the cast throws. The icon is set and rendered again each
	// time data is set.
	PathIcon icon = (PathIcon)this.getData();
	_iconView.setIcon(icon);
	_iconView.render(false);
}

//--------------------------------------------------------------------------------------------------------------------
//	layoutContentInContainer
//--------------------------------------------------------------------------------------------------------------------

@Override
protected void layoutContentInContainer(int w, int h)
{
	// The icon view fills the container, so its size follows the cell's size.
	this.getContainer().measureView(_iconView, 0, 0, w, h, 1.0d);
}

PathIconView _iconView;
}
