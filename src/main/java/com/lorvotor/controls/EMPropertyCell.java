/*
 * Provides an abstract, disabled grid cell that shows a bold name label beside a regular value
 * label, both wrapping and vertically centred. Subclasses decide the name width, the value width
 * and the gap before the value through three abstract methods. Both sizeChanged and
 * calculatePreferredHeight call these methods, so the measured height and the final layout use the
 * same widths.
 */
package com.lorvotor.controls;

 public abstract  class EMPropertyCell extends CPGridViewItemCellBase
{
	public EMPropertyCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
		
		_propertyNameLabel = createCell();
		_propertyNameLabel.setFont(this.getSizingGuide().getFontSize(), ThemeManager.theme().getBoldFont());
		
		_propertyValueLabel = createCell();
		_propertyValueLabel.setFont(this.getSizingGuide().getFontSize(), ThemeManager.theme().getRegularFont());
		
		this.disable();
		setCornerRadius(0.0);
		setIgnoreDisabledOpacity(true);
	}
	
	private CPLabel createCell()
	{
		CPLabel cell = new CPLabel();
		cell.setTextWrapping(true);
		cell.setTextClipping(false);
		addView(cell);

		return cell;
	}
	CPLabel _propertyNameLabel;
	
	CPLabel _propertyValueLabel;
	
	public void setPropertyNameText(String value)
	{
		_propertyNameLabel.setText(value);
	}
	
	public void setPropertyValueText(String value)
	{
		_propertyValueLabel.setText(value);
	}

	// layout the subviews of the cell
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int selfX = 0;
		int selfY = 0;
		// The value width is derived from the name width, so the name width must be computed
		// first.
		int leftWidth = this.calculatePropertyNameLabelWidth(width);
		int rightWidth = calculatePropertyValueLabelWidth(width, leftWidth);
		

		this._propertyNameLabel.calculateSizeToFit(leftWidth);
		int leftHeight = this._propertyNameLabel.getCalculatedHeight();

		this._propertyValueLabel.calculateSizeToFit(rightWidth);
		int rightHeight = this._propertyValueLabel.getCalculatedHeight();
		

		
		// Centring uses integer division on each half: height 40 and leftHeight 15 give 20 - 7 =
		// 13.
		this.measureView(this._propertyNameLabel, selfX, selfY + (int)((double) (height/2) - (double) (leftHeight/2)), leftWidth, leftHeight, resolveOpacity(getRestOpacity(), true));
		
		selfX += leftWidth;
		// The subclass gets the x where the name column ends. Its return value is added as the gap
		// before the value label.
		selfX += layoutPropertyValueLabelArea(selfX, height);
		this.measureView(this._propertyValueLabel, selfX, selfY + (int)((double)(height/2) - (double)(rightHeight/2)), rightWidth, rightHeight, resolveOpacity(getRestOpacity(), true));
	}
	
	public int calculatePreferredHeight(int width)
	{
		int leftWidth = calculatePropertyNameLabelWidth(width);
		int rightWidth = calculatePropertyValueLabelWidth(width,leftWidth);
		this._propertyNameLabel.calculateSizeToFit(leftWidth);
		int legacyHeight = this._propertyNameLabel.getCalculatedHeight();
		
		this._propertyValueLabel.calculateSizeToFit(rightWidth);
		int rightHeight = this._propertyValueLabel.getCalculatedHeight();
		
		// Preferred height is padding plus the taller label, never below the sizing guide's
		// height. Labels of 18 and 36 with padding 20 give 56, and a guide height of 44 leaves 56.
		int preferredHeight = ThemeManager.theme().getPadding20() + Math.max(legacyHeight,rightHeight);
		preferredHeight = Math.max(preferredHeight, getSizingGuide().getHeight());

		return preferredHeight;
	}
	
	/**
	 * Receives the full width and the name width already chosen.
	 */
	public abstract int calculatePropertyValueLabelWidth(int width, int leftWidth);
	
	public abstract int calculatePropertyNameLabelWidth(int width);
	
	public abstract int layoutPropertyValueLabelArea(int x, int height);
	
}
