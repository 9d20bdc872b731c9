/*
 * Large icon grid cell that renders datasource type data: dataSet copies the icon, title,
 * subtitle, tooltip and enabled state from an RPDatasourceCellDataBase, and an optional action
 * link label is added under the text, with its height counted into the label area and its position
 * set during additional-row layout.
 */
package com.lorvotor.controls;

public class RPDatasourceTypeCell extends CPGridViewItemIconCell {

	/*
	 *	the cell action link
	 */
	CPLabel _actionLink;

	public RPDatasourceTypeCell(String headerText, RPDatasourceTypeCellData data) {
		super(CPTheme.itemGuideStyleExtraLarge, headerText);
		
		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		this.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		
		this.getSubTextLabel().setTextWrapping(true);
		
		this.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		
		// dataSet runs only when data is supplied, since it casts and dereferences the data.
		if (data != null) {
			this.setData(data);
			this.dataSet();
		}
	}
	
	/**
	 * Creates the link label once and adds it to the view; later calls only change its text.
	 */
	public void createActionLink(String title) {
		if (this._actionLink == null) {
			// cell action
			this._actionLink = new CPLabel();
			this._actionLink.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
			this._actionLink.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
			
			this.addView(this._actionLink);
		}
		
		this._actionLink.setText(title);
	}
	
	@Override
	protected void dataSet() {
		super.dataSet();
		
		// The data must be an RPDatasourceCellDataBase subclass, or this cast throws.
		RPDatasourceCellDataBase data = (RPDatasourceCellDataBase)this.getData();
		
		this.setIcon(data.getIcon());
		
		// Cells that cannot highlight are disabled with the disabled opacity ignored.
		if (!data.getCanHighlight())
		{
			this.disable();
			this.setIgnoreDisabledOpacity(true);
		}
		else 
		{
			this.enable();
			this.setIgnoreDisabledOpacity(false);
		}
		
		this.getTextLabel().setText(data.getTitleText());
		this.getSubTextLabel().setText(data.getSubTitleText());
		this.setTooltip(data.getTitleText(), data.getSubTitleText());
		
		DatasourceUIMetadata.adjustIconView(this.getIconView(), data.getDarkIcon());
        this.getIconView().render(false);
	}
	
	@Override
	protected int addToAllLabelsHeight(int dimension) {
		// Adds the link's fitted height, or 0 when no link exists.
		int expanderAddition = 0;
		
		if (this._actionLink != null) {
			this._actionLink.calculateSizeToFit();
			expanderAddition = this._actionLink.getCalculatedHeight();
		}
		
		return expanderAddition;
	}
	
	@Override
	protected void layoutAdditoinalRowsOfText(int x, int y, int yStart, int height, CPItemLayoutGuide estimatedMeasurement) {
		super.layoutAdditoinalRowsOfText(x, y, yStart, height, estimatedMeasurement);
		
		if (this._actionLink != null) {
			this._actionLink.calculateSizeToFit();
			int actionWidth = this._actionLink.getCalculatedWidth();
			int actionHeight = this._actionLink.getCalculatedHeight();
			this.measureView(this._actionLink, x, y + ThemeManager.theme().getPadding3(), actionWidth, actionHeight);
		}
	}
}
