/*
 * A popup list item that carries a column spec and makes RPLinkFieldPopupCell rows under the
 * identifier "field".
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;

public class RPLinkFieldPopupItem extends CPPopupListItemBase
{
	public BaseColumnSpec spec;
	
	public RPLinkFieldPopupItem(BaseColumnSpec baseSpec, Object d, CancellableObjectBlock act)
	{
		super(d, act);
		
		this.spec = baseSpec;
	}

	@Override
	public void calculateSizeToFit(CPLabel labelForSizing)
	{
        labelForSizing.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        labelForSizing.setText(this.spec.getDisplayCaption());
        labelForSizing.calculateSizeToFit();

		int labelWidth = labelForSizing.getCalculatedWidth();
		
		calculatedHeight = ThemeManager.theme().getLargeHitSize();
		
		// Example: a caption 80 wide with a hit size of 40 gives 80 × 2 + 40 × 2 = 240, which
		// leaves room for the icon and the bracket label.
		calculatedWidth = labelWidth * 2 + (calculatedHeight * 2);
	}

	@Override
	public CPPopupListViewCellBase createNewCell(String cellIdentifier)
	{
		return new RPLinkFieldPopupCell(cellIdentifier);
	}

	@Override
	public String getCellIdentifier()
	{
		return "field";
	}
}
