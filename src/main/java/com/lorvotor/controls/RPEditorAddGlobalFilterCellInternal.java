/*
 * Draws the themed add-filter button used inside the dashboard filter cell: an
 * RPEditorPivotAddCell colored from a DashboardTheme, labelled with localized add-filter text and
 * refusing every drop.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;

public class RPEditorAddGlobalFilterCellInternal extends RPEditorPivotAddCell {
	
	/**
	 * Assigned in the constructor only after super returns, and replaced by updateTheme.
	 */
	DashboardTheme theme;

	public RPEditorAddGlobalFilterCellInternal(String identifier, ObjectBlock canDrop, ObjectBlock clickAction, String themeColor, WidgetViewDelegate dashboardDelegate) {
		super(identifier, false, false, canDrop, clickAction);

		theme = DashboardThemeManager.getTheme(themeColor);
		setBackgroundColor(theme.resolveNativeColor(theme.getDashboardBackgroundColor()));
		
		setNormalState();
	}
	
	@Override
	protected void setNormalState() {
		
		// The null check makes calls before the constructor assigns theme do nothing, and the
		// constructor calls this again afterwards; once in normal state, repeated calls are
		// skipped.
		if (!isNormalState && theme != null) {			
			isNormalState = true;
			
			// The border uses the foreground color with alpha 30, while the text and icon use the
			// plain foreground.
			borderView.setBorderColor(ColorUtility.applyAlphaToNativeColor(30, theme.resolveNativeColor(theme.getForegroundColor())));
			getTextLabel().setTextColor(theme.resolveNativeColor(theme.getForegroundColor()));
			iconView.setIconColor(theme.resolveNativeColor(theme.getForegroundColor()));
			iconView.render(false);
		}
	}	
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		String addFilterMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFilter);
		
		getTextLabel().setText(addFilterMessage);
	}
		
	@Override
	protected boolean canDrop(String sender, DashboardDataType dataType, String dataFieldName, boolean isDateField, boolean isLatLngField, XmlaDimensionElement ele)
	{
		// Returns false for every field, so this button accepts no dragged data.
		return false;
	}
	
	@Override
	public boolean dropOperationFinished(boolean success, String field, Object data)
	{
		return false;
	}
	
	/**
	 * Unlike setNormalState, reapplies every color regardless of isNormalState.
	 */
	public void updateTheme(DashboardTheme theme) {
		this.theme = theme;
		setBackgroundColor(this.theme.resolveNativeColor(this.theme.getDashboardBackgroundColor()));
		
		borderView.setBorderColor(ColorUtility.applyAlphaToNativeColor(30, this.theme.resolveNativeColor(this.theme.getForegroundColor())));
		getTextLabel().setTextColor(this.theme.resolveNativeColor(this.theme.getForegroundColor()));
		iconView.setIconColor(this.theme.resolveNativeColor(this.theme.getForegroundColor()));
		iconView.render(false);
	}

}
