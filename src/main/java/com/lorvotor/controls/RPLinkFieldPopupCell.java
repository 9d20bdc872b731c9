/*
 * A row in the field-completion popup that shows a data-type icon, the column caption, and a
 * right-aligned "[identifier]" label. processItem fills these from an RPLinkFieldPopupItem, and
 * the layout overrides place the icon on the left and the bracket label on the right of the center
 * area.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class RPLinkFieldPopupCell extends CPPopupListViewCellBase
{
	CPLabel _bracketLabel;
	
	public RPLinkFieldPopupCell(String identifier)
	{
		super(identifier);
		
		// Draws the type icon filled rather than as an outline.
		this.getIconView().outlineOnly = false;
		
		_bracketLabel = new CPLabel();
        _bracketLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_bracketLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		
		addView(_bracketLabel);
	}
	
	@Override
	protected void processItem(CPPopupListItemBase itemBase)
	{
		super.processItem(itemBase);
		
		RPLinkFieldPopupItem item = (RPLinkFieldPopupItem)itemBase;

        // Only STRING1 and NUMBER have their own icons and colors; every other display type gets
        // the date icon.
        if (item.spec.getDisplayType() == DashboardDataType.STRING1)
        {
            this.getIconView().setIcon(EMIcons.icons().getStringIcon());
            this.getIconView().setIconColor(ThemeManager.theme().getTextTypeColor().getNative());
        }
        else if (item.spec.getDisplayType() == DashboardDataType.NUMBER)
        {
            this.getIconView().setIcon(EMIcons.icons().getNumericIcon());
            this.getIconView().setIconColor(ThemeManager.theme().getNumericTypeColor().getNative());
        }
        else
        {
            this.getIconView().setIcon(EMIcons.icons().getDateIcon());
            this.getIconView().setIconColor(ThemeManager.theme().getDateTypeColor().getNative());
        }
		this.getIconView().render(true);
	
		getTextLabel().setText(item.spec.getDisplayCaption());

		_bracketLabel.setText("[" + item.spec.getIdentifier() + "]");
	}
	
	@Override
	protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide guide)
	{
		// Falls back to the base layout when layoutIcon returns false.
		if (!layoutIcon(getIconView(),  0, width, height, guide))
			super.layoutLeftContentArea(width, height, guide);
	}
	
	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
	{
		super.layoutCenterContentArea(x, width, height, guide);
		
		_bracketLabel.calculateSizeToFit();
		
		int bracketWidth = _bracketLabel.getCalculatedWidth();
		int bracketHeight = _bracketLabel.getCalculatedHeight();
		
		// Aligns the label's right edge one padding-10 in from the right of the center area and
		// centers it vertically in the row.
		int bracketX = x + (width - bracketWidth - ThemeManager.theme().getPadding10());
		int bracketY = (height - bracketHeight) / 2;
		
		measureView(_bracketLabel, bracketX, bracketY, bracketWidth, bracketHeight);
	}

    @Override
    public boolean getHasLeftContent()
    {
        return true;
    }
}
