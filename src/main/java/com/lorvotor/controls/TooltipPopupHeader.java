package com.lorvotor.controls;

import com.lorvotor.mobilechart.LegendIconShape;

/**
 * The heading for a popup list that is meant to appear at the base of a cell.
 * 
 */
public class TooltipPopupHeader extends CPPopupHeader
{
	/**
	 * The color of the icon, or -1 for no icon.
	 */
	private int _color;
	
	/**
	 * The integer that is stored in the iconSize variable.
	 */
	int _iconSize;
	
	/**
	 * The integer that is stored in the padding variable.
	 */
	int _padding;
	
	/**
	 * The integer that is stored in the iconPadding variable.
	 */
	int _iconPadding;
	
	/**
	 * Creates a new instance of TooltipPopupHeader.
	 * @param headerTitle The title to be pasted on the header.
	 */
	public TooltipPopupHeader(String headerTitle)
	{
		super(headerTitle, CPTheme.itemGuideStyleSmall);
		
		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		setShapeIcon(LegendIconShape.CIRCLE);
		// -1 means no icon, and layoutCenterContentArea then skips the icon entirely.
		setColorOfIcon(-1);
		// Stored after scaling by 1.3, so 10 becomes 13 before densifying.
		setIconSize(10);
		_padding = 0;
		// Unlike the icon size, this padding is densified once here, at construction.
		_iconPadding = NativeUIUtility.utility().densify(4);
	}
	
	/**
	 * Sets the icon shape based on value
	 * @param value The type of shape that the icon will have based off of value.
	 */
	public void setShapeIcon(LegendIconShape value)
	{
		// Any shape without a case, including CIRCLE, falls through to the circle icon.
		switch(value){
		   case LINE:
			   this.setIcon(UIPathIcons.icons().getLegendBadgeDashIcon());
               break;
           case SQUARE:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgeSquareIcon());
               break;
           case TRIANGLE:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgeTriangleIcon());
               break;
           case PYRAMID:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgePyramidIcon());
               break;
           case DIAMOND:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgeDiamondIcon());
               break;
           case PENTAGON:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgePentagonIcon());
               break;
           case HEXAGON:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgeHexagonIcon());
               break;
            case TETRAGRAM:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgeTetragramIcon());
               break;
           case PENTAGRAM:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgePentagramIcon());
               break;
           case HEXAGRAM:
        	   this.setIcon(UIPathIcons.icons().getLegendBadgeHexagramIcon());
               break;
            default:
            	this.setIcon(UIPathIcons.icons().getLegendBadgeCircleIcon());
                break;
		}
	}
	
	/**
	 * @param value  The int value for the color.
	 */
	public void setColorOfIcon(int value)
	{
		// The color is kept locally so the layout can test it for -1.
		_color = value;
		this.setIconColor(value);
	}
	
	/**
	 * The size of the icon
	 * @param value The size of the icon
	 */
	public void setIconSize(int value)
	{
		// The cast truncates; 10 * 1.3 = 13, and 7 * 1.3 = 9.1 becomes 9.
		_iconSize = (int)(value * 1.3);
	}

	/**
	 * Lays out the icon and the text label in the center content area.
	 * @param x the x parameter of the draw
	 * @param width The width of the information.
	 * @param height The height of the content area.
	 * @param guide The layout guide supplying the font size.
	 */
	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
	{
		int iconHeight = 0;
		// With no icon, iconHeight stays 0, so the text starts at x and keeps the full width.
		if (_color != -1)
		{
			iconHeight = NativeUIUtility.utility().densify(_iconSize);
			// The icon is a square centered on getCurrentHeight, not on the height argument used
			// for the text.
			this.measureView(this.getIconView(), x, (getCurrentHeight() / 2) - (iconHeight / 2), iconHeight, iconHeight, this.resolveOpacity(this.getIconRestOpacity(), true));
		}

		x += _padding;
		width -= _padding * 2;
		// Width loses the padding on both sides and the icon width, and the text is then shifted
		// right by the icon width.
		width -= iconHeight;
		
		this.getTextLabel().setFont(guide.getFontSize(), this.getFont());
		int neededHeight = 0;
		
		neededHeight = this.getTextLabel().calculateSize(width);
		this.measureView(this.getTextLabel(), x + iconHeight, ((height - neededHeight) / 2) + 0, width, neededHeight, this.resolveOpacity(this.getRestOpacity(), true));

	}
	
	@Override
	public boolean getHasLeftContent()
	{
		return false;
	}
	
	@Override
	protected boolean getShowSeparator()
	{
		return false;
	}
}
