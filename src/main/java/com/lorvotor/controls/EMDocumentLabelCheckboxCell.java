/*
 * Checkbox grid cell that shows a labels field item through a label view in its centre area.
 * Clicking the label triggers the cell's own click, and each newly set data item is pushed into
 * the view by dataSet.
 */
package com.lorvotor.controls;

public class EMDocumentLabelCheckboxCell extends CPGridViewItemCheckBoxCell
{
	public EMDocumentLabelCheckboxCell(String contextId, String sizingGuide, String reuseIdentifier)
	{
		super(contextId, sizingGuide, reuseIdentifier);
		
		this.setCornerRadius(0d);
		
		// Checking the box does not mark the cell as selected.
		this.setCheckedStateSelectsCell(false);
		
		this.setCustomLeftEdgePadding(this.getCurrentTheme().getPadding15());
		this.setCustomRightEdgePadding(this.getCurrentTheme().getPadding10());
		
		_labelView = new EMDocumentLabelView(contextId, this.getSizingGuide().getButtonStyleName());
		_labelView.addClickHandler(new PointExecutionBlock(){
			public void invoke(int x, int y)
			{
				triggerClick();
			}
		});
		
		this.addView(_labelView);
		this.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		this.setIsRadioButton(false);
	}

	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		EMDocumentLabelsFieldItem item = (EMDocumentLabelsFieldItem)this.getData();
		
		_labelView.updateDocumentItem(item);
	}
	
	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layout)
	{
		super.layoutCenterContentArea(x, width, height, layout);
		
		// The label is only as wide as its content needs, up to the available width.
		int w = _labelView.calculateActualWidth(width);
		int h = _labelView.getCalculatedHeight();
		// Centres the label vertically; for example, a cell height of 40 and a label height of 24
		// give y 8.
		int yl = (height - h) / 2;
		
		this.measureView(_labelView, x, yl, w, h);
	}
	
	@Override
	public boolean getHasCenterContentArea()
	{
		return true;
	}

	EMDocumentLabelView _labelView;
}
