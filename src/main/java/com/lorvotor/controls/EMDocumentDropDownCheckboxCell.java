package com.lorvotor.controls;

/**
 * A checkbox cell used in the document drop-down picker, to allow users to select multiple
 * drop-down pill values that show in the grid - which is backed by a pill in the center of the cell.
 */
public class EMDocumentDropDownCheckboxCell extends CPGridViewItemCheckBoxCell
{
	public EMDocumentDropDownCheckboxCell(String contextId, String itemStyle, String identifier)
	{
		super(contextId, itemStyle, identifier);

		setCornerRadius(0);
		// Checking the box does not also select the cell; selection and checked state stay
		// separate.
		setCheckedStateSelectsCell(false);
		setCustomLeftEdgePadding(getCurrentTheme().getPadding15());
		setCustomRightEdgePadding(getCurrentTheme().getPadding10());
		
		_pill = new EMDropDownPillButton(contextId, ThemeManager.theme(contextId).getPopupListSizingGuide().getButtonStyleName());
		_pill.disable();//this view is only displaying, interaction with it is handled by cell interaction and not the view itself.
		// The pill is disabled but still drawn at full opacity, so it reads as normal content.
		_pill.setIgnoreDisabledOpacity(true);
		_pill.setCursor(CPCursors.CLICKABLE); 

		getContentContainer().addView(_pill);

		// The whole cell is the hit area, which is why the pill itself can stay disabled.
		setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		setIsRadioButton(false);
	}

	@Override
	protected void dataSet()
	{
		super.dataSet();

		// The cell's data must be an EMDocumentDropDownFieldItem; any other type fails this cast.
		EMDocumentDropDownFieldItem data = (EMDocumentDropDownFieldItem)getData();

		_pill.setItem(data);
	}

	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
	{
		super.layoutCenterContentArea(x, width, height, guide);

		_pill.calculateSizeToFit();
		int ideal_w = _pill.getCalculatedWidth();
		int ideal_h = _pill.getCalculatedHeight();

		measureView(_pill, x, (height - ideal_h)/2, ideal_w, ideal_h);
	}

	@Override 
	public boolean getHasCenterContentArea()
	{
		return true;
	}

	EMDropDownPillButton _pill;
}
