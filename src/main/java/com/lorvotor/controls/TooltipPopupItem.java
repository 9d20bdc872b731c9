package com.lorvotor.controls;

import com.lorvotor.mobilechart.LegendIconShape;

/**
 * A single item in the popup list.
 * 
 */
public class TooltipPopupItem extends CPPopupListItemBase
{
	/**
	 * The string title for the field
	 */
	public String seriesTitle;
	
	/**
	 * The formatted value of the field
	 */
	public String formattedValue;
	
	/**
	 * An optional secondary value of the field
	 */
	public String subValue;
	
	/**
	 * The icon color, or -1 for no icon
	 */
	public int color;
	
	/**
	 * Whether the item has an action block
	 */
	public boolean canLink;
	
	/**
	 * Describes the type of legend icon
	 */
	public LegendIconShape iconType;
	
	/**
	 * Draw the icon before the value
	 */
	public boolean shouldPositionIconBeforeValue;
	
	/**
	 * Whether the bold font is used
	 */
	public boolean useBoldFont;

	// Shown in place of the title, value and badge when set.
	public CPViewBase customView;

	public TooltipPopupItem (CPViewBase customView, String fieldValue, Object userState, CancellableObjectBlock block)
	{
		this(null, fieldValue, -1, userState, block);
		this.customView = customView;
	}
	
	/**
	 * Initializes a new instance of the TooltipPopupItem class.
	 * 
	 * @param fieldTitle A key field title value for the item.
	 */
	public TooltipPopupItem (String fieldTitle, String fieldValue, Object userState, CancellableObjectBlock block)
	{
		super(userState, block);
		// canLink is true only when an action block is given. These defaults mean no icon, a
		// circle shape, no subValue and the icon not placed before the value.
		setupTooltip(fieldTitle, fieldValue, -1, block != null, LegendIconShape.CIRCLE, false, null);
	}
	
	/**
	 * Initializes a new instance of the TooltipPopupItem class.
	 * 
	 * @param fieldTitle A key field title value for the item.
	 */
	public TooltipPopupItem (String fieldTitle, String fieldValue, int color, Object userState, CancellableObjectBlock block, LegendIconShape shape)
	{
		super(userState, block);
		setupTooltip(fieldTitle, fieldValue, color, block != null, shape, false, null);
	}
	
	/**
	 * Initializes a new instance of the TooltipPopupItem class.
	 * 
	 * @param fieldTitle The string title for the field.
	 * @param fieldValue The value of the field.
	 * @param color The icon color, or -1 for no icon.
	 * @param userState The item state.
	 */
	public TooltipPopupItem(String fieldTitle, String fieldValue, int color, Object userState, CancellableObjectBlock block)
	{
		super(userState, block);
		setupTooltip(fieldTitle, fieldValue, color, block != null, LegendIconShape.CIRCLE, false, null);
	}
	
	/**
	 * Initializes a new instance of the TooltipPopupItem class.
	 * 
	 * @param fieldTitle The string title for the field
	 * @param fieldValue The string value for the field
	 * @param color The color value
	 * @param userState The user state value
	 * @param block The action block for interaction
	 * @param shouldPositionIconBeforeValue Draw the icon before the value
	 */
	public TooltipPopupItem(String fieldTitle, String fieldValue, int color, Object userState, CancellableObjectBlock block, boolean shouldPositionIconBeforeValue)
	{
		super(userState, block);
		setupTooltip(fieldTitle, fieldValue, color, block != null, LegendIconShape.CIRCLE, shouldPositionIconBeforeValue, null);
	}
	
	
	/**
	 * Initializes a new instance of the TooltipPopupItem class.
	 * 
	 * @param fieldTitle The string title for the field
	 * @param fieldValue The string value for the field
	 * @param color The color value
	 * @param userState The user state value
	 * @param block The action block for interaction
	 * @param iconType The shape of the icon
	 * @param shouldPositionIconBeforeValue Draw the icon before the value
	 */
	public TooltipPopupItem(String fieldTitle, String fieldValue, int color, Object userState, CancellableObjectBlock block, LegendIconShape iconType, boolean shouldPositionIconBeforeValue)
	{
		super(userState, block);
		setupTooltip(fieldTitle, fieldValue, color, block != null, iconType, shouldPositionIconBeforeValue, null);
	}
	
	/**
	 * Initializes a new instance of the TooltipPopupItem class.
	 * 
	 * @param fieldTitle The string title for the field
	 * @param fieldValue The string value for the field
	 * @param color The color value
	 * @param userState The user state value
	 * @param block The action block for interaction
	 * @param iconType The shape of the icon
	 * @param shouldPositionIconBeforeValue Draw the icon before the value
	 * @param subValue An optional secondary value
	 */
	public TooltipPopupItem(String fieldTitle, String fieldValue, int color, Object userState, CancellableObjectBlock block, LegendIconShape iconType, boolean shouldPositionIconBeforeValue, String subValue)
	{
		super(userState, block);
		setupTooltip(fieldTitle, fieldValue, color, block != null, iconType, shouldPositionIconBeforeValue, subValue);
	}
	
	/**
	 * Stores the tooltip values in the item's fields.
	 */
	private void setupTooltip(String fieldTitle, String fieldValue, int color, boolean canLink, LegendIconShape iconType, boolean shouldPositionIconBeforeValue, String subValue)
	{
		// useBoldFont is not set here, so it stays false unless assigned after construction.
		this.seriesTitle = fieldTitle;
		this.formattedValue = fieldValue;
		this.color = color;
		this.canLink = canLink;
		this.iconType = iconType;
		this.shouldPositionIconBeforeValue = shouldPositionIconBeforeValue;
		this.subValue = subValue;
	}
	
	/**
	 * Gets the font size for the project.
	 * @return The int value of the size font.
	 */
	public static int getPopupFontSize()
	{
		return ThemeManager.theme().getFontSizeSecondary();
	}
	
	/**
	 * Creates the cell that displays this item.
	 * 
	 * @return The new cell.
	 */
	@Override
	public CPPopupListViewCellBase createNewCell(String identifier)
	{
		// Unlike TooltipActionPopupItem, the given identifier is passed on.
		TooltipPopupViewCell cell = new TooltipPopupViewCell(identifier);
		return (CPPopupListViewCellBase)cell;
	}
	
	/**
	 * Calculates the original height and width based on the font size.
	 * 
	 * @param label
	 */
	@Override
	public void calculateSizeToFit(CPLabel label)
	{	
		if (customView != null)
		{
			customView.calculateSizeToFit();
			this.calculatedHeight = customView.getCalculatedHeight();
			this.calculatedWidth = customView.getCalculatedWidth();
			return;
		}
		//for calculating size
		label.setFont(getPopupFontSize(), this.useBoldFont ? ThemeManager.theme().getBoldFont() : ThemeManager.theme().getRegularFont());
		// Measures title and value as one line, separated by two spaces.
		StringBuilder titleBuilder = new StringBuilder();
		titleBuilder.append(seriesTitle);
		titleBuilder.append("  ");
		titleBuilder.append(this.formattedValue);
		label.setText(titleBuilder.toString());
		label.calculateSizeToFit();
		int maxWidth = label.getCalculatedWidth();
		
		// With a subValue, the title plus subValue line is measured too and the wider of the two
		// widths wins.
		if(!CPStringUtility.isNullOrEmpty(subValue))
		{
			titleBuilder = new StringBuilder();
			titleBuilder.append(seriesTitle);
			titleBuilder.append("  ");
			titleBuilder.append(this.subValue);
			label.setText(titleBuilder.toString());
			label.calculateSizeToFit();
			maxWidth = Math.max(maxWidth, label.getCalculatedWidth());
		}
		
		// A multi-line title or a subValue gets the taller densified height of 40; otherwise the
		// standard 28.
		this.calculatedHeight = (NativeStringUtility.contains(seriesTitle, "\n") || !CPStringUtility.isNullOrEmpty(subValue))? NativeUIUtility.utility().densify(40) : TooltipPopupItem.getTootltipItemHeight();
		// No icon space is reserved when color is -1. With densified sizes 13, 6 and 14 and text
		// 120, the width is 13 + 6 + 120 + 28 = 167.
		this.calculatedWidth = (this.color == -1 ? 0 : TooltipPopupItem.getIconSize() + TooltipPopupItem.getIconPadding()) + maxWidth + (NativeUIUtility.utility().densify(14) * 2);
	}
	
	/**
	 * Return the Height of the tooltip.
	 */
	public static int getTootltipItemHeight()
	{
		// Also used as the height of TooltipActionPopupItem, so changing it resizes both kinds of
		// item.
		return NativeUIUtility.utility().densify(28);
	}
	
	/**
	 * Return the padding value.
	 */
	public static int getIconPadding()
	{
		return NativeUIUtility.utility().densify(6);
	}
	
	/**
	 * Return the size of the icon.
	 */
	public static int getIconSize()
	{
		// Equals the header's default icon size of 10 scaled by 1.3.
		return NativeUIUtility.utility().densify(13);
	}
	
	/**
	 * Differs from TooltipActionPopupItem's "tooltipAction", so the two item kinds report distinct
	 * identifiers.
	 */
	@Override
	public String getCellIdentifier() {
		return "tooltip";
	}
}
